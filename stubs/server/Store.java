package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's back end: everything it keeps, in memory, seeded from seed.json, plus
 * the uploaded files on disk. Callers hold the store's lock (StandInServer runs one request at a
 * time against it). The *View methods render an entity the way the app's models read it.
 */
public class Store {
    public static final int PAGE_SIZE = 20;
    /** Answer fields that hold a stored file: a key there is answered as the file's absolute URL. */
    private static final String[] FILE_FIELDS = {"thumb", "thumb_org", "avatar", "avatar_org", "mp3",
            "topic_thumb", "category_icon_day", "category_icon_night"};

    public static class User {
        public String id, mobile = "", areacode = "", passwordHash = "", username = "", avatar = "";
        public String sex = "", emotion = "", province = "", city = "", signature = "", email = "";
        public String role = "", privateCode = "", created = "";
        /** Third-party accounts: target ("weixin", "sina", "tencent") to {target_id, target_name}. */
        public final Map<String, String[]> binds = new LinkedHashMap<String, String[]>();
        public final Set<String> follows = new LinkedHashSet<String>();
        public final Set<String> blacklist = new LinkedHashSet<String>();
        public final Set<String> followedTopics = new LinkedHashSet<String>();
        public final Set<String> hiddenTopics = new LinkedHashSet<String>();
        public final Set<Long> blockedPosts = new LinkedHashSet<Long>();
        /** Favourites as "type:id", oldest first. */
        public final List<String> favourites = new ArrayList<String>();
        public int userSearch;
        public String gravity = "SouthEast", plan = "", pushRegisterId = "", pushType = "";
        /** The newest feed event this user has seen in the friend feed. */
        public long feedSeenSeq;
    }

    public static class Topic {
        public String id, name, type = "imagetext", intro = "", categoryId = "", subCategoryId = "";
        public String thumb = "", creatorId = "", created = "";
        public boolean featured;
        public int views;
        public final Set<String> followers = new LinkedHashSet<String>();
    }

    public static class Post {
        public long id;
        public String authorId, topicId = "", content = "", thumb = "", width = "", height = "";
        public String coord = "", created = "";
        public final Map<String, String> location = new LinkedHashMap<String, String>();
        public boolean deleted, cream;
        public int views;
        public final Set<String> likers = new LinkedHashSet<String>();
        public final List<Forward> forwards = new ArrayList<Forward>();
        public final List<Comment> comments = new ArrayList<Comment>();
    }

    public static class Forward {
        public String userId, toUserId, created;
    }

    public static class Comment {
        public long id;
        public String userId, content, replyUserId = "", created;
    }

    /** A card of the home page (music, poetry, article, topic...), its fields as the seed gives them. */
    public static class Card {
        public JsonObject fields;
        public int heart, forward;
        public final Set<String> likers = new LinkedHashSet<String>();
    }

    /** Something that shows in the friends feed: a new thread, a forward or a topic followed. */
    public static class FeedEvent {
        public long seq;
        public String kind, actorId, topicId = "", created;
        public long postId;
    }

    /** A message for a user: someone commented, liked, forwarded or followed. */
    public static class Notice {
        public long id;
        public String userId, type, fromUserId, content = "", created;
        public long postId;
        public boolean read;
    }

    public static class Report {
        public String reporterId, targetUserId, type, screenshot = "", created;
        public long postId;
    }

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final List<JsonObject> categories = new ArrayList<JsonObject>();
    /** Topic groups: the sub-categories of a category (group_id is the topics' sub_category_id). */
    public final List<JsonObject> groups = new ArrayList<JsonObject>();
    public final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
    public final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
    public final List<Card> cards = new ArrayList<Card>();
    public final List<FeedEvent> feed = new ArrayList<FeedEvent>();
    public final List<Notice> notices = new ArrayList<Notice>();
    public final List<Report> reports = new ArrayList<Report>();
    /** Conversations the app tagged (convid to type). */
    public final Map<String, String> conversationTags = new LinkedHashMap<String, String>();
    /** Banner statistics: "type:content_id" to views. */
    public final Map<String, Integer> bannerViews = new LinkedHashMap<String, Integer>();
    /** SMS codes sent, by "areacode-mobile". */
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> uploadTokens = new HashMap<String, String>();
    public JsonObject appInfo = new JsonObject();

    private final Path fileDir;
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10001, nextPostId = 1, nextCommentId = 1, nextSeq = 1, nextNoticeId = 1, nextFileId = 1;

    public Store(Path seedFile) throws IOException {
        fileDir = Files.createTempDirectory("standin-files");
        fileDir.toFile().deleteOnExit();
        seed(new JsonParser().parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    // ---------------------------------------------------------------- seed

    private void seed(JsonObject seed) throws IOException {
        for (Map.Entry<String, JsonElement> file : seed.getAsJsonObject("files").entrySet()) {
            JsonObject spec = file.getValue().getAsJsonObject();
            saveFile(file.getKey(), spec.has("seconds") ? silence(spec.get("seconds").getAsInt())
                    : solidImage(Color.decode(spec.get("color").getAsString()),
                    spec.get("width").getAsInt(), spec.get("height").getAsInt()));
        }
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject item = element.getAsJsonObject();
            User user = newUser(item.get("username").getAsString());
            user.mobile = string(item, "mobile");
            user.areacode = string(item, "areacode");
            user.passwordHash = hash(user.id, string(item, "password"));
            user.avatar = string(item, "avatar");
            user.sex = string(item, "sex");
            user.signature = string(item, "signature");
            user.role = string(item, "role");
        }
        for (JsonElement element : seed.getAsJsonArray("categories")) {
            categories.add(element.getAsJsonObject());
        }
        for (JsonElement element : seed.getAsJsonArray("groups")) {
            groups.add(element.getAsJsonObject());
        }
        for (JsonElement element : seed.getAsJsonArray("topics")) {
            JsonObject item = element.getAsJsonObject();
            Topic topic = new Topic();
            topic.id = string(item, "topic_id");
            topic.name = string(item, "topic_name");
            topic.type = string(item, "topic_type");
            topic.intro = string(item, "intro");
            topic.categoryId = string(item, "category_id");
            topic.subCategoryId = string(item, "sub_category_id");
            topic.thumb = string(item, "thumb");
            topic.creatorId = userByName(string(item, "creator")).id;
            topic.created = string(item, "created");
            topic.featured = item.has("featured") && item.get("featured").getAsBoolean();
            topics.put(topic.id, topic);
        }
        for (JsonElement element : seed.getAsJsonArray("threads")) {
            JsonObject item = element.getAsJsonObject();
            Post post = addPost(userByName(string(item, "author")).id, string(item, "topic_id"),
                    string(item, "content"), string(item, "thumb"), string(item, "width"), string(item, "height"));
            post.cream = item.has("cream") && item.get("cream").getAsBoolean();
            if (item.has("likers")) {
                for (JsonElement liker : item.getAsJsonArray("likers")) {
                    post.likers.add(userByName(liker.getAsString()).id);
                }
            }
        }
        for (JsonElement element : seed.getAsJsonArray("cards")) {
            Card card = new Card();
            card.fields = element.getAsJsonObject();
            card.heart = card.fields.has("heart") ? card.fields.get("heart").getAsInt() : 0;
            card.forward = card.fields.has("forward") ? card.fields.get("forward").getAsInt() : 0;
            cards.add(card);
        }
        appInfo = seed.getAsJsonObject("app");
    }

    private User userByName(String username) {
        for (User user : users.values()) {
            if (user.username.equals(username)) {
                return user;
            }
        }
        throw new IllegalArgumentException("seed.json names no user " + username);
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    // ---------------------------------------------------------------- users, tokens, codes

    public User newUser(String username) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.username = username;
        user.privateCode = randomHex(8);
        user.created = now();
        users.put(user.id, user);
        return user;
    }

    public User userByMobile(String areacode, String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile) && (areacode.isEmpty() || user.areacode.equals(areacode))) {
                return user;
            }
        }
        return null;
    }

    public User userByBind(String target, String targetId) {
        for (User user : users.values()) {
            String[] bind = user.binds.get(target);
            if (bind != null && bind[0].equals(targetId)) {
                return user;
            }
        }
        return null;
    }

    public User requireUser(String userId) throws ApiCall.ApiError {
        User user = users.get(userId);
        if (user == null) {
            throw ApiCall.ApiError.notFound("用户不存在");
        }
        return user;
    }

    public void setPassword(User user, String password) {
        user.passwordHash = hash(user.id, password);
    }

    public boolean checkPassword(User user, String password) {
        return !user.passwordHash.isEmpty() && user.passwordHash.equals(hash(user.id, password));
    }

    public String newToken(User user) {
        String token = randomHex(16);
        tokens.put(token, user.id);
        return token;
    }

    public User userForToken(String token) {
        String userId = token == null || token.isEmpty() ? null : tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    public void dropToken(String token) {
        tokens.remove(token);
    }

    public String newUploadToken(String scope) {
        String token = randomHex(16);
        uploadTokens.put(token, scope);
        return token;
    }

    /** The scope an upload token was given for ("avatar", "bbs"...), or null for no upload token. */
    public String uploadScope(String token) {
        return uploadTokens.get(token);
    }

    /** Makes a new code for a phone and prints it on the console: the SMS gateway's stand-in. */
    public String sendSmsCode(String areacode, String mobile, String purpose, boolean voice) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(areacode + "-" + mobile, code);
        System.out.println("[SMS] " + (voice ? "voice " : "") + "code " + code + " to +" + areacode + " "
                + mobile + " (" + purpose + ")");
        return code;
    }

    public boolean checkSmsCode(String areacode, String mobile, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(areacode + "-" + mobile));
    }

    /** The code last sent to a phone and not yet used, as the gateway printed it; null if none. */
    public String sentSmsCode(String areacode, String mobile) {
        return smsCodes.get(areacode + "-" + mobile);
    }

    public void useSmsCode(String areacode, String mobile) {
        smsCodes.remove(areacode + "-" + mobile);
    }

    // ---------------------------------------------------------------- posts, feed, notices

    public Post addPost(String authorId, String topicId, String content, String thumb, String width, String height) {
        Post post = new Post();
        post.id = nextPostId++;
        post.authorId = authorId;
        post.topicId = topicId;
        post.content = content;
        post.thumb = thumb;
        post.width = width;
        post.height = height;
        post.created = now();
        posts.put(post.id, post);
        addFeedEvent("post", authorId, post.id, topicId);
        return post;
    }

    public Post requirePost(String postId) throws ApiCall.ApiError {
        Post post = null;
        try {
            post = posts.get(Long.parseLong(postId.trim()));
        } catch (NumberFormatException e) {
            // answered below
        }
        if (post == null || post.deleted) {
            throw ApiCall.ApiError.notFound("帖子不存在或已删除");
        }
        return post;
    }

    public Topic requireTopic(String topicId) throws ApiCall.ApiError {
        Topic topic = topics.get(topicId);
        if (topic == null) {
            throw ApiCall.ApiError.notFound("话题不存在");
        }
        return topic;
    }

    public Card findCard(String type, String id) {
        for (Card card : cards) {
            if (string(card.fields, "id").equals(id) && string(card.fields, "type").equals(type)) {
                return card;
            }
        }
        return null;
    }

    public FeedEvent addFeedEvent(String kind, String actorId, long postId, String topicId) {
        FeedEvent event = new FeedEvent();
        event.seq = nextSeq++;
        event.kind = kind;
        event.actorId = actorId;
        event.postId = postId;
        event.topicId = topicId == null ? "" : topicId;
        event.created = now();
        feed.add(event);
        return event;
    }

    public Comment addComment(Post post, String userId, String content, String replyUserId) {
        Comment comment = new Comment();
        comment.id = nextCommentId++;
        comment.userId = userId;
        comment.content = content;
        comment.replyUserId = replyUserId;
        comment.created = now();
        post.comments.add(comment);
        return comment;
    }

    /** Tells a user that someone acted on them; nobody is told of their own acts. */
    public void notify(String userId, String type, String fromUserId, long postId, String content) {
        if (userId.equals(fromUserId) || !users.containsKey(userId)) {
            return;
        }
        Notice notice = new Notice();
        notice.id = nextNoticeId++;
        notice.userId = userId;
        notice.type = type;
        notice.fromUserId = fromUserId;
        notice.postId = postId;
        notice.content = content;
        notice.created = now();
        notices.add(notice);
    }

    public int unreadNotices(String userId) {
        int count = 0;
        for (Notice notice : notices) {
            if (notice.userId.equals(userId) && !notice.read) {
                count++;
            }
        }
        return count;
    }

    /** Whether a viewer sees a post: not deleted, not blocked by them, author not on their blacklist. */
    public boolean visible(Post post, User viewer) {
        return !post.deleted && (viewer == null || (!viewer.blockedPosts.contains(post.id)
                && !viewer.blacklist.contains(post.authorId)));
    }

    // ---------------------------------------------------------------- files

    /** A new file key in a scope, e.g. "bbs-12-3fa0c1d2.jpg"; the extension from the bytes when none is given. */
    public String newFileKey(String scope, String extension) {
        return scope.replaceAll("[^A-Za-z0-9_-]", "") + "-" + (nextFileId++) + "-" + randomHex(4) + extension;
    }

    /** Stores bytes under a key (letters, digits, ".", "-", "_"). */
    public String saveFile(String key, byte[] bytes) throws IOException {
        if (!key.contains(".")) {
            key += extensionOf(bytes);
        }
        if (!key.matches("[A-Za-z0-9._-]+") || key.startsWith(".")) {
            throw new IOException("bad key " + key);
        }
        Path file = fileDir.resolve(key);
        Files.write(file, bytes);
        file.toFile().deleteOnExit();
        return key;
    }

    /** The bytes stored under a key, or null. */
    public byte[] readFile(String key) throws IOException {
        if (!key.matches("[A-Za-z0-9._-]+") || key.startsWith(".")) {
            return null;
        }
        Path file = fileDir.resolve(key);
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    /** The absolute URL of a stored key; a value that already is a URL (or empty) is kept. */
    public static String fileUrl(String baseUrl, String value) {
        if (value == null || value.isEmpty() || value.contains("://")) {
            return value == null ? "" : value;
        }
        return baseUrl + "/files/" + value;
    }

    private static String extensionOf(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P') {
            return ".png";
        }
        if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) {
            return ".jpg";
        }
        if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            return ".gif";
        }
        return "";
    }

    public static String contentTypeOf(String key) {
        String lower = key.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".wav")) return "audio/wav";
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".amr")) return "audio/amr";
        return "application/octet-stream";
    }

    private static byte[] solidImage(Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A WAV file of silence (8 kHz, 8 bit, mono). */
    private static byte[] silence(int seconds) {
        int samples = 8000 * seconds;
        byte[] wav = new byte[44 + samples];
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        java.util.Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        return wav;
    }

    // ---------------------------------------------------------------- views

    /** How a viewer stands to another user: "follow", "fans", "followfans" or "nodo". */
    public String relation(User viewer, String otherId) {
        User other = users.get(otherId);
        boolean follows = viewer != null && viewer.follows.contains(otherId);
        boolean followed = viewer != null && other != null && other.follows.contains(viewer.id);
        return follows && followed ? "followfans" : follows ? "follow" : followed ? "fans" : "nodo";
    }

    /** The back end registers the user's chat cloud account with the user's name and avatar, as here. */
    public void registerCloudAccount(User user, String baseUrl) {
        com.avos.avoscloud.LocalCloud.registerUser(user.id, user.username, fileUrl(baseUrl, user.avatar));
    }

    /** A user as the lists and the chat read them. */
    public Map<String, Object> userBrief(User user, User viewer, String baseUrl) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("user_id", user.id);
        view.put("username", user.username);
        view.put("avatar", fileUrl(baseUrl, user.avatar));
        view.put("role", user.role);
        view.put("signature", user.signature);
        view.put("relation", relation(viewer, user.id));
        view.put("is_followed", flag(viewer != null && viewer.follows.contains(user.id)));
        return view;
    }

    /** A user's profile; the phone, e-mail and private code only to themselves. */
    public Map<String, Object> userView(User user, User viewer, String baseUrl) {
        Map<String, Object> view = userBrief(user, viewer, baseUrl);
        boolean self = viewer != null && viewer.id.equals(user.id);
        view.put("displayName", user.username);
        view.put("avatar_org", fileUrl(baseUrl, user.avatar));
        view.put("sex", user.sex);
        view.put("emotion", user.emotion);
        view.put("province", user.province);
        view.put("city", user.city);
        view.put("mobile", self ? user.mobile : "");
        view.put("email", self ? user.email : "");
        view.put("private_code", self ? user.privateCode : "");
        view.put("is_black", flag(viewer != null && viewer.blacklist.contains(user.id)));
        int fans = 0, threads = 0;
        for (User other : users.values()) {
            fans += other.follows.contains(user.id) ? 1 : 0;
        }
        for (Post post : posts.values()) {
            threads += !post.deleted && post.authorId.equals(user.id) ? 1 : 0;
        }
        view.put("follow_count", String.valueOf(user.follows.size()));
        view.put("fans_count", String.valueOf(fans));
        view.put("thread_count", String.valueOf(threads));
        return view;
    }

    /** What login, register and third-party register answer. */
    public Map<String, Object> loginInfo(User user, String token, String baseUrl) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("user_id", user.id);
        view.put("username", user.username);
        view.put("avatar", fileUrl(baseUrl, user.avatar));
        view.put("avatar_org", fileUrl(baseUrl, user.avatar));
        view.put("private_code", user.privateCode);
        view.put("token_key", token);
        return view;
    }

    /** A thread, with the viewer's flags, as PostBean, TopicComments and the find list read it. */
    public Map<String, Object> postView(Post post, User viewer, String baseUrl) {
        User author = users.get(post.authorId);
        Topic topic = topics.get(post.topicId);
        boolean forwarded = false;
        for (Forward forward : post.forwards) {
            forwarded |= viewer != null && forward.userId.equals(viewer.id);
        }
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("id", String.valueOf(post.id));
        view.put("author_id", post.authorId);
        view.put("author", author.username);
        view.put("avatar", fileUrl(baseUrl, author.avatar));
        view.put("role", author.role);
        view.put("relation", relation(viewer, author.id));
        view.put("topic_id", post.topicId);
        view.put("topic_name", topic == null ? "" : topic.name);
        view.put("topic_type", topic == null ? "" : topic.type);
        view.put("topic_thumb", fileUrl(baseUrl, topic == null ? "" : topic.thumb));
        view.put("content", post.content);
        view.put("thumb", fileUrl(baseUrl, post.thumb));
        view.put("thumb_org", fileUrl(baseUrl, post.thumb));
        view.put("width", post.width);
        view.put("height", post.height);
        view.put("coord", post.coord);
        view.putAll(post.location);
        view.put("heart", String.valueOf(post.likers.size()));
        view.put("forward", String.valueOf(post.forwards.size()));
        view.put("repost", String.valueOf(post.forwards.size()));
        view.put("comment", String.valueOf(post.comments.size()));
        view.put("view", String.valueOf(post.views));
        view.put("is_zan", flag(viewer != null && post.likers.contains(viewer.id)));
        view.put("is_fav", flag(viewer != null && viewer.favourites.contains("thread:" + post.id)));
        view.put("isself", flag(forwarded));
        view.put("user_follow", flag(viewer != null && viewer.follows.contains(post.authorId)));
        view.put("is_followed", flag(viewer != null && viewer.follows.contains(post.authorId)));
        view.put("user_block", flag(viewer != null && viewer.blacklist.contains(post.authorId)));
        view.put("is_follow", flag(viewer != null && viewer.followedTopics.contains(post.topicId)));
        view.put("is_cream", flag(post.cream));
        view.put("created", post.created);
        return view;
    }

    /** A topic as the topic lists, the feed's topic rows and the topic page read it. */
    public Map<String, Object> topicView(Topic topic, User viewer, String baseUrl) {
        User creator = users.get(topic.creatorId);
        int threads = 0;
        for (Post post : posts.values()) {
            threads += !post.deleted && post.topicId.equals(topic.id) ? 1 : 0;
        }
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        view.put("topic_id", topic.id);
        view.put("topic_name", topic.name);
        view.put("topic_type", topic.type);
        view.put("type", topic.type);
        view.put("intro", topic.intro);
        view.put("thumb", fileUrl(baseUrl, topic.thumb));
        view.put("category_id", topic.categoryId);
        view.put("sub_category_id", topic.subCategoryId);
        view.put("created", topic.created);
        view.put("user_id", topic.creatorId);
        view.put("user_name", creator.username);
        view.put("username", creator.username);
        view.put("avatar", fileUrl(baseUrl, creator.avatar));
        view.put("ishide", "0");
        String following = flag(viewer != null && viewer.followedTopics.contains(topic.id));
        view.put("is_follow", following);
        view.put("isfollow", following);
        view.put("thread_count", String.valueOf(threads));
        view.put("follow_count", String.valueOf(topic.followers.size()));
        view.put("view", String.valueOf(topic.views));
        return view;
    }

    /** A home-page card's "infos": the seed's fields with its counters, files and the viewer's flags. */
    public Map<String, Object> cardInfo(Card card, User viewer, String baseUrl) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, JsonElement> field : card.fields.entrySet()) {
            if (field.getValue().isJsonPrimitive() && !field.getKey().equals("typename")) {
                view.put(field.getKey(), field.getValue().getAsString());
            }
        }
        for (String name : FILE_FIELDS) {
            if (view.containsKey(name)) {
                view.put(name, fileUrl(baseUrl, (String) view.get(name)));
            }
        }
        String key = string(card.fields, "type") + ":" + string(card.fields, "id");
        view.put("heart", String.valueOf(card.heart));
        view.put("forward", String.valueOf(card.forward));
        view.put("is_zan", viewer != null && card.likers.contains(viewer.id) ? 1 : 0);
        view.put("is_fav", viewer != null && viewer.favourites.contains(key) ? 1 : 0);
        return view;
    }

    /** A category with its icons as URLs. */
    public Map<String, Object> categoryView(JsonObject category, String baseUrl) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, JsonElement> field : category.entrySet()) {
            view.put(field.getKey(), field.getValue().getAsString());
        }
        for (String name : FILE_FIELDS) {
            if (view.containsKey(name)) {
                view.put(name, fileUrl(baseUrl, (String) view.get(name)));
            }
        }
        return view;
    }

    // ---------------------------------------------------------------- helpers

    public static String flag(boolean value) {
        return value ? "1" : "0";
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte value : data) {
            hex.append(String.format("%02x", value));
        }
        return hex.toString();
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte value : digest) {
                hex.append(String.format("%02x", value));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

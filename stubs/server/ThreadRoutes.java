/*
 * Registers request handlers on the given server, and each handler reads its parameters from the
 * call, reads or changes the shared in-memory Store, and returns a map that the server serializes.
 * Feed routes go through feedPage, which walks store.feed from its last entry backward, skips
 * events whose seq is at or above the "lastid" cursor, and stops after Store.PAGE_SIZE rows.
 * Posting, forwarding and topic follows append feed events, while unforwarding and unfollowing
 * remove the matching events again. Viewer-dependent filtering uses the user's blocked posts,
 * blacklist and hidden topics, and Store.visible decides which posts are listed.
 */
package server;

import static server.StandInServer.done;
import static server.StandInServer.map;
import static server.StandInServer.page;
import static server.StandInServer.pageCount;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's back end: feeds, threads, comments, likes, favourites, forwards,
 * blocks, reports, topics and categories.
 *
 * Feed rows carry "type": "10" a thread, "20" a forward, "50" a forward of a deleted thread,
 * "40" a topic followed (the friends feed), "30" a recommended thread (the public feed); "lastid"
 * is the cursor the app sends back for the next page.
 */
class ThreadRoutes {
    static final String THREAD = "10", FORWARD = "20", RECOMMEND = "30", TOPIC_FOLLOW = "40", FORWARD_DELETED = "50";

    /** Which feed events a feed shows. */
    private interface EventFilter {
        boolean accepts(Store.FeedEvent event);
    }

    static void register(StandInServer server, final Store store) {
        // Public feed for visitors: every thread, newest first.
        server.route("/v1/official/momentsad", call -> feedPage(store, call, call.user(),
                event -> "post".equals(event.kind), RECOMMEND));

        // Friends feed: threads, forwards and topic follows of the user and whom they follow.
        server.route("/v1/thread/momentsad", call -> {
            final Store.User user = call.requireUser();
            if (!call.has("lastid") && !store.feed.isEmpty()) {
                user.feedSeenSeq = store.feed.get(store.feed.size() - 1).seq;
            }
            return feedPage(store, call, user,
                    event -> event.actorId.equals(user.id) || user.follows.contains(event.actorId), null);
        });

        // Threads a user liked (user_id, or the caller).
        server.route("/v1/thread/likemoments", call -> {
            Store.User viewer = call.user();
            final String likerId = call.has("user_id") ? call.text("user_id") : call.requireUser().id;
            return feedPage(store, call, viewer, event -> "post".equals(event.kind)
                    && store.posts.get(event.postId).likers.contains(likerId), THREAD);
        });

        // The box tab: threads newest first, the featured topics after the first one; "total" pages.
        server.route("/v1/post/chp", call -> {
            Store.User viewer = call.user();
            int page = Math.max(1, call.number("p", 1));
            List<Store.Post> visible = visiblePosts(store, viewer, null);
            List<Object> list = new ArrayList<Object>();
            for (Store.Post post : page(visible, page)) {
                list.add(map("type", post.cream ? "Creamthread" : "thread", "infos", store.postView(post, viewer, call.baseUrl)));
                if (page == 1 && list.size() == 1) {
                    for (Store.Topic topic : store.topics.values()) {
                        if (topic.featured && (viewer == null || !viewer.hiddenTopics.contains(topic.id))) {
                            list.add(map("type", "topic", "infos", store.topicView(topic, viewer, call.baseUrl)));
                        }
                    }
                }
            }
            return map("list", list, "total", pageCount(visible.size()));
        });

        // A topic's threads: sort "ess" the essence ones, "hot" by likes, otherwise newest first.
        server.route("/v1/post/cream", call -> {
            Store.User viewer = call.user();
            Store.Topic topic = store.requireTopic(call.required("id"));
            int page = Math.max(1, call.number("p", 1));
            String sort = call.text("sort");
            List<Store.Post> posts = visiblePosts(store, viewer, topic.id);
            if ("ess".equals(sort)) {
                for (Iterator<Store.Post> it = posts.iterator(); it.hasNext(); ) {
                    if (!it.next().cream) {
                        it.remove();
                    }
                }
            } else if ("hot".equals(sort)) {
                posts.sort((a, b) -> b.likers.size() - a.likers.size());
            }
            if (page == 1) {
                topic.views++;
            }
            List<Object> list = new ArrayList<Object>();
            for (Store.Post post : page(posts, page)) {
                list.add(store.postView(post, viewer, call.baseUrl));
            }
            Map<String, Object> view = store.topicView(topic, viewer, call.baseUrl);
            return map("topic_id", Integer.parseInt(topic.id), "total", pageCount(posts.size()),
                    "name", topic.name, "type", topic.type, "topic_type", topic.type, "intro", topic.intro,
                    "thumb", view.get("thumb"), "is_follow", viewer != null && viewer.followedTopics.contains(topic.id) ? 1 : 0,
                    "thread_count", view.get("thread_count"), "view", String.valueOf(topic.views), "list", list);
        });

        // One thread with its topic and likers.
        server.route("/v1/thread/info", call -> {
            Store.User viewer = call.user();
            Store.Post post = store.requirePost(call.required("thread_id"));
            post.views++;
            List<Object> likers = new ArrayList<Object>();
            for (String likerId : post.likers) {
                likers.add(store.userBrief(store.users.get(likerId), viewer, call.baseUrl));
            }
            Store.Topic topic = store.topics.get(post.topicId);
            return map("id", post.id, "type", THREAD, "info", store.postView(post, viewer, call.baseUrl),
                    "topicinfo", topic == null ? null : store.topicView(topic, viewer, call.baseUrl),
                    "zan", map("total", likers.size(), "list", likers));
        });

        // Who forwarded a thread, newest first; "id" is the cursor.
        server.route("/v1/thread/flist", call -> {
            Store.User viewer = call.user();
            Store.Post post = store.requirePost(call.required("thread_id"));
            long before = call.longNumber("lastid", Long.MAX_VALUE);
            List<Object> list = new ArrayList<Object>();
            for (int i = post.forwards.size(); i >= 1 && list.size() < Store.PAGE_SIZE; i--) {
                Store.Forward forward = post.forwards.get(i - 1);
                if (i < before) {
                    Map<String, Object> row = store.userBrief(store.users.get(forward.userId), viewer, call.baseUrl);
                    row.put("id", String.valueOf(i));
                    row.put("created", forward.created);
                    list.add(row);
                }
            }
            return map("list", list, "total", post.forwards.size());
        });

        // Comments oldest first, the page after "lastid".
        server.route("/v1/thread/clist", call -> {
            Store.User viewer = call.user();
            Store.Post post = store.requirePost(call.required("thread_id"));
            long after = call.longNumber("lastid", 0);
            List<Object> comments = new ArrayList<Object>();
            for (Store.Comment comment : post.comments) {
                if (comment.id > after && comments.size() < Store.PAGE_SIZE
                        && (viewer == null || !viewer.blacklist.contains(comment.userId))) {
                    comments.add(commentView(store, comment, viewer, call.baseUrl));
                }
            }
            return map("comments", comments, "totalCount", post.comments.size());
        });
        server.route("/v1/thread/comment", call -> {
            Store.User user = call.requireUser();
            Store.Post post = store.requirePost(call.required("thread_id"));
            String content = call.required("content");
            String replyTo = call.text("reply_user_id");
            if (!replyTo.isEmpty()) {
                store.requireUser(replyTo);
            }
            Store.Comment comment = store.addComment(post, user.id, content, replyTo);
            store.notify(post.authorId, "comment", user.id, post.id, content);
            if (!replyTo.isEmpty() && !replyTo.equals(post.authorId)) {
                store.notify(replyTo, "comment", user.id, post.id, content);
            }
            return done("评论成功", commentView(store, comment, user, call.baseUrl));
        });

        // A user's own threads (other_user_id, or user_id), newest first, after "lastid".
        server.route("/v1/thread/user", call -> {
            Store.User viewer = call.user();
            String authorId = call.has("other_user_id") ? call.text("other_user_id") : call.text("user_id");
            store.requireUser(authorId);
            long before = call.longNumber("lastid", Long.MAX_VALUE);
            int size = Math.max(1, call.number("size", Store.PAGE_SIZE));
            List<Object> list = new ArrayList<Object>();
            for (Store.Post post : visiblePosts(store, viewer, null)) {
                if (post.authorId.equals(authorId) && post.id < before && list.size() < size) {
                    list.add(map("id", post.id, "lastid", String.valueOf(post.id), "type", THREAD,
                            "info", store.postView(post, viewer, call.baseUrl)));
                }
            }
            return map("list", list);
        });

        // Posting: text, or an image by its uploaded key (thumb, width, height, coord); location optional.
        server.route("/v1/thread/create", call -> {
            Store.User user = call.requireUser();
            Store.Topic topic = store.requireTopic(call.required("topic_id"));
            String content = call.text("content").trim();
            String thumb = call.text("thumb");
            if (content.isEmpty() && thumb.isEmpty()) {
                throw ApiCall.ApiError.failed("内容不能为空");
            }
            Store.Post post = store.addPost(user.id, topic.id, content, thumb, call.text("width"), call.text("height"));
            post.coord = call.text("coord");
            for (String name : new String[]{"lat", "lng", "ischina", "coordinate"}) {
                if (call.has(name)) {
                    post.location.put(name, call.text(name));
                }
            }
            Store.FeedEvent event = store.feed.get(store.feed.size() - 1);
            return done("发布成功", feedItem(store, event, user, call.baseUrl, THREAD));
        });
        server.route("/v1/post/del", call -> {
            Store.User user = call.requireUser();
            Store.Post post = store.requirePost(call.required("thread_id"));
            if (!post.authorId.equals(user.id)) {
                throw ApiCall.ApiError.failed("只能删除自己的帖子");
            }
            post.deleted = true;
            return done("删除成功");
        });

        server.route("/v1/thread/like", call -> {
            Store.User user = call.requireUser();
            Store.Post post = store.requirePost(call.required("thread_id"));
            if (post.likers.add(user.id)) {
                store.notify(post.authorId, "zan", user.id, post.id, "");
            }
            return done("");
        });
        server.route("/v1/thread/dislike", call -> {
            store.requirePost(call.required("thread_id")).likers.remove(call.requireUser().id);
            return done("");
        });

        server.route("/v1/thread/forward", call -> {
            Store.User user = call.requireUser();
            Store.Post post = store.requirePost(call.required("thread_id"));
            if (forwardOf(post, user.id) == null) {
                Store.Forward forward = new Store.Forward();
                forward.userId = user.id;
                forward.toUserId = call.text("to_user_id");
                forward.created = Store.now();
                post.forwards.add(forward);
                store.addFeedEvent("forward", user.id, post.id, post.topicId);
                store.notify(post.authorId, "forward", user.id, post.id, "");
            }
            return done("转发成功");
        });
        server.route("/v1/thread/unforward", call -> {
            Store.User user = call.requireUser();
            Store.Post post = store.requirePost(call.required("thread_id"));
            post.forwards.remove(forwardOf(post, user.id));
            for (Iterator<Store.FeedEvent> it = store.feed.iterator(); it.hasNext(); ) {
                Store.FeedEvent event = it.next();
                if ("forward".equals(event.kind) && event.postId == post.id && event.actorId.equals(user.id)) {
                    it.remove();
                }
            }
            return done("已取消转发");
        });

        server.route("/v1/thread/block", call -> {
            call.requireUser().blockedPosts.add(store.requirePost(call.required("thread_id")).id);
            return done("已屏蔽");
        });
        // A report is kept for review, and the thread no longer shows to the reporter.
        server.route("/v1/thread/report", call -> {
            Store.User user = call.requireUser();
            Store.Post post = store.requirePost(call.required("thread_id"));
            Store.Report report = new Store.Report();
            report.reporterId = user.id;
            report.targetUserId = call.has("report_user_id") ? call.text("report_user_id") : post.authorId;
            report.type = call.text("type");
            report.postId = post.id;
            report.created = Store.now();
            store.reports.add(report);
            user.blockedPosts.add(post.id);
            return done("举报成功");
        });

        // Favourites: threads ("thread") and home-page cards (their type), newest first.
        server.route("/v1/post/do_fav", call -> {
            Store.User user = call.requireUser();
            String key = favouriteKey(store, call.required("type"), call.required("id"));
            if (!user.favourites.contains(key)) {
                user.favourites.add(key);
            }
            return done("收藏成功");
        });
        server.route("/v1/post/do_unfav", call -> {
            call.requireUser().favourites.remove(call.required("type") + ":" + call.required("id"));
            return done("已取消收藏");
        });
        server.route("/v1/post/fav_list", call -> {
            Store.User user = call.requireUser();
            List<Object> rows = new ArrayList<Object>();
            for (int i = user.favourites.size() - 1; i >= 0; i--) {
                String[] key = user.favourites.get(i).split(":", 2);
                if ("thread".equals(key[0])) {
                    Store.Post post = store.posts.get(Long.parseLong(key[1]));
                    if (store.visible(post, user)) {
                        rows.add(map("type", "thread", "infos", threadAsCard(store, post, user, call.baseUrl)));
                    }
                } else {
                    Store.Card card = store.findCard(key[0], key[1]);
                    rows.add(map("type", key[0], "infos", store.cardInfo(card, user, call.baseUrl)));
                }
            }
            return map("list", page(rows, Math.max(1, call.number("p", 1))), "total", pageCount(rows.size()));
        });

        // Topics: follow, unfollow, categories.
        server.route("/v1/topic/follow", call -> {
            Store.User user = call.requireUser();
            Store.Topic topic = store.requireTopic(call.required("topic_id"));
            if (user.followedTopics.add(topic.id)) {
                topic.followers.add(user.id);
                user.hiddenTopics.remove(topic.id);
                store.addFeedEvent("topic", user.id, 0, topic.id);
            }
            return done("关注成功");
        });
        server.route("/v1/topic/unfollow", call -> {
            Store.User user = call.requireUser();
            Store.Topic topic = store.requireTopic(call.required("topic_id"));
            user.followedTopics.remove(topic.id);
            topic.followers.remove(user.id);
            for (Iterator<Store.FeedEvent> it = store.feed.iterator(); it.hasNext(); ) {
                Store.FeedEvent event = it.next();
                if ("topic".equals(event.kind) && event.topicId.equals(topic.id) && event.actorId.equals(user.id)) {
                    it.remove();
                }
            }
            return done("已取消关注");
        });
        // "Not interested": the topic no longer shows in the user's lists.
        server.route("/v1/topic/not_interested", call -> {
            call.requireUser().hiddenTopics.add(store.requireTopic(call.required("topic_id")).id);
            return done("");
        });
        // The topics of a category (and sub-category), by id, after the "lastid" topic.
        server.route("/v1/topic/list", call -> {
            Store.User viewer = call.user();
            String categoryId = call.required("category_id"), subCategoryId = call.text("sub_category_id");
            long after = call.longNumber("lastid", 0);
            List<Object> list = new ArrayList<Object>();
            for (Store.Topic topic : store.topics.values()) {
                if (topic.categoryId.equals(categoryId) && (subCategoryId.isEmpty() || subCategoryId.equals(topic.subCategoryId))
                        && Long.parseLong(topic.id) > after && list.size() < Store.PAGE_SIZE
                        && (viewer == null || !viewer.hiddenTopics.contains(topic.id))) {
                    list.add(store.topicView(topic, viewer, call.baseUrl));
                }
            }
            return map("list", list);
        });
        server.route("/v1/category/list", call -> {
            List<Object> list = new ArrayList<Object>();
            for (JsonObject category : store.categories) {
                list.add(store.categoryView(category, call.baseUrl));
            }
            return map("list", list);
        });
        // The topic tab: each topic group (a sub-category) with its category and its first topics.
        server.route("/v1/topic/group_list", call -> {
            Store.User viewer = call.user();
            List<Object> list = new ArrayList<Object>();
            for (JsonObject group : store.groups) {
                Map<String, Object> view = store.categoryView(group, call.baseUrl);
                String categoryId = group.get("category_id").getAsString();
                view.put("category_name", categoryName(store, categoryId));
                List<Object> topics = new ArrayList<Object>();
                for (Store.Topic topic : store.topics.values()) {
                    if (topic.categoryId.equals(categoryId) && topic.subCategoryId.equals(group.get("group_id").getAsString())
                            && topics.size() < 3 && (viewer == null || !viewer.hiddenTopics.contains(topic.id))) {
                        topics.add(store.topicView(topic, viewer, call.baseUrl));
                    }
                }
                view.put("topics", topics);
                list.add(view);
            }
            return map("list", list);
        });
        // Topics by sort: "new" all topics newest first (before the "lastid" topic), "group" the
        // topics of group_id by id (after the "lastid" topic).
        server.route("/v1/topic/sort_list", call -> {
            Store.User viewer = call.user();
            String sort = call.required("sort"), groupId = call.text("group_id");
            boolean newest = "new".equals(sort);
            long cursor = call.longNumber("lastid", newest ? Long.MAX_VALUE : 0);
            List<Store.Topic> topics = new ArrayList<Store.Topic>(store.topics.values());
            if (newest) {
                java.util.Collections.reverse(topics);
            }
            List<Object> list = new ArrayList<Object>();
            for (Store.Topic topic : topics) {
                long id = Long.parseLong(topic.id);
                if ((newest ? id < cursor : id > cursor && topic.subCategoryId.equals(groupId))
                        && list.size() < Store.PAGE_SIZE && (viewer == null || !viewer.hiddenTopics.contains(topic.id))) {
                    list.add(store.topicView(topic, viewer, call.baseUrl));
                }
            }
            return map("list", list);
        });
        // A topic's details for its info page, with its category's name.
        server.route("/v1/topic/info", call -> {
            Store.Topic topic = store.requireTopic(call.required("topic_id"));
            Map<String, Object> view = store.topicView(topic, call.user(), call.baseUrl);
            view.put("info", topic.intro);
            view.put("category_name", categoryName(store, topic.categoryId));
            return view;
        });
    }

    private static String categoryName(Store store, String categoryId) {
        for (JsonObject category : store.categories) {
            if (category.get("category_id").getAsString().equals(categoryId)) {
                return category.get("category_name").getAsString();
            }
        }
        return "";
    }

    /** A page of feed rows, newest first, older than the "lastid" cursor. */
    private static List<Object> feedPage(Store store, ApiCall call, Store.User viewer, EventFilter filter, String type) {
        long before = call.longNumber("lastid", Long.MAX_VALUE);
        List<Object> rows = new ArrayList<Object>();
        for (int i = store.feed.size() - 1; i >= 0 && rows.size() < Store.PAGE_SIZE; i--) {
            Store.FeedEvent event = store.feed.get(i);
            if (event.seq >= before || !filter.accepts(event)) {
                continue;
            }
            Store.Post post = store.posts.get(event.postId);
            boolean shown = "topic".equals(event.kind) ? store.topics.containsKey(event.topicId)
                    : "forward".equals(event.kind) || store.visible(post, viewer);
            if (shown) {
                rows.add(feedItem(store, event, viewer, call.baseUrl, type));
            }
        }
        return rows;
    }

    /** One feed row (the app's PostDataBean). */
    private static Map<String, Object> feedItem(Store store, Store.FeedEvent event, Store.User viewer, String baseUrl,
                                                String type) {
        Map<String, Object> item = map("id", event.seq, "lastid", String.valueOf(event.seq));
        Store.Post post = store.posts.get(event.postId);
        if ("topic".equals(event.kind)) {
            item.put("type", TOPIC_FOLLOW);
            item.put("info", authorOf(store, event, viewer, baseUrl));
            item.put("topicinfo", store.topicView(store.topics.get(event.topicId), viewer, baseUrl));
            return item;
        }
        List<Object> forwarders = new ArrayList<Object>();
        for (int i = post.forwards.size() - 1; i >= 0 && forwarders.size() < 10; i--) {
            forwarders.add(store.userBrief(store.users.get(post.forwards.get(i).userId), viewer, baseUrl));
        }
        item.put("users", map("count", String.valueOf(post.forwards.size()), "rlist", forwarders));
        if ("forward".equals(event.kind)) {
            item.put("type", post.deleted ? FORWARD_DELETED : FORWARD);
            Map<String, Object> info = authorOf(store, event, viewer, baseUrl);
            info.put("id", String.valueOf(post.id));
            info.put("topic_id", post.topicId);
            info.put("content", "");
            item.put("info", info);
            item.put("parentinfo", post.deleted ? null : store.postView(post, viewer, baseUrl));
            item.put("parentinfo_state", post.deleted ? "delete" : "normal");
        } else {
            item.put("type", type != null ? type : THREAD);
            item.put("info", store.postView(post, viewer, baseUrl));
        }
        return item;
    }

    /** The one who acted in a feed event, in the author fields of a PostBean. */
    private static Map<String, Object> authorOf(Store store, Store.FeedEvent event, Store.User viewer, String baseUrl) {
        Store.User actor = store.users.get(event.actorId);
        return map("author_id", actor.id, "author", actor.username, "avatar", Store.fileUrl(baseUrl, actor.avatar),
                "role", actor.role, "relation", store.relation(viewer, actor.id), "created", event.created);
    }

    private static List<Store.Post> visiblePosts(Store store, Store.User viewer, String topicId) {
        List<Store.Post> posts = new ArrayList<Store.Post>();
        for (Store.Post post : store.posts.values()) {
            if (store.visible(post, viewer) && (topicId == null || topicId.equals(post.topicId))) {
                posts.add(0, post);
            }
        }
        return posts;
    }

    private static Map<String, Object> commentView(Store store, Store.Comment comment, Store.User viewer, String baseUrl) {
        Map<String, Object> view = store.userBrief(store.users.get(comment.userId), viewer, baseUrl);
        Store.User replyTo = store.users.get(comment.replyUserId);
        view.put("id", String.valueOf(comment.id));
        view.put("content", comment.content);
        view.put("created", comment.created);
        view.put("reply_user_id", comment.replyUserId);
        view.put("reply_username", replyTo == null ? "" : replyTo.username);
        return view;
    }

    /** A thread in the favourites list, in the fields of a home-page card. */
    private static Map<String, Object> threadAsCard(Store store, Store.Post post, Store.User viewer, String baseUrl) {
        Map<String, Object> view = store.postView(post, viewer, baseUrl);
        return map("id", view.get("id"), "type", "thread", "title", post.content, "author", view.get("author"),
                "thumb", view.get("thumb"), "width", post.width, "height", post.height, "date", post.created,
                "mp3", "", "heart", view.get("heart"), "forward", view.get("forward"),
                "is_zan", post.likers.contains(viewer.id) ? 1 : 0, "is_fav", 1);
    }

    private static String favouriteKey(Store store, String type, String id) throws ApiCall.ApiError {
        if ("thread".equals(type)) {
            store.requirePost(id);
        } else if (store.findCard(type, id) == null) {
            throw ApiCall.ApiError.notFound("内容不存在");
        }
        return type + ":" + id;
    }

    private static Store.Forward forwardOf(Store.Post post, String userId) {
        for (Store.Forward forward : post.forwards) {
            if (forward.userId.equals(userId)) {
                return forward;
            }
        }
        return null;
    }

    private ThreadRoutes() {
    }
}

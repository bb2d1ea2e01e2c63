/*
 * Registers handlers on the server, each keyed either by a "/v1/..." path or by an "ac" name, and
 * they read and change the shared Store directly. StandInServer runs every handler while holding
 * the Store's lock and turns a thrown ApiError into a refusal. The unread badge counts only that
 * user's unread notices, by type, and its squareMsgCount stays -1 unless a thread_id is sent.
 * /v1/im/tip reports the unread total counted before it marks each listed notice read. A like or
 * unlike changes heart only when the likers set actually changes, so repeating one leaves the
 * count alone. An upload with an upload token takes that token's scope; without one it needs a
 * login and uses the scope "file". Its key is "key" when sent, or else a new key carrying the
 * name's extension of one to five letters or digits.
 */
package server;

import static server.StandInServer.done;
import static server.StandInServer.map;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's back end: app start-up and counts, the home page's "ac=" requests,
 * settings, messages (notices) and file uploads.
 */
class AppRoutes {

    static void register(StandInServer server, final Store store) {
        final Gson gson = new Gson();

        // Version, launch ad and merge flag for the splash screen.
        server.route("/v1/app/init", call -> {
            Store.User user = call.user();
            if (user != null && call.has("type")) {
                user.pushType = call.text("type");
            }
            Map<String, Object> launch = gson.fromJson(store.appInfo.get("launch"), Map.class);
            launch.put("thumb", Store.fileUrl(call.baseUrl, (String) launch.get("thumb")));
            return map("version_list", gson.fromJson(store.appInfo.get("version"), Map.class),
                    "start_list", launch,
                    "con_merge", store.appInfo.get("con_merge").getAsInt());
        });
        server.route("/v1/app/shutdown", call -> done(""));

        // Badges: unread messages, new threads on the box tab, new rows in the friends feed.
        server.route("/v1/app/unread_msg_count", call -> {
            Store.User user = call.requireUser();
            int comment = 0, zan = 0, follow = 0, forward = 0;
            for (Store.Notice notice : store.notices) {
                if (notice.userId.equals(user.id) && !notice.read) {
                    comment += "comment".equals(notice.type) ? 1 : 0;
                    zan += "zan".equals(notice.type) ? 1 : 0;
                    follow += "follow".equals(notice.type) ? 1 : 0;
                    forward += "forward".equals(notice.type) ? 1 : 0;
                }
            }
            int square = -1;
            if (call.has("thread_id")) {
                long newest = call.longNumber("thread_id", 0);
                square = 0;
                for (Store.Post post : store.posts.values()) {
                    square += post.id > newest && store.visible(post, user) ? 1 : 0;
                }
            }
            int friend = 0;
            for (Store.FeedEvent event : store.feed) {
                friend += event.seq > user.feedSeenSeq && !event.actorId.equals(user.id)
                        && user.follows.contains(event.actorId) ? 1 : 0;
            }
            return map("msgCount", map("total", comment + zan + follow + forward, "comment", comment,
                    "zan", zan, "follow", follow, "forward", forward),
                    "squareMsgCount", square, "friendCount", friend);
        });

        server.route("/v1/application/abset", call -> {
            call.requireUser().plan = call.required("plan");
            return done("");
        });
        server.route("/v1/application/bannerstatistics", call -> {
            String key = call.text("type") + ":" + call.required("content_id");
            Integer views = store.bannerViews.get(key);
            store.bannerViews.put(key, views == null ? 1 : views + 1);
            return done("");
        });
        // No gifts are on offer in the seed, so there is never one to collect.
        server.route("/v1/application/matchgift", call -> map("result", "0", "message", "暂无可领取的奖品"));

        // The daily update check, and the push registration id when one is sent.
        server.action("getUpdated", call -> {
            Store.User user = call.user();
            if (call.has("register_id")) {
                if (user == null) {
                    user = call.requireUser();
                }
                user.pushRegisterId = call.text("register_id");
                user.pushType = call.text("type");
                return done("");
            }
            return done("", gson.fromJson(store.appInfo.get("version"), Map.class));
        });

        // Home page cards, and likes and shares of them.
        server.action("getHomeDataTiny", call -> {
            Store.User viewer = call.user();
            List<Object> items = new ArrayList<Object>();
            for (Store.Card card : store.cards) {
                items.add(map("type", card.fields.get("type").getAsString(),
                        "typename", card.fields.get("typename").getAsString(),
                        "infos", store.cardInfo(card, viewer, call.baseUrl)));
            }
            return items;
        });
        server.action("zan", call -> likeCard(store, call, true));
        server.action("unzan", call -> likeCard(store, call, false));
        server.action("forward", call -> {
            Store.Card card = store.findCard(call.required("type"), call.required("id"));
            if (card != null) {
                card.forward++;
            } else if ("thread".equals(call.text("type"))) {
                store.requirePost(call.text("id")).views++;
            } else {
                throw ApiCall.ApiError.notFound("内容不存在");
            }
            return done("");
        });

        // Privacy (user_search: 0 = others may find me, 1 = not) and the watermark position.
        server.route("/v1/setting/list", call -> {
            Store.User user = call.requireUser();
            return map("privacy", map("user_search", user.userSearch), "image", map("gravity", user.gravity));
        });
        server.route("/v1/setting/set", call -> {
            Store.User user = call.requireUser();
            String type = call.required("type");
            if ("user_search".equals(type)) {
                user.userSearch = "1".equals(call.text("value")) ? 1 : 0;
            } else if ("gravity".equals(type)) {
                String gravity = call.required("value");
                if (!gravity.matches("NorthWest|South|SouthEast|None")) {
                    throw ApiCall.ApiError.failed("不支持的水印位置");
                }
                user.gravity = gravity;
            } else {
                throw ApiCall.ApiError.failed("不支持的设置项");
            }
            return done("设置成功");
        });

        // Messages for the user (comments, likes, forwards, follows), newest first; read once listed.
        server.route("/v1/im/tip", call -> {
            Store.User user = call.requireUser();
            boolean unreadOnly = "0".equals(call.text("status"));
            long before = call.longNumber("start", Long.MAX_VALUE);
            int size = call.number("size", Store.PAGE_SIZE);
            int unread = store.unreadNotices(user.id);
            List<Object> list = new ArrayList<Object>();
            for (int i = store.notices.size() - 1; i >= 0 && list.size() < size; i--) {
                Store.Notice notice = store.notices.get(i);
                if (notice.userId.equals(user.id) && notice.id < before && !(unreadOnly && notice.read)) {
                    Store.User from = store.users.get(notice.fromUserId);
                    Map<String, Object> row = store.userBrief(from, user, call.baseUrl);
                    row.put("id", String.valueOf(notice.id));
                    row.put("type", notice.type);
                    row.put("thread_id", notice.postId == 0 ? "" : String.valueOf(notice.postId));
                    row.put("content", notice.content);
                    row.put("created", notice.created);
                    row.put("status", Store.flag(notice.read));
                    list.add(row);
                    notice.read = true;
                }
            }
            return map("list", list, "total", unread);
        });

        // Upload tokens: the token is the upload URL itself (see stubs/com/qiniu UploadManager).
        server.route("/v1/oauth/uptoken", call -> {
            String scope = call.has("scope") ? call.text("scope") : call.text("type");
            // A registration uploads its avatar before the account exists.
            if (!"avatar".equals(scope)) {
                call.requireUser();
            }
            return map("uptoken", call.baseUrl + "/v1/upload?token=" + store.newUploadToken(scope.isEmpty() ? "file" : scope));
        });
        // Uploads: the file bytes as the body (or a multipart "file" part) with an upload token (or
        // a login token); an optional key, else a new one in the token's scope, with the
        // extension of "name".
        server.route("/v1/upload", call -> {
            String scope = store.uploadScope(call.token());
            if (scope == null) {
                call.requireUser();
                scope = "file";
            }
            ApiCall.FilePart part = call.file("file");
            if (part == null && !call.files().isEmpty()) {
                part = call.files().values().iterator().next();
            }
            byte[] bytes = part != null ? part.bytes : call.body;
            if (bytes.length == 0) {
                throw ApiCall.ApiError.failed("文件为空");
            }
            String name = part != null ? part.fileName : call.text("name");
            String extension = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : "";
            String key;
            try {
                key = store.saveFile(call.has("key") ? call.text("key") : store.newFileKey(scope, extension), bytes);
            } catch (IOException e) {
                throw ApiCall.ApiError.failed("文件名不合法");
            }
            return map("key", key, "hash", key, "url", Store.fileUrl(call.baseUrl, key));
        });
    }

    private static Object likeCard(Store store, ApiCall call, boolean like) throws ApiCall.ApiError {
        Store.User user = call.requireUser();
        Store.Card card = store.findCard(call.required("type"), call.required("id"));
        if (card == null) {
            throw ApiCall.ApiError.notFound("内容不存在");
        }
        if (like && card.likers.add(user.id)) {
            card.heart++;
        } else if (!like && card.likers.remove(user.id)) {
            card.heart--;
        }
        return done(like ? "赞!" : "");
    }

    private AppRoutes() {
    }
}

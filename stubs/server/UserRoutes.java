package server;

import static server.StandInServer.done;
import static server.StandInServer.map;
import static server.StandInServer.page;
import static server.StandInServer.pageCount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's back end: SMS codes, sign-up and login, profiles, follows, the
 * blacklist, bound accounts, user search and the IM contacts.
 */
class UserRoutes {

    static void register(StandInServer server, final Store store) {
        // SMS codes go to the console (the SMS gateway's stand-in); a code stays valid until used.
        server.route("/v1/sms/send", call -> sendCode(store, call, call.required("areacode"), false));
        server.route("/v1/voice_sms/send", call -> sendCode(store, call,
                call.has("areacode") ? call.text("areacode") : call.text("target").replaceAll("\\D", ""), true));
        server.route("/v1/sms/valid", call -> {
            if (!store.checkSmsCode(call.required("areacode"), call.required("mobile"), call.required("code"))) {
                throw ApiCall.ApiError.failed("验证码错误");
            }
            return done("验证成功");
        });

        server.route("/v1/user/register", call -> {
            String areacode = call.required("areacode"), mobile = call.required("mobile");
            if (!store.checkSmsCode(areacode, mobile, call.required("code"))) {
                throw ApiCall.ApiError.failed("验证码错误");
            }
            if (store.userByMobile(areacode, mobile) != null) {
                throw ApiCall.ApiError.failed("该手机号已注册");
            }
            String username = freeName(store, call.required("username"), false);
            String password = call.required("password");
            store.useSmsCode(areacode, mobile);
            Store.User user = store.newUser(username);
            user.areacode = areacode;
            user.mobile = mobile;
            store.setPassword(user, password);
            user.avatar = call.text("avatar_qiniu");
            user.pushType = call.text("type");
            store.registerCloudAccount(user, call.baseUrl);
            return store.loginInfo(user, store.newToken(user), call.baseUrl);
        });
        server.route("/v1/user/login", call -> {
            Store.User user = store.userByMobile(call.text("areacode"), call.required("mobile"));
            if (user == null || !store.checkPassword(user, call.required("password"))) {
                throw ApiCall.ApiError.failed("手机号或密码错误");
            }
            user.pushType = call.text("type");
            return store.loginInfo(user, store.newToken(user), call.baseUrl);
        });
        // Sign-in with a third-party account: the bound user, or a new one made from its profile.
        server.route("/v1/user/thirdregister", call -> {
            String target = call.required("target"), targetId = call.required("target_id");
            Store.User user = store.userByBind(target, targetId);
            if (user == null) {
                String nickname = call.has("nickname") ? call.text("nickname") : call.text("username");
                user = store.newUser(freeName(store, nickname.isEmpty() ? target + targetId : nickname, true));
                user.binds.put(target, new String[]{targetId, nickname});
                user.avatar = call.has("avatar_qiniu") ? call.text("avatar_qiniu") : imageOf(store, call.text("avatar"), "avatar");
                store.registerCloudAccount(user, call.baseUrl);
            }
            user.pushType = call.text("type");
            return store.loginInfo(user, store.newToken(user), call.baseUrl);
        });
        server.route("/v1/user/logout", call -> {
            store.dropToken(call.token());
            return done("");
        });

        server.route("/v1/user/follow", call -> {
            Store.User user = call.requireUser();
            Store.User friend = store.requireUser(call.required("friend_id"));
            if (friend.id.equals(user.id)) {
                throw ApiCall.ApiError.failed("不能关注自己");
            }
            if (friend.blacklist.contains(user.id)) {
                throw ApiCall.ApiError.failed("对方已将你拉黑");
            }
            if (user.follows.add(friend.id)) {
                store.notify(friend.id, "follow", user.id, 0, "");
            }
            return done("关注成功");
        });
        server.route("/v1/user/unfollow", call -> {
            call.requireUser().follows.remove(store.requireUser(call.required("friend_id")).id);
            return done("已取消关注");
        });

        // Contacts for the chat: whom the user follows ("follow"), their fans ("fans"), or both.
        server.route("/v1/im/contacts", call -> {
            Store.User user = call.requireUser();
            List<Object> list = new ArrayList<Object>();
            for (Store.User contact : contacts(store, user, call.text("type"))) {
                list.add(store.userBrief(contact, user, call.baseUrl));
            }
            int page = call.number("p", -1);
            return map("list", page < 1 ? list : page(list, page), "total", pageCount(list.size()));
        });
        server.route("/v1/im/contacts_search", call -> {
            Store.User user = call.requireUser();
            String text = call.required("searchtext").toLowerCase();
            List<Object> list = new ArrayList<Object>();
            for (Store.User contact : contacts(store, user, "")) {
                if (contact.username.toLowerCase().contains(text)) {
                    list.add(store.userBrief(contact, user, call.baseUrl));
                }
            }
            return map("list", list);
        });
        // Conversations and messages of the app's older versions: this server never had any.
        server.route("/v1/im/old_user_init", call -> {
            call.requireUser();
            return map("list", new ArrayList<Object>());
        });
        server.route("/v1/im/old_user_msg_init", call -> {
            call.requireUser();
            return map("list", new ArrayList<Object>());
        });
        server.route("/v1/im/do_report", call -> {
            Store.User user = call.requireUser();
            Store.Report report = new Store.Report();
            report.reporterId = user.id;
            report.targetUserId = store.requireUser(call.required("report_user_id")).id;
            report.type = call.text("type");
            report.created = Store.now();
            if (call.has("thumb")) {
                report.screenshot = imageOf(store, call.text("thumb"), "report");
            }
            store.reports.add(report);
            return done("举报成功");
        });
        server.route("/v1/im/tag", call -> {
            store.conversationTags.put(call.required("convid"), call.text("type"));
            return done("");
        });

        // Profiles.
        server.route("/v1/user/info", call -> {
            Store.User viewer = call.user();
            String userId = call.has("user_id") ? call.text("user_id") : call.requireUser().id;
            return store.userView(store.requireUser(userId), viewer, call.baseUrl);
        });
        server.route("/v1/user/update", call -> {
            Store.User user = call.requireUser();
            String type = call.required("type"), value = call.text("value").trim();
            if ("username".equals(type)) {
                if (value.isEmpty()) {
                    throw ApiCall.ApiError.failed("昵称不能为空");
                }
                if (!value.equals(user.username)) {
                    user.username = freeName(store, value, false);
                }
            } else if ("avatar".equals(type)) {
                user.avatar = value;
            } else if ("sex".equals(type)) {
                user.sex = value;
            } else if ("emotion".equals(type)) {
                user.emotion = value;
            } else if ("email".equals(type)) {
                if (!value.isEmpty() && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw ApiCall.ApiError.failed("邮箱格式不正确");
                }
                user.email = value;
            } else if ("mobile".equals(type)) {
                if (store.userByMobile(user.areacode, value) != null) {
                    throw ApiCall.ApiError.failed("该手机号已注册");
                }
                user.mobile = value;
            } else if ("city".equals(type)) {
                String[] parts = value.split(",", 2);
                user.province = parts[0];
                user.city = parts.length > 1 ? parts[1] : "";
            } else if ("signature".equals(type)) {
                if (value.codePointCount(0, value.length()) > 30) {
                    throw ApiCall.ApiError.failed("签名不能超过30个字");
                }
                user.signature = value;
            } else {
                throw ApiCall.ApiError.failed("不支持的资料项");
            }
            store.registerCloudAccount(user, call.baseUrl);
            Map<String, Object> data = done("修改成功");
            data.put("token_key", "");
            return data;
        });

        // The blacklist: blocking also ends the follows both ways.
        server.route("/v1/user/do_black", call -> {
            Store.User user = call.requireUser();
            Store.User other = store.requireUser(call.required("black_user_id"));
            if (other.id.equals(user.id)) {
                throw ApiCall.ApiError.failed("不能拉黑自己");
            }
            user.blacklist.add(other.id);
            user.follows.remove(other.id);
            other.follows.remove(user.id);
            return done("已加入黑名单");
        });
        server.route("/v1/user/do_unblack", call -> {
            call.requireUser().blacklist.remove(call.required("black_user_id"));
            return done("已移出黑名单");
        });
        server.route("/v1/user/black_list", call -> {
            Store.User user = call.requireUser();
            List<Object> list = new ArrayList<Object>();
            for (String blockedId : user.blacklist) {
                list.add(store.userBrief(store.users.get(blockedId), user, call.baseUrl));
            }
            return map("list", page(list, Math.max(1, call.number("p", 1))), "total", pageCount(list.size()));
        });
        // Official accounts to recommend, by id after "lastid", "size" of them.
        server.route("/v1/official/list", call -> {
            Store.User viewer = call.user();
            long after = call.longNumber("lastid", 0);
            int size = Math.max(1, call.number("size", Store.PAGE_SIZE));
            List<Object> list = new ArrayList<Object>();
            for (Store.User user : store.users.values()) {
                if ("official".equals(user.role) && Long.parseLong(user.id) > after && list.size() < size
                        && (viewer == null || !viewer.id.equals(user.id))) {
                    list.add(store.userView(user, viewer, call.baseUrl));
                }
            }
            return map("list", list);
        });

        // User search by name or ID; users who turned off "find me by search" are left out.
        server.route("/v1/search/user", call -> {
            Store.User viewer = call.user();
            String keyword = call.required("searchtext").toLowerCase();
            List<Object> found = new ArrayList<Object>();
            for (Store.User user : store.users.values()) {
                if ((user.username.toLowerCase().contains(keyword) || user.id.equals(keyword)) && user.userSearch == 0
                        && (viewer == null || !user.blacklist.contains(viewer.id))) {
                    found.add(store.userBrief(user, viewer, call.baseUrl));
                }
            }
            return map("user", page(found, Math.max(1, call.number("p", 1))));
        });

        // Bound accounts: the phone and the third-party sign-ins.
        server.route("/v1/account/bind_list", call -> {
            Store.User user = call.requireUser();
            List<Object> list = new ArrayList<Object>();
            if (!user.mobile.isEmpty()) {
                list.add(map("target", "phone", "target_id", user.mobile, "target_name", user.mobile,
                        "mobile", user.mobile, "areacode", user.areacode));
            }
            for (Map.Entry<String, String[]> bind : user.binds.entrySet()) {
                list.add(map("target", bind.getKey(), "target_id", bind.getValue()[0], "target_name", bind.getValue()[1],
                        "mobile", "", "areacode", ""));
            }
            return map("list", list);
        });
        server.route("/v1/account/bind", call -> {
            Store.User user = call.requireUser();
            String target = call.required("target"), targetId = call.required("target_id");
            if ("phone".equals(target)) {
                String areacode = call.required("areacode");
                Store.User owner = store.userByMobile(areacode, targetId);
                if (owner != null && owner != user) {
                    throw ApiCall.ApiError.failed("该手机号已绑定其他账号");
                }
                user.areacode = areacode;
                user.mobile = targetId;
                if (call.has("password")) {
                    store.setPassword(user, call.text("password"));
                }
            } else {
                Store.User owner = store.userByBind(target, targetId);
                if (owner != null && owner != user) {
                    throw ApiCall.ApiError.failed("该账号已绑定其他用户");
                }
                user.binds.put(target, new String[]{targetId, call.text("nickname")});
            }
            return done("绑定成功");
        });
        server.route("/v1/account/unbind", call -> {
            Store.User user = call.requireUser();
            String target = call.required("target");
            boolean bound = "phone".equals(target) ? !user.mobile.isEmpty() : user.binds.containsKey(target);
            if (!bound) {
                throw ApiCall.ApiError.failed("未绑定该账号");
            }
            if (user.binds.size() + (user.mobile.isEmpty() ? 0 : 1) <= 1) {
                throw ApiCall.ApiError.failed("至少保留一种登录方式");
            }
            if ("phone".equals(target)) {
                user.mobile = "";
                user.areacode = "";
            } else {
                user.binds.remove(target);
            }
            return done("解绑成功");
        });
        server.route("/v1/account/reset_password", call -> {
            String areacode = call.required("areacode"), mobile = call.required("mobile");
            if (!store.checkSmsCode(areacode, mobile, call.required("code"))) {
                throw ApiCall.ApiError.failed("验证码错误");
            }
            Store.User user = store.userByMobile(areacode, mobile);
            if (user == null) {
                throw ApiCall.ApiError.failed("该手机号未注册");
            }
            store.useSmsCode(areacode, mobile);
            store.setPassword(user, call.required("password"));
            return done("密码已重置");
        });
        server.route("/v1/account/modify_password", call -> {
            Store.User user = call.requireUser();
            if (!store.checkPassword(user, call.required("old_password"))) {
                throw ApiCall.ApiError.failed("原密码错误");
            }
            store.setPassword(user, call.required("password"));
            return done("密码修改成功");
        });
    }

    private static Object sendCode(Store store, ApiCall call, String areacode, boolean voice) throws ApiCall.ApiError {
        String mobile = call.required("mobile");
        if (!mobile.matches("\\d{5,15}")) {
            throw ApiCall.ApiError.failed("手机号格式不正确");
        }
        String purpose = call.text("type");
        if ("register".equals(purpose) && store.userByMobile(areacode, mobile) != null) {
            throw ApiCall.ApiError.failed("该手机号已注册");
        }
        store.sendSmsCode(areacode, mobile, purpose, voice);
        return done("验证码已发送");
    }

    /** The users a user follows ("follow"), their fans ("fans"), or both (any other type). */
    private static Set<Store.User> contacts(Store store, Store.User user, String type) {
        Set<Store.User> contacts = new LinkedHashSet<Store.User>();
        if (!"fans".equals(type)) {
            for (String followedId : user.follows) {
                contacts.add(store.users.get(followedId));
            }
        }
        if (!"follow".equals(type)) {
            for (Store.User other : store.users.values()) {
                if (other.follows.contains(user.id)) {
                    contacts.add(other);
                }
            }
        }
        return contacts;
    }

    /** A name nobody has yet; when taken, either refused or (for new third-party users) numbered. */
    private static String freeName(Store store, String wanted, boolean number) throws ApiCall.ApiError {
        String name = wanted;
        for (int suffix = 2; taken(store, name); suffix++) {
            if (!number) {
                throw ApiCall.ApiError.failed("该昵称已被使用");
            }
            name = wanted + suffix;
        }
        return name;
    }

    private static boolean taken(Store store, String name) {
        for (Store.User user : store.users.values()) {
            if (user.username.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** An avatar or screenshot as sent: a URL is kept, Base64 image data is stored as a file. */
    private static String imageOf(Store store, String value, String scope) throws ApiCall.ApiError {
        if (value.isEmpty() || value.contains("://")) {
            return value;
        }
        try {
            return store.saveFile(store.newFileKey(scope, ""), Base64.getMimeDecoder().decode(value));
        } catch (IllegalArgumentException | IOException e) {
            throw ApiCall.ApiError.failed("图片数据无效");
        }
    }

    private UserRoutes() {
    }
}

/*
 * Caches fetched AVUser objects in a static map keyed by their user_id field, and loads from
 * UserService only the ids not already cached; an AVException from the service reaches the caller.
 */
package im.im.data.cache;

import cc.raltanix.app.utils.CLog;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;

import im.im.serveice.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户缓存
 */
public class UserCache {

    private static Map<String, AVUser> users = new HashMap<String, AVUser>();

    public static AVUser getUser(String userId) {
        return users.get(userId);
    }


    public static void cacheUser(AVUser user) {
        try {
            CLog.info("getUser", "registerCacheUser:" + user.get("user_id").toString());

            // The key is the user_id field, not the object id; a user without that field throws
            // here, the error is printed and the user is left uncached.
            users.put(user.get("user_id").toString(), user);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void cacheUsers(List<AVUser> user) {
        for (AVUser u : user) {
            cacheUser(u);
        }
    }


    public static void loadUser(String userId) throws AVException {
        if (null == getUser(userId)) {
            AVUser user = UserService.getUser(userId);
            cacheUser(user);
        }
    }

    public static void loadUsers(List<String> userIds) throws AVException {
        // A set drops repeats, so ids [a, b, a] with b already cached fetch just [a] in one
        // request.
        Set<String> loadUserIds = new HashSet<String>();
        for (String id : userIds) {
            if (getUser(id) == null) {
                loadUserIds.add(id);
            }
        }
        List<AVUser> users = UserService.getUsers(new ArrayList<String>(loadUserIds));
        cacheUsers(users);
    }

}

/*
 * Looks up AVUser records by their "user_id" field on the LeanCloud backend. fetchUser tries
 * UserCache first, then a background query, then a UserCom HTTP request, and caches what it finds
 * before reporting through GetUserCallback. The static callbacks map holds one pending callback
 * per user id, from registration until a result or failure is delivered. getUser and getUsers are
 * blocking queries and share no state with fetchUser.
 */
package im.im.serveice;

import android.text.TextUtils;

import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.utils.CLog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;

import im.im.data.bean.MatchboxUserBean;
import im.im.data.cache.UserCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserService {

    /**
     * 获取用户信息回调接口
     */
    public static interface GetUserCallback {
        /**
         * 获取用户开始
         */
        public void onLoadStart();

        /**
         * 获取用户完毕
         */
        public void onUserLoaded(AVUser user);
    }
    /**
     * Created lazily in getInstance. Every other member is static, so the instance holds no state
     * of its own.
     */
    private static UserService instance = null;
    /**
     * Keyed by user id. An entry exists only while a fetchUser for that id is pending. While it
     * exists, later calls for the same id return at once and their callbacks are never called.
     */
    private static HashMap<String, GetUserCallback> callbacks = new HashMap<String, GetUserCallback>();

    /**
     * 获取UserService单例实例
     */
    public synchronized static UserService getInstance() {
        if (instance == null) {
            instance = new UserService();
        }
        return instance;
    }

    /**
     * 获取用户信息
     */
    public static AVUser getUser(String userId) {
        // query.find() runs synchronously, so the caller's thread waits for it. Returns null when
        // nothing matches or the query throws; with several matches only the first is returned.
        AVUser user = null;
        AVQuery<AVUser> query = AVUser.getQuery(AVUser.class);
        // NETWORK_ELSE_CACHE tries the server first and falls back to the local query cache when
        // the request fails.
        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.whereEqualTo("user_id", userId);
        try {
            List<AVUser> avUsers = query.find();
            if (avUsers != null && avUsers.size() > 0) {
                user = avUsers.get(0);
            }
        } catch (AVException e) {
        }
        return user;
    }

    /**
     * 获取用户列表
     */
    public static List<AVUser> getUsers(List<String> userIds) throws AVException {
        List<AVUser> users;
        // An empty id list returns a fresh empty list without querying; a null list throws
        // NullPointerException here. Any AVException from find() propagates to the caller.
        if (userIds.size() <= 0) {
            users = new ArrayList<AVUser>();
        } else {
            AVQuery query = AVUser.getQuery(AVUser.class);
            query.whereContainedIn("user_id", userIds);
            query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            users = query.find();
        }
        return users;
    }

    /**
     * 获取用户信息（异步）
     */
    public synchronized static void fetchUser(final String userId, final GetUserCallback callback) {

        // A null callback or an empty id returns before anything is registered, so nothing is
        // reported.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (callback != null) {  //防止外部重复调用
            if (callbacks.containsKey(userId)) {
                return;
            } else {
                callbacks.put(userId, callback);
            }
        }
        // On a cache hit the callback runs synchronously on the calling thread, and the entry is
        // removed right after, still inside the synchronized method.
        AVUser user = UserCache.getUser(userId);
        if (user != null) {
            callback.onUserLoaded(user);
            callbacks.remove(userId);
        } else {
            // onLoadStart is called only on a cache miss, before the background query starts.
            callback.onLoadStart();
            AVQuery<AVUser> q = AVUser.getQuery(AVUser.class);
            q.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            q.whereEqualTo("user_id", userId);
            q.findInBackground(new FindCallback<AVUser>() {
                @Override
                public void done(List<AVUser> avObjects, AVException avException) {
                    AVUser user = null;
                    // A query error or empty result falls through to the HTTP request below. The
                    // first matched user is cached, so the next fetchUser for this id is answered
                    // from UserCache.
                    if (avException == null && avObjects != null && avObjects.size() > 0) {
                        user = avObjects.get(0);
                        UserCache.cacheUser(user);
                        callback.onUserLoaded(user);
                        callbacks.remove(userId);
                    } else {
                        UserCom.requestUserInfo(this, userId, MatchboxUserBean.class, new Response.Listener<MatchboxUserBean>() {
                            @Override
                            public void onResponse(MatchboxUserBean mBean) {
                                // The converted user may be null. It is cached only when non-null
                                // but is passed to onUserLoaded either way.
                                AVUser user = mBean.toAVUser();
                                if (user != null) {
                                    UserCache.cacheUser(user);
                                }
                                callback.onUserLoaded(user);
                                callbacks.remove(userId);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                CLog.debug(error.getLocalizedMessage());
                                // Every outcome ends by removing the id from callbacks, which lets
                                // a later fetchUser for the same id run again.
                                callback.onUserLoaded(null);
                                callbacks.remove(userId);
                            }
                        });
                    }
                }
            });
        }

    }
}

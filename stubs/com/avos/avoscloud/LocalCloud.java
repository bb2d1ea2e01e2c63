/*
 * Stand-in for the cloud SDK (com.avos.avoscloud): not an SDK class, but the in-process "cloud"
 * that the stand-in classes share. It keeps the app context, the signed-up users and the current
 * user, the saved objects, the folder where files are stored, and posts every callback to the
 * Android main looper, as the SDK calls back on the main thread.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LocalCloud {

    static Context context;
    static boolean debugLog;
    static Class<?> defaultPushActivity;
    static AVUser currentUser;
    static final Map<String, AVUser> users = new HashMap<String, AVUser>();
    static final Map<String, String> passwords = new HashMap<String, String>();
    static final List<AVObject> savedObjects = new ArrayList<AVObject>();
    private static Handler mainHandler;

    private LocalCloud() {
    }

    /** Runs the callback later on the main looper. */
    public static synchronized void post(Runnable callback) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(callback);
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Saved files live under the app's files dir once initialized, else under the temp dir. */
    public static File storageDir() {
        File parent = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(parent, "avoscloud");
        dir.mkdirs();
        return dir;
    }

    public static void log(String message) {
        if (debugLog) {
            Log.d("LocalCloud", message);
        }
    }

    /**
     * The back end registers each app user's cloud account with the user's name and picture as
     * "displayName" and "avatar", and sets them again when they change.
     */
    public static synchronized void registerUser(String userId, String displayName, String avatar) {
        AVUser account = account(userId);
        account.put("displayName", displayName);
        account.put("avatar", avatar);
    }

    /** The cloud account of that name ("username"), with "user_id" set to it, made at its first use. */
    static synchronized AVUser account(String username) {
        AVUser account = users.get(username);
        if (account == null) {
            account = new AVUser();
            account.put("username", username);
            account.put("user_id", username);
            users.put(username, account);
            save(account);
        }
        return account;
    }

    static synchronized void save(AVObject object) {
        if (!savedObjects.contains(object)) {
            savedObjects.add(object);
        }
    }

    static synchronized List<AVObject> savedObjects() {
        return new ArrayList<AVObject>(savedObjects);
    }
}

// Stand-in for ShareSDK's per-platform account store (cn.sharesdk.framework.PlatformDb): the
// platform user id and name made at the first authorization on this install and whether the
// authorization holds, kept in SharedPreferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_AUTHORIZED = "authorized";
    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    /** Null until the platform was first authorized on this install. */
    public String getUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, null);
    }

    boolean isAuthorized() {
        return prefs.getBoolean(KEY_AUTHORIZED, false);
    }

    /** Makes the platform account once per install and marks it authorized. */
    void authorize(String platformName) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_AUTHORIZED, true);
        if (getUserId() == null) {
            String userId = UUID.randomUUID().toString().replace("-", "");
            editor.putString(KEY_USER_ID, userId).putString(KEY_USER_NAME, platformName + "_" + userId.substring(0, 6));
        }
        editor.apply();
    }
}

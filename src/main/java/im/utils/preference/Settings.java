package im.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cc.raltanix.app.MatchBoxActivityManager;

/**
 * Stored state of the chat part: the server clock offset, the IM back end in use, the chat user,
 * the total unread count and one-time migration flags.
 */
public class Settings {

    private static final String PREFS_NAME = "im_settings";
    private static final String KEY_SERVER_TIME = "server_time";
    private static final String KEY_SYSTEM_TIME = "system_time";
    private static final String KEY_APP_TYPE = "app_type";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_CONV_CHECK_FLAG = "conv_check_flag";
    private static final String KEY_CON_MERGE = "con_merge";
    private static final String KEY_DISPLAY_MODE = "display_mode";

    private static SharedPreferences preferences() {
        return MatchBoxActivityManager.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getServerTime() {
        return preferences().getLong(KEY_SERVER_TIME, 0L);
    }

    public static void saveServerTime(long serverTime) {
        preferences().edit().putLong(KEY_SERVER_TIME, serverTime).commit();
    }

    public static long getSystemTime() {
        return preferences().getLong(KEY_SYSTEM_TIME, 0L);
    }

    public static void saveSystemTime(long systemTime) {
        preferences().edit().putLong(KEY_SYSTEM_TIME, systemTime).commit();
    }

    /**
     * 0 = production, 1 = test, 2 = development.
     */
    public static int getAppType() {
        return preferences().getInt(KEY_APP_TYPE, 0);
    }

    public static void setAppType(int appType) {
        preferences().edit().putInt(KEY_APP_TYPE, appType).commit();
    }

    public static void setUserId(String userId) {
        preferences().edit().putString(KEY_USER_ID, userId).commit();
    }

    /**
     * 1 while the stored conversations still have to be checked against the server; 1 at first.
     */
    public static int getConvCheckFlag() {
        return preferences().getInt(KEY_CONV_CHECK_FLAG, 1);
    }

    public static void setConvCheckFlag(int flag) {
        preferences().edit().putInt(KEY_CONV_CHECK_FLAG, flag).commit();
    }

    public static void setConMerge(int conMerge) {
        preferences().edit().putInt(KEY_CON_MERGE, conMerge).commit();
    }

    /**
     * The total count of unread chat messages.
     */
    public static int getDisplayMode() {
        return preferences().getInt(KEY_DISPLAY_MODE, 0);
    }

    public static void setDisplayMode(int displayMode) {
        preferences().edit().putInt(KEY_DISPLAY_MODE, displayMode).commit();
    }
}

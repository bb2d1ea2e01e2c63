/*
 * Reads and writes the user's identity in one private preferences file. Every getter returns an
 * empty string when its key was never written, and every writer commits synchronously, so the
 * value is on disk when the call returns. Within this class only id, token, name and avatar are
 * written; avatar_org, private_code and login_type are only read.
 */
package cc.raltanix.app.utils.SPUtil;

import android.content.Context;
import android.content.SharedPreferences;

import cc.raltanix.app.models.UserInfoReturn;

/**
 * The logged-in user's stored identity: id, token, name and avatar. The counterpart of the
 * settings kept by SharePreferenceUtil.
 */
public class SharePreferencePersonUtil {

    /**
     * A different name would point every instance at a new, empty file.
     */
    private static final String PREFS_NAME = "raltanix_person_sp";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_AVATAR_ORG = "avatar_org";
    private static final String KEY_PRIVATE_CODE = "private_code";
    private static final String KEY_LOGIN_TYPE = "login_type";

    private final SharedPreferences preferences;

    public SharePreferencePersonUtil(Context context) {
        // All instances share the same file, so a value set through one is seen through any other.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return preferences.getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        // commit blocks the calling thread until the disk write ends; apply would return before
        // the write.
        preferences.edit().putString(KEY_USER_ID, userId).commit();
    }

    public String getToken() {
        return preferences.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).commit();
    }

    public String getUserName() {
        return preferences.getString(KEY_USER_NAME, "");
    }

    public String getAvatar() {
        return preferences.getString(KEY_AVATAR, "");
    }

    public String getAvatarOrg() {
        return preferences.getString(KEY_AVATAR_ORG, "");
    }

    public String getPrivateCode() {
        return preferences.getString(KEY_PRIVATE_CODE, "");
    }

    public String getLoginType() {
        return preferences.getString(KEY_LOGIN_TYPE, "");
    }

    /**
     * Stores the name and avatar of the user's profile; the id and token stay as they are.
     */
    public void saveUserInfo(UserInfoReturn.UserInfo userInfo) {
        // A null profile leaves everything unchanged.
        if (userInfo == null) {
            return;
        }
        preferences.edit()
                .putString(KEY_USER_NAME, userInfo.getUsername())
                .putString(KEY_AVATAR, userInfo.getAvatar())
                .commit();
    }

    /**
     * Forgets everything stored for the user, as on logout.
     */
    public void clear() {
        // Removes every key in this file, the token included, so getUserId and getToken then
        // return "".
        preferences.edit().clear().commit();
    }
}

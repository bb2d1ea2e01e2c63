/*
 * Static getters and setters over one private SharedPreferences file named raltanix_sp. The file
 * holds version-check markers, reading and notification settings, push registration ids, one-time
 * guide flags and a few cached strings. Each method fetches the file from the given Context on
 * every call, so callers need no setup and share state only through that file. Each setter writes
 * its key(s) and calls commit, which writes to storage synchronously on the calling thread before
 * returning. A getter returns its own hard-coded default until the matching setter has run, and
 * the defaults differ per key (1, 0, 101, 201, true, false, an empty string, null, South).
 */
package cc.raltanix.app.utils.SPUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds no state of its own. Each key string is repeated literally in its getter and setter, so
 * renaming a key means changing both; otherwise values already stored are no longer read and the
 * getter falls back to its default.
 */
public class SharePreferenceUtil {

    /**
     * Reads the int under version_ignore_code and returns 1 when nothing has been stored yet, so a
     * fresh install reads as 1 rather than 0.
     */
    public static int getVersionIgnoreCode(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getInt("version_ignore_code", 1);
    }

    /**
     * Overwrites any earlier value; commit makes the new value visible to the next
     * getVersionIgnoreCode call from any Context.
     */
    public static void setVersionIgnoreCode(Context mContext, int version_code) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("version_ignore_code", version_code);
        editor.commit();
    }

    /**
     * Stored as a long. Until setVersionIgnoreTime has run it returns 0, which compares as earlier
     * than any positive time value a caller may hold.
     */
    public static long getVersionIgnoreTime(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getLong("version_ignore_time", 0l);
    }

    /**
     * Writes with putLong, so the value must be read back with getLong as above; reading the same
     * key as an int would fail with a type mismatch.
     */
    public static void setVersionIgnoreTime(Context mContext, long time) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("version_ignore_time", time);
        editor.commit();
    }

    /**
     * 登录时最新的版本号
     */
    public static int getVersionCodeLogin(Context mContext) {
        // Shares the default of 1 with the ignore and update codes, but uses its own key,
        // version_code_login, so it is independent of them.
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getInt("version_code_login", 1);
    }
    /**
     * Writes version_code_update, a key separate from version_code_login; the two codes can be set
     * and read independently.
     */
    public static void setVersionCodeUpdate(Context mContext,int versionCode) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("version_code_update", versionCode);
        editor.commit();
    }
    /**
     * Returns 1 until setVersionCodeUpdate has stored a value.
     */
    public static int getVersionCodeUpdate(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getInt("version_code_update", 1);
    }

    /**
     * Pairs with getVersionCodeLogin above through the key version_code_login.
     */
    public static void setVersionCodeLogin(Context mContext,int versionCode) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("version_code_login", versionCode);
        editor.commit();
    }

    /**
     * Kept as an opaque string; returns an empty string when unset, and this class does no parsing
     * or validation of it.
     */
    public static String getLastUpdateDate(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getString("last_update_date", "");
    }

    /**
     * Stores the string exactly as given, so the format is whatever the caller writes.
     */
    public static void setLastUpdateDate(Context mContext, String last_update_date) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("last_update_date", last_update_date);
        editor.commit();
    }

    /**
     * Returns 101 until a size is stored; callers must handle that default as a valid stored
     * value.
     */
    public static int getSettingTextSize(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getInt("setting_textsize", 101);
    }

    public static void setSettingTextSize(Context mContext, int textSize) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("setting_textsize", textSize);
        editor.commit();
    }
    /**
     * Returns 201 until setSettingReadMode stores a value.
     */
    public static int getSettingReadMode(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getInt("setting_readmode",
                201);
    }

    public static void setSettingReadMode(Context mContext, int readMode) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("setting_readmode", readMode);
        editor.commit();
    }

    /**
     * Defaults to true, so the setting counts as on until the user turns it off.
     */
    public static boolean isSettingMusicControl(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_music_control", true);
    }
    /**
     * Stores the flag as given; getSettingMusicControl reads it back under the same key.
     */
    public static void setSettingMusicControl(Context mContext, boolean isMusicControl) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_music_control", isMusicControl);
        editor.commit();
    }

    /**
     * Defaults to true, like the vibration and LED flags below.
     */
    public static boolean isSettingNotificationSound(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_notification_sound", true);
    }

    public static void setSettingNotificationSound(Context mContext,
                                                   boolean isNotificationSound) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_notification_sound", isNotificationSound);
        editor.commit();
    }

    /**
     * Defaults to true until setSettingNotificationVibration stores false.
     */
    public static boolean isSettingNotificationVibration(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_notification_vibration", true);
    }

    public static void setSettingNotificationVibration(Context mContext,
                                                       boolean isNotificationVibration) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_notification_vibration", isNotificationVibration);
        editor.commit();
    }

    /**
     * 清理通知栏
     * @param mContext
     * @param clearNotification
     */
    public static void setClearNotification(Context mContext,
                                                       boolean clearNotification) {
        // Writes the flag under clear_notification with the same commit pattern as the other
        // setters.
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("clear_notification", clearNotification);
        editor.commit();
    }

    /**
     * Returns an empty string when no id has been stored under jpush_registerid.
     */
    public static String getJpushRegisterId(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getString("jpush_registerid", "");
    }


    /**
     * Returns an empty string when no id has been stored under mipush_registerid.
     */
    public static String getMipushRegisterId(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getString("mipush_registerid", "");
    }
    /**
     * Stores the id as given, replacing any earlier one.
     */
    public static void setMipushRegisterId(Context mContext,
                                           String mipushRegisterId) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("mipush_registerid", mipushRegisterId);
        editor.commit();
    }
    /**
     * Defaults to true until setSettingRecommendTopic stores false.
     */
    public static boolean isSettingRecommendTopic(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_recommend_topic", true);
    }
    public static void setSettingRecommendTopic(Context mContext,
                                                boolean isRecommendTopic) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_recommend_topic", isRecommendTopic);
        editor.commit();
    }

    /**
     * Unlike the other string getters here, the default is null rather than an empty string, so
     * callers must check for null before using the result.
     */
    public static String getSettingRecommendUsers(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getString("setting_recommend_users", null);
    }

    /**
     * The value is stored as one opaque string; this class does not split or parse it.
     */
    public static void setSettingRecommendUsers(Context mContext,
                                                String recommendUsers) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("setting_recommend_users", recommendUsers);
        editor.commit();
    }

    /**
     * Guide flags follow a shown-once pattern: false until the matching setter records that the
     * guide has been seen.
     */
    public static boolean isSettingGuideSmiling(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_guide_smiling", false);
    }

    /**
     * Takes no value and always writes true; only resetGuideSettings sets the flag back to false.
     */
    public static void setSettingGuideSmiling(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_guide_smiling", true);
        editor.commit();
    }

    /**
     * Same shown-once pattern, under its own key setting_guide_friend_from_register.
     */
    public static boolean isSettingGuideFriendFromRegister(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_guide_friend_from_register", false);
    }

    /**
     * Always writes true; cleared again only by resetGuideSettings.
     */
    public static void setSettingGuideFriendFromRegister(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_guide_friend_from_register", true);
        editor.commit();
    }

    /**
     * Inverted compared with the other guide flags: the default is true and the setter below
     * writes false. isArrowGuideDisabled depends on this direction.
     */
    public static boolean isSettingGuideFriend(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_guide_friend", true);
    }
    /**
     * Always writes false, which makes isArrowGuideDisabled return true from then on.
     */
    public static void setSettingGuideFriend(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_guide_friend", false);
        editor.commit();
    }
    /**
     * Defaults to false; setSettingGuidePickPhoto writes true.
     */
    public static boolean isSettingGuidePickPhoto(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_guide_pick_photo", false);
    }
    /**
     * Always writes true.
     */
    public static void setSettingGuidePickPhoto(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_guide_pick_photo", true);
        editor.commit();
    }
    /**
     * Defaults to false; setSettingGuideTopicDetail writes true.
     */
    public static boolean isSettingGuideTopicDetail(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_guide_topic_detail", false);
    }

    /**
     * Always writes true; resetGuideSettings clears it.
     */
    public static void setSettingGuideTopicDetail(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_guide_topic_detail", true);
        editor.commit();
    }

    /**
     * Defaults to false; setSettingGuideChat writes true.
     */
    public static boolean isSettingGuideChat(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_guide_chat", false);
    }

    /**
     * Always writes true; resetGuideSettings clears it.
     */
    public static void setSettingGuideChat(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_guide_chat", true);
        editor.commit();
    }

    /**
     * Puts five guide keys back to their defaults in a single commit: four to false and
     * setting_guide_friend to true. setting_guide_pick_photo and setting_guide_arrow are not
     * touched, so those guides stay marked as shown.
     */
    public static void resetGuideSettings(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_guide_topic_detail", false);
        editor.putBoolean("setting_guide_smiling", false);
        editor.putBoolean("setting_guide_chat", false);
        editor.putBoolean("setting_guide_friend_from_register", false);
        editor.putBoolean("setting_guide_friend", true);
        editor.commit();
    }

    /**
     * Returns an empty string when nothing has been stored under app_launch_ad.
     */
    public static String getAppLaunchAd(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);

        return settings.getString("app_launch_ad", "");
    }

    /**
     * Stores the string as given; its content is not interpreted here.
     */
    public static void setAppLaunchAd(Context mContext, String appLaunchAd) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("app_launch_ad", appLaunchAd);
        editor.commit();
    }
    /**
     * Keys in this group are upper-case. SharedPreferences keys are case-sensitive, so the exact
     * spelling, including ISSOHWCONTENT, must be kept to read values already stored.
     */
    public static boolean isSettingNotificationLed(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("SETTING_NOTIFICATION_LED", true);
    }

    public static void setSettingNotificationLed(Context mContext,
                                                 boolean isSettingLed) {
        SharedPreferences settings =mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SETTING_NOTIFICATION_LED", isSettingLed);
        editor.commit();
    }
    /**
     * Defaults to false, unlike the other notification flags, which default to true.
     */
    public static boolean isSettingNotificationShowContent(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("SETTING_NOTIFICATION_ISSOHWCONTENT", false);
    }
    public static void setSettingNotificationShowContent(Context mContext,
                                                         boolean showContent) {
        SharedPreferences settings =mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SETTING_NOTIFICATION_ISSOHWCONTENT", showContent);
        editor.commit();
    }
    /**
     * Defaults to true.
     */
    public static boolean isSettingNotificationShowWindowIcon(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("SETTING_NOTIFICATION_ISSHOWWINDOWICON", true);
    }
    public static void setSettingNotificationShowWindowIcon(Context mContext,
                                                         boolean showWindowIcon) {
        SharedPreferences settings =mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SETTING_NOTIFICATION_ISSHOWWINDOWICON", showWindowIcon);
        editor.commit();
    }

    /**
     * Defaults to true until setSettingPrivacySearchMe stores false.
     */
    public static boolean isSettingPrivacySearchMe(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_privacy_searchme", true);
    }
    public static void setSettingPrivacySearchMe(Context mContext,
                                                 boolean isSearchMe) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_privacy_searchme", isSearchMe);
        editor.commit();
    }

    /**
     * Returns the literal South when unset; any other string stored by the setter is returned
     * unchanged.
     */
    public static String getSettingWatermarkPosition(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getString("setting_watermark_position", "South");
    }

    public static void setSettingWatermarkPosition(Context context,
                                                   String position) {
        SharedPreferences settings = context.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("setting_watermark_position", position);
        editor.commit();
    }

    /**
     * Returns an empty string when nothing is stored; the content is an opaque string kept by the
     * setter below.
     */
    public static String getForceUpgradeBean(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getString("force_upgrade_bean", "");
    }
    public static void setForceUpgradeBean(Context mContext,
                                           String forceUpgradeBean ) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("force_upgrade_bean", forceUpgradeBean);
        editor.commit();
    }
    /**
     * Defaults to true until setAppMatchGift stores false.
     */
    public static boolean isAppMatchGift(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("app_matchgift", true);
    }

    public static void setAppMatchGift(Context mContext,
                                       boolean hasGift) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        // Chains edit, put and commit in one expression; the effect is the same as in the setters
        // above.
        settings.edit().putBoolean("app_matchgift", hasGift).commit();
    }

    /** Whether marking a topic "not interested" asks for a confirmation first (yes unless turned off). */
    public static boolean shouldConfirmNotInterested(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_confirm_not_interested", true);
    }
    /** The friends-feed arrow guide is off once the main screen has cleared its friend guide. */
    public static boolean isArrowGuideDisabled(Context mContext) {
        // Has no key of its own; it negates setting_guide_friend. It returns false by default and
        // after resetGuideSettings, and true once setSettingGuideFriend has run.
        return !isSettingGuideFriend(mContext);
    }

    /**
     * Uses setting_guide_arrow, which resetGuideSettings does not touch, so once set the arrow
     * guide stays marked as shown.
     */
    public static boolean isArrowGuideShown(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getBoolean("setting_guide_arrow", false);
    }

    /**
     * Always writes true; nothing in this class sets it back to false.
     */
    public static void setArrowGuideShown(Context mContext) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        settings.edit().putBoolean("setting_guide_arrow", true).commit();
    }

    /** The user the recommended-follow check last ran for. */
    public static String getSavedUserId(Context mContext) {
        // Returns an empty string before saveUserId has run, so the first comparison against a
        // real id sees a different value.
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        return settings.getString("recommend_saved_user_id", "");
    }

    /**
     * Overwrites the stored id with the value given.
     */
    public static void saveUserId(Context mContext, String userId) {
        SharedPreferences settings = mContext.getSharedPreferences("raltanix_sp",
                Context.MODE_PRIVATE);
        settings.edit().putString("recommend_saved_user_id", userId).commit();
    }
}

/*
 * Process-wide in-memory session state: user id, token, login profile, display mode, unread and
 * message counters, device id and push platform. init is called from the application's onCreate.
 * It loads display mode and token and, when logged in, rebuilds the login profile from person
 * preferences. Setters for token and display mode write through to preferences or Settings. User
 * id, device id and push platform are loaded lazily on first read and cached. clearLoginState
 * resets only the in-memory session fields, plus the stored display mode.
 */
package cc.raltanix.app.constants;

import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.models.MessageRefreshBean;
import cc.raltanix.app.receiver.push.PushPlatform;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.bugly.BuglyUtils;

import im.utils.preference.Settings;

import login.utils.LoginUtils;

public class GlobalVariable {
    /**
     * Created lazily by getInstance; the private constructor means every caller shares this one
     * object.
     */
    private static GlobalVariable instance;
    private String userId;
    private String token;
    /**
     * Starts at -1 and changes only through setUnreadCount.
     */
    private int unreadCount = -1;
    private int displayMode;

    private LoginInfoReturn.LoginInfo loginInfo = null;

    private MessageRefreshBean messageRefreshBean;

    private String deviceId = "";
    private String pushPlatform = "";

    private GlobalVariable() {
    }

    /**
     * Not synchronized; the first caller creates the instance, and init must still be called
     * separately to load stored state.
     */
    public static GlobalVariable getInstance() {
        if (instance == null) {
            instance = new GlobalVariable();

        }
        return instance;
    }

    public void init() {
        displayMode = Settings.getDisplayMode();

        // The token is loaded whether or not the user is logged in; userId is not set here and is
        // filled later by getUserId.
        token = new SharePreferencePersonUtil(MatchBoxActivityManager.appContext).getToken();

        if (LoginUtils.isLoggedIn()) {

            SharePreferencePersonUtil spu = new SharePreferencePersonUtil(MatchBoxActivityManager.appContext);
            // The profile is rebuilt field by field from preferences, including the token, and the
            // crash reporter's user info is then refreshed.
            loginInfo = new LoginInfoReturn.LoginInfo();
            loginInfo.setUser_id(spu.getUserId());
            loginInfo.setUsername(spu.getUserName());
            loginInfo.setAvatar(spu.getAvatar());
            loginInfo.setAvatar_org(spu.getAvatarOrg());
            loginInfo.setPrivate_code(spu.getPrivateCode());
            loginInfo.setToken_key(spu.getToken());
            BuglyUtils.setCrashUserInfo();
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Empty or null tokens are ignored, leaving both the stored and the in-memory token
        // unchanged.
        if (!TextUtils.isEmpty(token)) {
            new SharePreferencePersonUtil(MatchBoxActivityManager.appContext).setToken(token);
            this.token = token;
        }
    }

    public void setLoginInfo(LoginInfoReturn.LoginInfo loginInfo) {
        if (loginInfo != null) {
            // Fields are copied into the existing object rather than replacing it, so a reference
            // taken earlier from getLoginInfo sees the update; the token is not copied into the
            // profile but stored through setToken.
            if (this.loginInfo == null) {
                this.loginInfo = new LoginInfoReturn.LoginInfo();
            }
            this.loginInfo.setUser_id(loginInfo.getUser_id());
            this.loginInfo.setUsername(loginInfo.getUsername());
            this.loginInfo.setAvatar(loginInfo.getAvatar());
            this.loginInfo.setAvatar_org(loginInfo.getAvatar_org());
            this.loginInfo.setPrivate_code(loginInfo.getPrivate_code());
            userId = loginInfo.getUser_id();
            if (!TextUtils.isEmpty(loginInfo.getToken_key())) {
                setToken(loginInfo.getToken_key());
            }
            BuglyUtils.setCrashUserInfo();
        }
    }

    public LoginInfoReturn.LoginInfo getLoginInfo() {
        return this.loginInfo;
    }

    public String getUserId() {
        // With no cached id, it is read from preferences; the result is never null, "" when
        // nothing is stored.
        if (TextUtils.isEmpty(userId)) {
            SharePreferencePersonUtil spu = new SharePreferencePersonUtil(MatchBoxActivityManager.appContext);
            if (!StringUtil.isEmpty(spu.getUserId())) {
                userId = spu.getUserId();
            }
        }

        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public MessageRefreshBean getMessageRefreshBean() {
        // Created on first use so the count setters below always have a bean to work on.
        if (messageRefreshBean == null) {
            messageRefreshBean = new MessageRefreshBean();
        }
        return messageRefreshBean;
    }

    public void setMessageRefreshBean(MessageRefreshBean messageRefreshBean) {
        this.messageRefreshBean = messageRefreshBean;
    }

    public void setFriendMsgCount(int friendCount) {
        getMessageRefreshBean().getData().setFriendCount(friendCount);
    }

    public void setSquareMsgCount2(int squareMsgCount2) {
        getMessageRefreshBean().getData().setSquareMsgCount(squareMsgCount2);
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        // The mode is also persisted through Settings, so init restores it at the next start.
        this.displayMode = displayMode;
        Settings.setDisplayMode(displayMode);
    }

    public void clearLoginState() {
        // Only in-memory fields are cleared here; setDisplayMode(0) also writes 0 through
        // Settings.
        userId = null;
        token = null;
        setDisplayMode(0);
        loginInfo = null;
    }

    public String getDeviceId() {
        // Computed on first use and cached; an empty result is computed again on the next call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = StringUtil.getDeviceId(MatchBoxActivityManager.appContext);
        }
        return deviceId;
    }

    public String getPushPlatform() {
        if (TextUtils.isEmpty(pushPlatform)) {
            pushPlatform = PushPlatform.getPlatform(MatchBoxActivityManager.appContext);
        }
        return pushPlatform;
    }

    /**
     * True when the detected platform is JPush, which MatchBoxActivityManager.initPush uses to
     * choose between JPush and MiPush.
     */
    public boolean isPushSupported() {
        return PushPlatform.isJPush(getPushPlatform());
    }

    public String getSavedPreference() {
        return isPushSupported() ? SharePreferenceUtil.getMipushRegisterId(MatchBoxActivityManager.appContext) : SharePreferenceUtil.getMipushRegisterId(MatchBoxActivityManager.appContext);
    }
}

/*
 * Static helpers for login state. They compare platform and login-type codes, store the user id
 * and token in preferences, map ShareSDK platforms to the codes "tencent", "weixin", "sina" and
 * "phone", show error toasts and log out. The is* checks compare against the same literals that
 * getPlatformType returns, so changing one set of strings means changing the other. logout runs
 * clearLoginData and then redirectToLogin. clearLoginData tears down the server session, chat
 * client, database, AVUser session, push alias, caches and preferences before it sends the logout
 * broadcast. Preferences are read through a new SharePreferencePersonUtil on the application
 * context on each call.
 */
package login.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.receiver.broadcast.BroadcastHelper;
import cc.raltanix.app.receiver.push.PushTagUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.bugly.BuglyUtils;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import de.greenrobot.event.EventBus;

import im.event.IMMsgCountChangeEvent;
import im.im.data.cache.CacheUtils;
import im.im.data.db.greendao.DbManager;
import im.im.manage.ChatManager;
import im.utils.MatchBoxAVUser;
import im.utils.preference.Settings;

import login.net.UserCom;
import login.ui.activity.ToLoginActivity;

/**
 * 用户登录相关工具类
 */

public class LoginUtils {

    /**
     * 是否中国区号
     * @param countryCode 国家代码
     * @return boolean
     */
    public static  boolean isChinaCountryCode(String countryCode) {
        // Comparing from the literal makes null return false; "+86" also returns false, so callers
        // pass the bare code, e.g. after stripPlusSign.
        if ("86".equals(countryCode)) {
            return true;
        }
        return false;
    }
    /**
     * 是否登录
     * @return boolean
     */
    public static boolean isLoggedIn() {
        // Both user id and user name must be non-empty; a stored token alone does not count as
        // logged in.
        SharePreferencePersonUtil mSharePreferenceUtil = new SharePreferencePersonUtil(MatchBoxActivityManager.appContext);
        if (StringUtil.isEmpty(mSharePreferenceUtil.getUserId()) || TextUtils.isEmpty(mSharePreferenceUtil.getUserName())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否是腾讯平台
     * @param platform 平台名称
     * @return boolean
     */
    public static boolean isTencentPlatform(String platform) {

       // "tencent" is the code getPlatformType gives for QZone; the literal-first comparison
       // returns false for null.
       if ("tencent".equals(platform)) {
           return true;
       }
        return false;
    }

    /**
     * 是否是微信
     * @param platform 平台名称
     * @return boolean
     */
    public static boolean isWeixinPlatform(String platform) {

       if ("weixin".equals(platform)) {
           return true;
       }
        return false;
    }
    /**
     * 是否是新浪微博
     * @param platform 平台名称
     * @return boolean
     */
    public static boolean isSinaPlatform(String platform) {

       if ("sina".equals(platform)) {
           return true;
       }
        return false;
    }

    /**
     * 是否是手机登录
     * @param loginType 登录方式
     * @return boolean
     */
    public static boolean isPhoneLogin(String loginType) {

       // isPhoneLogin and isPhoneAccount test the same "phone" value, which getPlatformType also
       // returns for any platform it does not recognise.
       if ("phone".equals(loginType)) {
           return true;
       }
        return false;
    }

    /**
     * 是否是手机账号
     * @param loginType 登录方式
     * @return boolean
     */
    public static boolean isPhoneAccount(String loginType) {

       if ("phone".equals(loginType)) {
           return true;
       }
        return false;
    }


    /**
     * 是否有用户Token
     * @return boolean
     */
    public static boolean hasCachedToken() {
        String token = new SharePreferencePersonUtil(MatchBoxActivityManager.appContext).getToken();
        // TextUtils.isEmpty treats both null and "" as absent, so the empty string written by
        // clearToken reads as no token.
        if (TextUtils.isEmpty(new SharePreferencePersonUtil(MatchBoxActivityManager.appContext).getToken())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 清除用户token
     */
    public static void clearToken() {
        // The key is kept and set to "" rather than removed; hasCachedToken treats that as no
        // token.
        new SharePreferencePersonUtil(MatchBoxActivityManager.appContext).setToken("");
    }

    /**
     * 登录成功后保存信息到用户信息到APP，SDK
     * @param uid 用户ID
     * @param token 用户Token
     */
    public static void saveCredentials(String uid,String token){

        SharePreferencePersonUtil mSharePreferenceUtil = new SharePreferencePersonUtil(MatchBoxActivityManager.appContext);
        // Only token and user id are written here, so isLoggedIn stays false until a user name is
        // also stored.
        mSharePreferenceUtil.setToken(token);
        mSharePreferenceUtil.setUserId(uid);
    }

    /**
     * 返回平台类型
     * @param platform 微信，QQ等平台
     * @return  微信，QQ等平台
     */
    public static String getPlatformType(Platform platform) {
        // Matching is by ShareSDK platform name; any other platform falls through to "phone". A
        // null platform throws NullPointerException.
        if (platform.getName().equals(QZone.NAME)) {
            return "tencent";
        } else if (platform.getName().equals(Wechat.NAME)) {
            return "weixin";
        } else if (platform.getName().equals(SinaWeibo.NAME)) {
            return "sina";
        } else {
            return "phone";
        }
    }

    /**
     * 返回手机登录类型
     * @return  手机类型
     */
    public static String getPhoneType() {
        return "phone";
    }

    /**
     * 去掉电话中的“+”号
     * @param phone 电话
     * @return 电话
     */
    public static String stripPlusSign(String phone) {
        // Removes every "+", e.g. "+86" becomes "86", which isChinaCountryCode then accepts; a
        // null phone throws.
        return phone.replace("+", "");
    }

    /**
     * 根据登录异常代码提示相应的错误
     * @param activity activity
     * @param throwable 错误异常
     */
    public static void showLoginError(final Activity activity, final Throwable throwable) {
        // Returns without a toast when there is no activity, the activity is finishing, or there
        // is no throwable.
        if (activity == null || activity.isFinishing() || throwable == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Class.toString gives "class " plus the fully qualified name, so indexOf
                    // finds the simple name whatever the package; any other exception shows no
                    // toast.
                    String errorMsg = throwable.getClass().toString();
                    if (errorMsg.indexOf("WechatClientNotExistException") >= 0
                            || errorMsg.indexOf("WechatTimelineNotSupportedException") >= 0) {
                        ToastUtil.showToast(activity, activity.getString(R.string.wechat_client_inavailable));
                    } else if (errorMsg.indexOf("GooglePlusClientNotExistException") >= 0) {
                        ToastUtil.showToast(activity, activity.getString(R.string.google_plus_client_inavailable));
                    } else if (errorMsg.indexOf("QQClientNotExistException") >= 0) {
                        ToastUtil.showToast(activity, activity.getString(R.string.qq_client_inavailable));
                    }
                } catch (Exception e) {
                    // Errors from resource lookup or toasting are caught so the Runnable cannot
                    // throw on the UI thread.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 退出登录,清除数据
     * @param context context
     */
    public static void logout(Context context) {
        // Data is cleared first, while the context is still valid; the activity is finished only
        // afterwards.
        clearLoginData(context);
        redirectToLogin(context);
    }

    /**
     * 清除数据
     * @param context context
     */
    public static void clearLoginData(Context context) {
        // 退出时，注销服务端用户
        logoutServer(context);
        // 注销聊天服务
        ChatManager.getInstance().closeClient((AVIMClientCallback) null);
        //清除缓存代码
        DbManager.release();

        // Each logout call is wrapped on its own, so a failure here does not stop the later
        // cleanup steps.
        try {
            AVUser.logOut();
        } catch (Exception e) {
            e.printStackTrace();

        }

        new PushTagUtil().clearAlias(context);
        //清除本地缓存
        CacheUtils.clear();
        GlobalVariable.getInstance().clearLoginState();
        try {
            MatchBoxAVUser.logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the IM display mode and user id to 0 and "".
        Settings.setDisplayMode(0);
        Settings.setUserId("");
        IMMsgCountChangeEvent msgcountEvent=new IMMsgCountChangeEvent();
        // A fresh event is posted after the database release and cache clear, so subscribers react
        // to the cleared message data.
        EventBus.getDefault().post(msgcountEvent);
        // Clears the person preferences, including the token and user id written by
        // saveCredentials, so isLoggedIn and hasCachedToken return false afterwards.
        clearUserPrefs(context);
        //上传userID给bugly
        BuglyUtils.setCrashUserInfo();
        //清除极光通知栏消息
        JPushInterface.clearAllNotifications(context);

        // Sent last, after all local login state has been cleared.
        BroadcastHelper.getInstance().sendLogoutBroadcast(context);


    }

    /**
     * 服务端用户退出
     * @param context
     */
    public static void logoutServer(Context context) {
        // clearLoginData calls this first, before GlobalVariable's login state is cleared, so the
        // user id read here is still the logged-in one.
        UserCom.logout(context, GlobalVariable.getInstance().getUserId(), null, null);
    }

    /**
     * 启动登录界面
     * @param context
     */
    public static void redirectToLogin(Context context) {
        // Only an Activity context is redirected and finished; for any other context the data
        // stays cleared but no screen changes.
        if (context != null && (context instanceof Activity)) {
            ToLoginActivity.start(context);
            ((Activity) context).finish();
        }
    }

    private static void clearUserPrefs(Context context) {
        new SharePreferencePersonUtil(context).clear();
    }
    /**
     * 取字符串前缀 如pa_cm1200666 取pa
     * @param input 输入得字符串
     * @return String
     */
    public static String getPrefixBeforeUnderscore(String input) {
        // Example: "pa_cm1200666" splits to ["pa", "cm1200666"] and gives "pa"; "_x" gives ""; ""
        // gives [""] and returns ""; "___" splits to an empty array because trailing empty strings
        // are dropped, so the input is returned whole.
        String[] tmp = input.split("_");
        if (tmp==null) {
            return input;
        }
        return tmp.length>0&&input.length()>0?tmp[0]:input;
    }
}

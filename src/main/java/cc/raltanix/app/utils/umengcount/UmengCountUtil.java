/*
 * Keeps one lazily created instance holding the application context and sends one fixed analytics
 * event name per method through MobclickAgent.
 */
package cc.raltanix.app.utils.umengcount;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts user actions as analytics events.
 */
public class UmengCountUtil {

    private static UmengCountUtil instance;
    private final Context context;

    private UmengCountUtil(Context context) {
        // The application context keeps the static instance from holding an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so two first calls cannot create two instances; the context passed on later
     * calls is ignored.
     */
    public static synchronized UmengCountUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UmengCountUtil(context);
        }
        return instance;
    }

    public void countFriendTab() {
        MobclickAgent.onEvent(context, "tab_friend");
    }

    public void countTopicTab() {
        MobclickAgent.onEvent(context, "tab_topic");
    }

    public void countBoxTab() {
        MobclickAgent.onEvent(context, "tab_box");
    }

    public void countPersonTab() {
        MobclickAgent.onEvent(context, "tab_person");
    }

    public void countWechatInvite() {
        MobclickAgent.onEvent(context, "invite_wechat");
    }

    public void countQqInvite() {
        MobclickAgent.onEvent(context, "invite_qq");
    }
}

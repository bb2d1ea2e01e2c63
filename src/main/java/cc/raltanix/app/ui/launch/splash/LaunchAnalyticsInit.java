package cc.raltanix.app.ui.launch.splash;

import android.content.Context;

import cc.raltanix.app.utils.umengcount.UmengCountUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics set-up for the start: crash catching stays with the crash reporter (as in the
 * Application's set-up), and the app's counter is created on the application context, so the
 * counts of later screens never hold the splash.
 */
public class LaunchAnalyticsInit {

    public static void init(Context context) {
        MobclickAgent.setCatchUncaughtExceptions(false);
        UmengCountUtil.getInstance(context.getApplicationContext());
    }
}

package cc.raltanix.app.ui.launch.stats;

import android.content.Context;

import cc.raltanix.app.MatchBoxActivityManager;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts each start of the app with the analytics agent, telling a cold start (no screen of the
 * app open yet) from a return to a running app.
 */
public class LaunchStatsReporter {

    public static final String EVENT_COLD_START = "launch_cold";
    public static final String EVENT_WARM_START = "launch_warm";

    public static void init(Context context) {
        // The splash registers itself in onCreate, so it alone on the stack still means a cold start.
        boolean coldStart = MatchBoxActivityManager.getActivityStack().size() <= 1;
        MobclickAgent.onEvent(context, coldStart ? EVENT_COLD_START : EVENT_WARM_START);
    }
}

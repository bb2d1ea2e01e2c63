package cc.raltanix.app.ui.launch.uzi;

import android.content.Context;

import cc.raltanix.app.utils.bugly.BuglyUtils;

/**
 * Crash reports of this run carry the stored user (id, name, login type), so a crash during the
 * start can be traced to its account.
 */
public class LaunchCrashReporter {

    public static void init(Context context) {
        BuglyUtils.setCrashUserInfo();
    }
}

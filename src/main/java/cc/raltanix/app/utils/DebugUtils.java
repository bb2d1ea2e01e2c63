package cc.raltanix.app.utils;

import cc.raltanix.app.MatchBoxActivityManager;

/**
 * Whether this is a debug build: the installed app is debuggable. Debug logging and crash-report
 * debugging follow it.
 */
public class DebugUtils {

    public static boolean isDebug() {
        return MatchBoxActivityManager.appContext != null
                && AppInfoUtils.isDebuggable(MatchBoxActivityManager.appContext);
    }
}

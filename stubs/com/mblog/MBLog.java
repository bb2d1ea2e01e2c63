// Stand-in for the maker's network logger (com.mblog.MBLog): writes each LogNetModel to
// android.util.Log under the tag "MBLog". log() writes at DEBUG level and only in debug mode;
// logWithLevel() writes at the given android.util.Log priority (6 = ERROR) always.
package com.mblog;

import android.util.Log;

public class MBLog {
    private static final String TAG = "MBLog";
    private static boolean debugMode;

    public static void init() {
        Log.i(TAG, "network log started");
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void log(LogNetModel model) {
        if (debugMode) {
            Log.d(TAG, model.toString());
        }
    }

    public static void logWithLevel(int level, LogNetModel model) {
        Log.println(level, TAG, model.toString());
    }
}

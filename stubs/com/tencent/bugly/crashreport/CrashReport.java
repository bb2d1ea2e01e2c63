// Stand-in for the Bugly crash reporter (com.tencent.bugly.crashreport.CrashReport); the report
// service is not rebuilt. It keeps the user id, user data and scene tag the app sets and writes each
// caught exception with them to android.util.Log (tag "CrashReport"); nothing is uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String userId;
    private static int sceneTag;
    private static String appChannel;
    private static final Map<String, String> userData = new LinkedHashMap<String, String>();

    public static class UserStrategy {
        private String appChannel;
        private String libBuglySOFilePath;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setLibBuglySOFilePath(String path) {
            this.libBuglySOFilePath = path;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        appChannel = strategy != null ? strategy.appChannel : null;
        if (debug) {
            Log.d(TAG, "crash report for " + appId + " channel " + appChannel
                    + (strategy != null && strategy.libBuglySOFilePath != null ? " native logs " + strategy.libBuglySOFilePath : ""));
        }
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "user " + userId + " scene " + sceneTag + " channel " + appChannel + " data " + userData, throwable);
    }

    public static void setUserSceneTag(Context context, int tag) {
        sceneTag = tag;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void setUserId(String id) {
        userId = id;
    }
}

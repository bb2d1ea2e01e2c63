// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent); the analytics
// service is not rebuilt. Page visits (with the time spent on the page) and counted events (with
// their count in this run) are written to android.util.Log (tag "MobclickAgent"); nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static String currentPage;
    private static long resumedAt;
    private static final Map<String, Integer> eventCounts = new HashMap<String, Integer>();

    /** This stand-in never catches crashes, so there is nothing to turn on or off. */
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onResume(Context context) {
        currentPage = context.getClass().getSimpleName();
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause(Context context) {
        String page = context.getClass().getSimpleName();
        if (page.equals(currentPage)) {
            Log.d(TAG, "page " + page + " " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
            currentPage = null;
        }
    }

    public static synchronized void onEvent(Context context, String eventId) {
        Integer count = eventCounts.get(eventId);
        count = count == null ? 1 : count + 1;
        eventCounts.put(eventId, count);
        Log.d(TAG, "event " + eventId + " #" + count);
    }
}

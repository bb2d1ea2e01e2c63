package cc.raltanix.app.ui.thread.util;

import android.text.TextUtils;

/**
 * Reads the string flags and counters the thread rows carry ("1"/"0", "yes", relations, counts).
 */
public class Util {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** "1" or "true" (any case). */
    public static boolean isTrue(String flag) {
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }

    /** "yes" (any case), or whatever isTrue accepts. */
    public static boolean isYes(String flag) {
        return "yes".equalsIgnoreCase(flag) || isTrue(flag);
    }

    /** The current user follows the other one: relation "follow" or "followfans". */
    public static boolean isFollowed(String relation) {
        return "follow".equalsIgnoreCase(relation) || "followfans".equalsIgnoreCase(relation);
    }

    /** A count one higher; text that is no number counts as 0. */
    public static String increase(String count) {
        return String.valueOf(toCount(count) + 1);
    }

    /** A count one lower, never below 0. */
    public static String decrease(String count) {
        return String.valueOf(Math.max(0, toCount(count) - 1));
    }

    private static int toCount(String count) {
        try {
            return Integer.parseInt(count.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

package cc.raltanix.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats points in time for display.
 */
public class TimeUtils {

    /**
     * Formats a time in milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss" in the device's zone.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}

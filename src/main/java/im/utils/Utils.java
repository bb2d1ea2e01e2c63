package im.utils;

import android.app.NotificationManager;
import android.content.Context;

import java.util.UUID;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.utils.ToastUtil;

/**
 * Small helpers of the chat part: toasts without a context, notifications and unique ids.
 */
public class Utils {

    /**
     * Shows a short toast through the application context.
     */
    public static void showToast(String message) {
        ToastUtil.showToast(MatchBoxActivityManager.appContext, message);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * A new id that no other message or file has.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * A unique file name part: the current time followed by a random id.
     */
    public static String uniqueName() {
        return System.currentTimeMillis() + "_" + generateId();
    }
}

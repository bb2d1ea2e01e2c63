/*
 * Shows short toasts through one cached Toast, so a new message replaces the text of the toast
 * already showing instead of queueing another; both overloads share that instance.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

/**
 * 为了防止短时间重复弹出toast
 */
public class ToastUtil {
    private static Toast toast = null;

    public static void showToast(Context context, String content) {
        if (!android.text.TextUtils.isEmpty(content) && context != null) {
            if (toast == null) {
                // Built from the application context so the cached instance keeps no Activity
                // alive.
                toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
            } else {
                toast.setText(content);
            }
            toast.show();
        }
    }
    public static void showToast(Context context, int resId) {
        try {
            // A resId of 0 is skipped; an id that does not resolve throws NotFoundException, which
            // is caught below.
            if (resId != 0 && context != null) {
                if (toast == null) {
                    toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(resId);
                }
                toast.show();
            }
        } catch (Resources.NotFoundException e) {
        }
    }

}

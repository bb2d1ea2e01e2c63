package cc.raltanix.app.utils;

import android.os.Build;

/**
 * Version facts about the device the app runs on.
 */
public class AppVersionUtils {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}

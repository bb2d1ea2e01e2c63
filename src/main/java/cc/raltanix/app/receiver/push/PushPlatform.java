package cc.raltanix.app.receiver.push;

import android.content.Context;
import android.os.Build;

/**
 * The push channel of this device: Xiaomi's own push on Xiaomi phones, JPush on all others. The
 * name is sent to the back end as the push "type".
 */
public class PushPlatform {

    public static final String JPUSH = "jpush";
    public static final String MIPUSH = "mipush";

    public static String getPlatform(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? MIPUSH : JPUSH;
    }

    public static boolean isJPush(String platform) {
        return !MIPUSH.equals(platform);
    }
}

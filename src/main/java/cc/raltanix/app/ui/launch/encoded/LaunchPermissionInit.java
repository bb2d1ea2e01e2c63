package cc.raltanix.app.ui.launch.encoded;

import android.app.Activity;

import com.karumi.dexter.Dexter;

/**
 * Readies the runtime-permission library before the splash asks for its permissions; the
 * Application does the same at start, this covers a splash opened before that set-up.
 */
public class LaunchPermissionInit {

    public static void init(Activity activity) {
        Dexter.initialize(activity.getApplicationContext());
    }
}

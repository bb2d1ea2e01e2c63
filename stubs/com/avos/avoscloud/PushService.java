/*
 * Stand-in for the cloud SDK (com.avos.avoscloud): push set-up. It keeps the activity a tapped
 * push would open; the in-process cloud sends no pushes.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activityClass) {
        LocalCloud.defaultPushActivity = activityClass;
    }
}

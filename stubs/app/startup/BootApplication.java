// Stand-in for the maker's start-up shell (app.startup.BootApplication): its hook runs from the
// Application's attachBaseContext. There is no packed code to unpack here, so it only logs the call.
package app.startup;

import android.content.Context;
import android.util.Log;

public class BootApplication {
    private static final String TAG = "BootApplication";

    public static void uncm(Context context) {
        Log.d(TAG, "start-up shell attached to " + context.getPackageName());
    }
}

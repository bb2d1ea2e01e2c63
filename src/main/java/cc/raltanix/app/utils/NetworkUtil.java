/*
 * Reports whether the device has an active network that is currently available, asking the
 * ConnectivityManager obtained from the application context.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        boolean result;

        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields false, as does a missing active network.
        if (cm == null) {
            result = false;
        } else {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            result = netInfo != null && netInfo.isAvailable();
        }
        return result;
    }

}

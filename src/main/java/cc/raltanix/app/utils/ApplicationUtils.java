package cc.raltanix.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cc.raltanix.app.R;

/**
 * The in-app "comment" link: opens this app's page in the installed app store, where the user can
 * rate and review it.
 */
public class ApplicationUtils {

    public static void openMarketComment(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, R.string.launch_no_market);
        }
    }
}

package cc.raltanix.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NetworkUtil;
import cc.raltanix.app.utils.ToastUtil;

import im.im.manage.ChatManager;

/**
 * Follows the connectivity broadcasts of the main screen. When the network is lost the user is
 * told once; when it comes back the chat connection of the logged-in user is opened again. A null
 * intent (the main screen's first direct call) only records the current state.
 */
public class NetStateReceiver extends BroadcastReceiver {

    private Boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean available = NetworkUtil.isNetworkAvailable(context.getApplicationContext());
        boolean changed = connected != null && connected != available;
        connected = available;
        if (intent == null || !changed) {
            return;
        }
        if (available) {
            if (!ChatManager.getInstance().isConnected()) {
                ChatManager.getInstance().openWithCurrentUser(null);
            }
        } else {
            ToastUtil.showToast(context, R.string.http_error_msg_nolink);
        }
    }
}

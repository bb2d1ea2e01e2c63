package cc.raltanix.app.receiver.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.services.MessageRefreshService;

/**
 * Sends the app's local broadcasts that the main screen listens for (see
 * CommunityMainActivity's msgReceiver), and asks the message refresh service for fresh counts.
 */
public class BroadcastHelper {

    public static final String ACTION_REFRESH_FRIENDCOUNT = "ACTION_REFRESH_FRIENDCOUNT";
    public static final String ACTION_LOGOUT = "ACTION_LOGOUT";

    private static BroadcastHelper instance;

    public static synchronized BroadcastHelper getInstance() {
        if (instance == null) {
            instance = new BroadcastHelper();
        }
        return instance;
    }

    private BroadcastHelper() {
    }

    /** Starts (or wakes) the refresh service, which fetches the unread counts and broadcasts them. */
    public void sendMessageRefresh(Context context) {
        context.startService(new Intent(context, MessageRefreshService.class));
    }

    /**
     * The friends feed was read: its new-row count takes the app's unread count (cleared by the
     * feed before this call) and the main screen redraws the friend tab's dot from it.
     */
    public void sendUnreadBroadcast(Context context) {
        GlobalVariable.getInstance().setFriendMsgCount(GlobalVariable.getInstance().getUnreadCount());
        send(context, ACTION_REFRESH_FRIENDCOUNT);
    }

    /** The user logged out: the main screen closes. */
    public void sendLogoutBroadcast(Context context) {
        send(context, ACTION_LOGOUT);
    }

    private void send(Context context, String action) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(action));
    }
}

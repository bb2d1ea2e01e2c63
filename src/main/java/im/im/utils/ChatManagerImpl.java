package im.im.utils;

import android.content.Context;

/**
 * The chat manager's helper, bound to the application context.
 */
public class ChatManagerImpl implements ChatManagerHelper {

    private final Context context;

    public ChatManagerImpl(Context context) {
        this.context = context.getApplicationContext();
    }
}

package cc.raltanix.app.receiver.mipush;

import android.content.Context;

import cc.raltanix.app.models.PushMessageBean;
import cc.raltanix.app.ui.community.CommunityMainActivity;

/**
 * Opens the page a tapped push is about. Pushes about messages (chats and the notices for
 * comments, likes, forwards and follows) open the message tab; any other push opens the main
 * screen on its first tab.
 */
public class PushJumpUtil {

    public static final int PAGE_MESSAGE = 2;

    public static void jump(Context context, PushMessageBean pushMessage) {
        String type = pushMessage == null ? null : pushMessage.getType();
        if (isMessageType(type)) {
            CommunityMainActivity.startNewTask(context, PAGE_MESSAGE, null);
        } else {
            CommunityMainActivity.startNewTask(context, 0, null);
        }
    }

    private static boolean isMessageType(String type) {
        return "message".equals(type) || "chat".equals(type) || "comment".equals(type)
                || "zan".equals(type) || "forward".equals(type) || "follow".equals(type);
    }
}

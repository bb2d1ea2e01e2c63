package im.im;

import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

/**
 * A text message of the chat history kept by the earlier version of the app, fetched from the
 * app's server and stored with the other messages. It is shown and stored as a text message.
 */
public class AVIMOldVersionMessage extends AVIMTextMessage {
}

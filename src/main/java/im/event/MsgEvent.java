/*
 * Carries one received typed chat message to event subscribers; the message is set once at
 * construction.
 */
package im.event;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * Posted when a chat message arrived.
 */
public class MsgEvent {
    private final AVIMTypedMessage message;

    public MsgEvent(AVIMTypedMessage message) {
        this.message = message;
    }

    public AVIMTypedMessage getMessage() {
        return message;
    }
}

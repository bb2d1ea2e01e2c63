/*
 * Stand-in for the cloud SDK (com.avos.avoscloud.im.v2): the app-wide message and conversation
 * handlers. A message that reaches an open client goes, on the main thread, to every handler
 * registered for a class the message is an instance of.
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers sit in two parallel lists matched by index. deliver copies both lists under the class
 * lock and then calls each matching handler in the caller's thread, outside the lock. A handler
 * registered during a delivery is not called for that message.
 */
public class AVIMMessageManager {

    private static final List<Class<? extends AVIMTypedMessage>> handledClasses = new ArrayList<Class<? extends AVIMTypedMessage>>();
    private static final List<AVIMTypedMessageHandler<?>> handlers = new ArrayList<AVIMTypedMessageHandler<?>>();
    private static AVIMConversationEventHandler conversationEventHandler;

    public static synchronized void registerMessageHandler(Class<? extends AVIMTypedMessage> messageClass,
            AVIMTypedMessageHandler<?> handler) {
        handledClasses.add(messageClass);
        handlers.add(handler);
    }

    static synchronized void clearHandlers() {
        handledClasses.clear();
        handlers.clear();
        conversationEventHandler = null;
    }

    public static void setConversationEventHandler(AVIMConversationEventHandler handler) {
        conversationEventHandler = handler;
    }

    static AVIMConversationEventHandler getConversationEventHandler() {
        return conversationEventHandler;
    }

    /** Rebuilds a typed message, of the type it names, from its content (AVIMTypedMessage.getContent()). */
    public static AVIMTypedMessage parseTypedMessage(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int type = json.getInt("type");
            AVIMReservedMessageType reserved = AVIMReservedMessageType.getAVIMReservedMessageType(type);
            AVIMTypedMessage message;
            if (reserved == AVIMReservedMessageType.TextMessageType) {
                message = new AVIMTextMessage();
            } else if (reserved == AVIMReservedMessageType.ImageMessageType) {
                message = new AVIMImageMessage();
            } else if (reserved == AVIMReservedMessageType.AudioMessageType) {
                message = new AVIMAudioMessage();
            } else if (reserved == AVIMReservedMessageType.FileMessageType) {
                message = new AVIMFileMessage();
            } else {
                message = new AVIMTypedMessage(type);
            }
            message.readContent(json);
            return message;
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a typed message: " + content, e);
        }
    }

    /** A separate message with the same content, conversation, sender, id, time, status and direction. */
    static AVIMMessage copyOf(AVIMMessage message) {
        AVIMMessage copy;
        if (message instanceof AVIMTypedMessage) {
            copy = parseTypedMessage(message.getContent());
        } else {
            copy = new AVIMMessage();
            copy.content = message.getContent();
        }
        copy.setConversationId(message.getConversationId());
        copy.setFrom(message.getFrom());
        copy.setMessageId(message.getMessageId());
        copy.setTimestamp(message.getTimestamp());
        copy.setMessageStatus(message.getMessageStatus());
        copy.setMessageIOType(message.getMessageIOType());
        return copy;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void deliver(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
        List<Class<? extends AVIMTypedMessage>> classes;
        List<AVIMTypedMessageHandler<?>> registered;
        synchronized (AVIMMessageManager.class) {
            classes = new ArrayList<Class<? extends AVIMTypedMessage>>(handledClasses);
            registered = new ArrayList<AVIMTypedMessageHandler<?>>(handlers);
        }
        for (int i = 0; i < registered.size(); i++) {
            if (classes.get(i).isInstance(message)) {
                ((AVIMTypedMessageHandler) registered.get(i)).onMessage(message, conversation, client);
            }
        }
    }
}

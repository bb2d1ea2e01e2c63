/*
 * Stand-in for the cloud SDK (com.avos.avoscloud.im.v2): not an SDK class, but the in-process chat
 * server that the stand-in chat classes share. It keeps the clients by id (open or closed) and
 * each conversation's record: creator, members, attributes, times and the messages sent in it.
 * Each client sees a conversation through its own AVIMConversation, refreshed from the record.
 * The server lives in the app's process: a new application (AVOSCloud.initialize with another
 * context) starts with no conversations and no message handlers.
 */
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalIMServer {

    static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();
    static final Map<String, ConversationRecord> conversations = new HashMap<String, ConversationRecord>();

    private LocalIMServer() {
    }

    /** A new app process: the conversations and the handlers of the previous one are gone. */
    public static void newProcess() {
        synchronized (LocalIMServer.class) {
            conversations.clear();
        }
        AVIMMessageManager.clearHandlers();
    }

    static final class ConversationRecord {
        String conversationId;
        String creator;
        List<String> members;
        Map<String, Object> attributes;
        Date createdAt;
        Date updatedAt;
        final List<AVIMMessage> messages = new ArrayList<AVIMMessage>();

        /** The value a conversation query compares or orders by: "attr.KEY" is an attribute. */
        Object valueOf(String key) {
            if (key.startsWith("attr.")) {
                return attributes.get(key.substring("attr.".length()));
            } else if ("creator".equals(key)) {
                return creator;
            } else if ("createdAt".equals(key)) {
                return createdAt;
            } else if ("updatedAt".equals(key)) {
                return updatedAt;
            }
            return attributes.get(key);
        }
    }
}

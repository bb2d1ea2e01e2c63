/*
 * Stand-in for the cloud SDK (com.avos.avoscloud.im.v2): a chat client of the in-process server,
 * one per client id. Once open it can create and query conversations, and it receives the
 * messages that other clients send in its conversations. Calls back on the main thread. There is
 * no connection to lose; the client event handler hears only that the account signed in on
 * another device (openOnAnotherDevice).
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.LocalCloud;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {

    private static AVIMClientEventHandler clientEventHandler;

    private final String clientId;
    private boolean open;
    private final Map<String, AVIMConversation> conversations = new HashMap<String, AVIMConversation>();

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        synchronized (LocalIMServer.class) {
            AVIMClient client = LocalIMServer.clients.get(clientId);
            if (client == null) {
                client = new AVIMClient(clientId);
                LocalIMServer.clients.put(clientId, client);
            }
            return client;
        }
    }

    public static void setClientEventHandler(AVIMClientEventHandler handler) {
        clientEventHandler = handler;
    }

    public String getClientId() {
        return clientId;
    }

    public void open(AVIMClientCallback callback) {
        open = true;
        LocalCloud.log("client opened: " + clientId);
        answer(callback);
    }

    public void close(AVIMClientCallback callback) {
        open = false;
        LocalCloud.log("client closed: " + clientId);
        answer(callback);
    }

    /**
     * The account of that id signs in on another device: its open client here is closed and the
     * client event handler is told it went offline (code 4111, as the chat service says so).
     */
    public static void openOnAnotherDevice(String clientId) {
        final AVIMClient client = openClient(clientId);
        if (client == null) {
            return;
        }
        client.open = false;
        LocalCloud.log("client opened on another device: " + clientId);
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                if (clientEventHandler != null) {
                    clientEventHandler.onClientOffline(client, 4111);
                }
            }
        });
    }

    private void answer(final AVIMClientCallback callback) {
        if (callback != null) {
            LocalCloud.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(AVIMClient.this, null);
                }
            });
        }
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /** The creator is a member too. The other members' open clients are told they were invited. */
    public void createConversation(List<String> members, Map<String, Object> attributes,
            final AVIMConversationCreatedCallback callback) {
        final AVIMException error = checkOpen();
        AVIMConversation conversation = null;
        if (error == null) {
            LocalIMServer.ConversationRecord record = new LocalIMServer.ConversationRecord();
            record.conversationId = LocalCloud.newId();
            record.creator = clientId;
            record.members = new ArrayList<String>(members);
            if (!record.members.contains(clientId)) {
                record.members.add(clientId);
            }
            record.attributes = attributes != null ? new HashMap<String, Object>(attributes) : new HashMap<String, Object>();
            record.createdAt = record.updatedAt = new Date();
            synchronized (LocalIMServer.class) {
                LocalIMServer.conversations.put(record.conversationId, record);
            }
            conversation = conversationFor(record);
            inviteOthers(record);
        }
        final AVIMConversation created = conversation;
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(created, error);
            }
        });
    }

    private void inviteOthers(LocalIMServer.ConversationRecord record) {
        final AVIMConversationEventHandler handler = AVIMMessageManager.getConversationEventHandler();
        for (String member : record.members) {
            final AVIMClient other = openClient(member);
            if (handler != null && other != null && other != this) {
                final AVIMConversation conversation = other.conversationFor(record);
                LocalCloud.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onInvited(other, conversation, clientId);
                    }
                });
            }
        }
    }

    AVIMException checkOpen() {
        return open ? null : new AVIMException(AVException.CLIENT_NOT_OPEN, "client " + clientId + " is not open");
    }

    /** This client's own view of a conversation, refreshed from the server's record. */
    synchronized AVIMConversation conversationFor(LocalIMServer.ConversationRecord record) {
        AVIMConversation conversation = conversations.get(record.conversationId);
        if (conversation == null) {
            conversation = new AVIMConversation(this, record.conversationId);
            conversations.put(record.conversationId, conversation);
        }
        conversation.refresh(record);
        return conversation;
    }

    /** The client of that id if it is open, else null. */
    static AVIMClient openClient(String clientId) {
        synchronized (LocalIMServer.class) {
            AVIMClient client = LocalIMServer.clients.get(clientId);
            return client != null && client.open ? client : null;
        }
    }
}

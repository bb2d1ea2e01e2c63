/*
 * Stand-in for the cloud SDK (com.avos.avoscloud.im.v2): one client's view of a conversation of
 * the in-process server: members, creator, attributes (those set here are kept locally, over
 * refreshes, and read before the server's), and the messages sent in it. A message sent here is
 * stored with a server id and time, acknowledged to the sender, and handed to the registered
 * handlers of every other member's open client. Calls back on the main thread.
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.LocalCloud;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {

    private final AVIMClient client;
    private final String conversationId;
    private String creator;
    private List<String> members;
    private Map<String, Object> attributes;
    private final Map<String, Object> pendingAttributes = new HashMap<String, Object>();

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    void refresh(LocalIMServer.ConversationRecord record) {
        synchronized (LocalIMServer.class) {
            creator = record.creator;
            members = new ArrayList<String>(record.members);
            attributes = new HashMap<String, Object>(record.attributes);
        }
    }

    public String getConversationId() {
        return conversationId;
    }

    /** A copy: changing it changes nothing. */
    public List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public String getCreator() {
        return creator;
    }

    /** The "name" attribute, if the conversation was created with one. */
    public String getName() {
        Object name = attributes.get("name");
        return name == null ? null : name.toString();
    }

    public Object getAttribute(String key) {
        return pendingAttributes.containsKey(key) ? pendingAttributes.get(key) : attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        pendingAttributes.put(key, value);
    }

    private LocalIMServer.ConversationRecord record() {
        synchronized (LocalIMServer.class) {
            return LocalIMServer.conversations.get(conversationId);
        }
    }

    private AVIMException check(LocalIMServer.ConversationRecord record) {
        AVIMException error = client.checkOpen();
        if (error == null && record == null) {
            error = new AVIMException(AVException.NOT_FOUND, "no conversation " + conversationId);
        }
        return error;
    }

    public void fetchInfoInBackground(final AVIMConversationCallback callback) {
        LocalIMServer.ConversationRecord record = record();
        final AVIMException error = check(record);
        if (error == null) {
            refresh(record);
        }
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(error);
            }
        });
    }

    /**
     * The newest {@code limit} messages sent at or before {@code timestamp} and, when
     * {@code messageId} is given, before that message; oldest first.
     */
    public void queryMessages(String messageId, long timestamp, int limit, final AVIMMessagesQueryCallback callback) {
        LocalIMServer.ConversationRecord record = record();
        final AVIMException error = check(record);
        List<AVIMMessage> found = null;
        if (error == null) {
            found = new ArrayList<AVIMMessage>();
            synchronized (LocalIMServer.class) {
                for (AVIMMessage stored : record.messages) {
                    if (stored.getMessageId().equals(messageId)) {
                        break;
                    }
                    if (stored.getTimestamp() <= timestamp) {
                        found.add(copyForClient(stored));
                    }
                }
            }
            found = new ArrayList<AVIMMessage>(found.subList(Math.max(0, found.size() - limit), found.size()));
        }
        final List<AVIMMessage> messages = found;
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(messages, error);
            }
        });
    }

    private AVIMMessage copyForClient(AVIMMessage stored) {
        AVIMMessage copy = AVIMMessageManager.copyOf(stored);
        copy.setMessageIOType(client.getClientId().equals(stored.getFrom())
                ? AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeOut : AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeIn);
        return copy;
    }

    /** The in-process server has no send options: {@code options} is not read. */
    public void sendMessage(final AVIMMessage message, int options, final AVIMConversationCallback callback) {
        LocalIMServer.ConversationRecord record = record();
        AVIMException error = check(record);
        final String from = client.getClientId();
        if (error == null && !record.members.contains(from)) {
            error = new AVIMException(AVException.NOT_A_MEMBER, from + " is not in conversation " + conversationId);
        }
        if (error == null && message instanceof AVIMFileMessage && ((AVIMFileMessage) message).getAVFile() != null) {
            try {
                ((AVIMFileMessage) message).getAVFile().save();
            } catch (AVException e) {
                error = new AVIMException(e.getCode(), e.getMessage());
            }
        }
        if (error != null) {
            final AVIMException failure = error;
            LocalCloud.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(failure);
                }
            });
            return;
        }
        final String messageId = LocalCloud.newId();
        final long timestamp = System.currentTimeMillis();
        AVIMMessage stored = AVIMMessageManager.copyOf(message);
        stored.setConversationId(conversationId);
        stored.setFrom(from);
        stored.setMessageId(messageId);
        stored.setTimestamp(timestamp);
        stored.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
        synchronized (LocalIMServer.class) {
            record.messages.add(stored);
            record.updatedAt = new Date(timestamp);
        }
        LocalCloud.log("message " + messageId + " sent in " + conversationId);
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                message.setConversationId(conversationId);
                message.setFrom(from);
                message.setMessageId(messageId);
                message.setTimestamp(timestamp);
                message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
                message.setMessageIOType(AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeOut);
                callback.done(null);
            }
        });
        for (String member : record.members) {
            // Only members whose client is open in this process get the message pushed to their
            // handlers. The cloud service also pushes messages missed while offline once that
            // client logs in again, but this stub does not: a member whose client was closed sees
            // the message only through queryMessages.
            final AVIMClient receiver = member.equals(from) ? null : AVIMClient.openClient(member);
            if (receiver != null && stored instanceof AVIMTypedMessage) {
                final AVIMMessage received = AVIMMessageManager.copyOf(stored);
                received.setMessageIOType(AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeIn);
                final AVIMConversation view = receiver.conversationFor(record);
                LocalCloud.post(new Runnable() {
                    @Override
                    public void run() {
                        AVIMMessageManager.deliver((AVIMTypedMessage) received, view, receiver);
                    }
                });
            }
        }
    }
}

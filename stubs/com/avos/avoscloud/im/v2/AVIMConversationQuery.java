/*
 * Stand-in for the cloud SDK (com.avos.avoscloud.im.v2): a query over the in-process server's
 * conversations: with members (all of the given ids among the members), equal-to clauses
 * ("attr.KEY" for an attribute, or creator, createdAt, updatedAt), one descending order. Every
 * cache policy answers from the same in-memory conversations. Calls back on the main thread.
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.LocalCloud;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The query runs at once in the calling thread. It scans the server's records under the
 * LocalIMServer lock and builds this client's views, and only the callback is posted to the main
 * looper. The SDK instead fetches the conversations in the background.
 */
public class AVIMConversationQuery {

    private final AVIMClient client;
    private List<String> members;
    private final Map<String, Object> equalTo = new HashMap<String, Object>();
    private String descendingKey;
    private AVQuery.CachePolicy queryPolicy = AVQuery.CachePolicy.NETWORK_ELSE_CACHE;

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    public AVIMConversationQuery withMembers(List<String> members) {
        this.members = new ArrayList<String>(members);
        return this;
    }

    public AVIMConversationQuery whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    public AVIMConversationQuery orderByDescending(String key) {
        descendingKey = key;
        return this;
    }

    public void setQueryPolicy(AVQuery.CachePolicy queryPolicy) {
        this.queryPolicy = queryPolicy;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final AVIMException error = client.checkOpen();
        List<LocalIMServer.ConversationRecord> found = new ArrayList<LocalIMServer.ConversationRecord>();
        if (error == null) {
            synchronized (LocalIMServer.class) {
                for (LocalIMServer.ConversationRecord record : LocalIMServer.conversations.values()) {
                    if (matches(record)) {
                        found.add(record);
                    }
                }
            }
            if (descendingKey != null) {
                Collections.sort(found, new Comparator<LocalIMServer.ConversationRecord>() {
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    @Override
                    public int compare(LocalIMServer.ConversationRecord first, LocalIMServer.ConversationRecord second) {
                        Object a = first.valueOf(descendingKey);
                        Object b = second.valueOf(descendingKey);
                        if (a == null || b == null) {
                            return a == null ? (b == null ? 0 : 1) : -1;
                        }
                        return ((Comparable) b).compareTo(a);
                    }
                });
            }
        }
        final List<AVIMConversation> conversations = error == null ? new ArrayList<AVIMConversation>() : null;
        for (LocalIMServer.ConversationRecord record : found) {
            conversations.add(client.conversationFor(record));
        }
        LocalCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(conversations, error);
            }
        });
    }

    private boolean matches(LocalIMServer.ConversationRecord record) {
        if (members != null && !record.members.containsAll(members)) {
            return false;
        }
        for (Map.Entry<String, Object> clause : equalTo.entrySet()) {
            Object value = record.valueOf(clause.getKey());
            Object wanted = clause.getValue();
            boolean equal = value instanceof Number && wanted instanceof Number
                    ? ((Number) value).doubleValue() == ((Number) wanted).doubleValue()
                    : value == null ? wanted == null : value.equals(wanted);
            if (!equal) {
                return false;
            }
        }
        return true;
    }
}

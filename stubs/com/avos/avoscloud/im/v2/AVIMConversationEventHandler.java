/*
 * Stand-in for the cloud SDK (com.avos.avoscloud.im.v2): receives membership changes of
 * conversations (AVIMMessageManager.setConversationEventHandler). The in-process server calls
 * onInvited for the open clients of the other members when a conversation is created.
 */
package com.avos.avoscloud.im.v2;

import java.util.List;

public abstract class AVIMConversationEventHandler {

    public abstract void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String operator);

    public abstract void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String operator);

    public abstract void onKicked(AVIMClient client, AVIMConversation conversation, String operator);

    public abstract void onInvited(AVIMClient client, AVIMConversation conversation, String operator);
}

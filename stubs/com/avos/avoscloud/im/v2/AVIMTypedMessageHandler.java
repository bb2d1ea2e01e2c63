/*
 * Stand-in for the cloud SDK (com.avos.avoscloud.im.v2): receives typed messages that reach an
 * open client (AVIMMessageManager.registerMessageHandler), on the main thread.
 */
package com.avos.avoscloud.im.v2;

public abstract class AVIMTypedMessageHandler<T extends AVIMTypedMessage> {

    public void onMessage(T message, AVIMConversation conversation, AVIMClient client) {
    }

    public void onMessageReceipt(T message, AVIMConversation conversation, AVIMClient client) {
    }
}

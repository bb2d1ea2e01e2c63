/* Stand-in for the cloud SDK (com.avos.avoscloud.im.v2): receives a chat client's connection changes (AVIMClient.setClientEventHandler). */
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {

    public abstract void onConnectionPaused(AVIMClient client);

    public abstract void onConnectionResume(AVIMClient client);

    public abstract void onClientOffline(AVIMClient client, int code);
}

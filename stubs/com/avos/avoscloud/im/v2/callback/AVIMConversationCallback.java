/* Stand-in for the cloud SDK (com.avos.avoscloud.im.v2.callback): answer of AVIMConversation.sendMessage and fetchInfoInBackground, on the main thread. */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVIMException e);
}

/*
 * Stand-in for the cloud SDK (com.avos.avoscloud.im.v2): an error of the in-process chat server.
 * The app code is the one the app's own message hook would give; the stand-in has no hook, so it
 * is 0.
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {

    private final int appCode;

    public AVIMException(int code, String message) {
        this(code, 0, message);
    }

    public AVIMException(int code, int appCode, String message) {
        super(code, message);
        this.appCode = appCode;
    }

    public int getAppCode() {
        return appCode;
    }
}

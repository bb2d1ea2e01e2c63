/* Stand-in for the cloud SDK (com.avos.avoscloud): an error of the in-process cloud, with its code. */
package com.avos.avoscloud;

public class AVException extends Exception {

    /** The stand-in's own error codes. */
    public static final int WRONG_PASSWORD = 1;
    public static final int FILE_NOT_SAVED = 2;
    public static final int CLIENT_NOT_OPEN = 3;
    public static final int NOT_A_MEMBER = 4;
    public static final int NOT_FOUND = 5;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

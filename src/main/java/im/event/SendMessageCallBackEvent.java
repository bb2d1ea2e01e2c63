/*
 * Carries the outcome of a chat message send to EventBus subscribers: the result code, whether it
 * was a resend, the message and any exception. The constructor is private, so the two static post
 * methods are the only way to build and publish one; they differ only in the resend flag they
 * pass.
 */
package im.event;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import de.greenrobot.event.EventBus;

/**
 * Posted when sending (or resending) a chat message ended. Codes: 201 failed, 202 sent,
 * 203 rejected by the server.
 */
public class SendMessageCallBackEvent {
    private final int code;
    private final boolean resend;
    private final AVIMTypedMessage message;
    private final AVIMException exception;

    private SendMessageCallBackEvent(int code, boolean resend, AVIMTypedMessage message, AVIMException exception) {
        this.code = code;
        this.resend = resend;
        this.message = message;
        this.exception = exception;
    }

    public static void postSendEvent(int code, AVIMTypedMessage message, AVIMException exception) {
        EventBus.getDefault().post(new SendMessageCallBackEvent(code, false, message, exception));
    }

    public static void postResendEvent(int code, AVIMTypedMessage message, AVIMException exception) {
        EventBus.getDefault().post(new SendMessageCallBackEvent(code, true, message, exception));
    }
}

package im.im.utils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.List;

/**
 * Receives the typed messages of a conversation query; e is null on success.
 */
public interface AVIMTypedMessagesArrayCallback {

    void done(List<AVIMTypedMessage> messages, AVException e);
}

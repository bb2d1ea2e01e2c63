package im.utils.controller;

import android.net.Uri;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;

import im.utils.IMUtils;
import im.utils.PathUtils;

import java.io.File;

/**
 * Where the file of a file message, such as a voice message, is on this device.
 */
public class MessageHelper {

    /**
     * The file this device recorded or picked for the message (kept in its attrs, or still held by
     * a message made here); else the saved file, when its URL is a local file:// URL; else the
     * download cache path named by the message id. Null for a message that carries no file.
     */
    public static String getLocalPath(AVIMTypedMessage message) {
        if (!(message instanceof AVIMFileMessage)) {
            return null;
        }
        AVIMFileMessage fileMessage = (AVIMFileMessage) message;
        String localPath = IMUtils.getLocalFilePath2(fileMessage);
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            return localPath;
        }
        if (!TextUtils.isEmpty(fileMessage.getLocalFilePath())) {
            return fileMessage.getLocalFilePath();
        }
        String url = fileMessage.getFileUrl();
        if (url != null && url.startsWith("file:")) {
            return Uri.parse(url).getPath();
        }
        return PathUtils.getAudioPath(message.getMessageId());
    }
}

/*
 * Helpers for LeanCloud IM messages: they check an audio message's send status and whether it can
 * be played, and they keep a file message's local path in its attrs map. putLocalFilePath stores
 * the path under LOCAL_FILE_ATTR_KEY and getLocalFilePath2 reads it back. rebuildWithLocalFile
 * uses the stored path to build a fresh audio or image message from the local file.
 */
package im.utils;

import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;

import im.im.utils.IMTimeUtils;
import im.utils.controller.MessageHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 即时通讯专用的函数库
 */
public class IMUtils {

	/**
	 * Attribute key shared by putLocalFilePath and getLocalFilePath2. It is public and not final,
	 * so changing it between a store and a read would lose the stored path.
	 */
	public static String LOCAL_FILE_ATTR_KEY = "IM_ATTRS_LOCALFILE";

	/**
	 * True only for Sent or Receipt status. An exception, such as one from a null message, is
	 * printed and gives false.
	 */
	public static boolean isAudioMessageSent(AVIMAudioMessage avimAudioMessage) {
		try {
			return avimAudioMessage.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent
					|| avimAudioMessage.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusReceipt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Whether the voice message's file is on this device, so it can be played.
	 */
	public static boolean isPlayable(AVIMAudioMessage audioMessage) {
		// The path must be non-empty and name a file that exists at the moment of the call.
		String path = MessageHelper.getLocalPath(audioMessage);
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * Returns msg unchanged when no local path is stored, when msg is not a file message, or when
	 * the constructor throws IOException. A rebuilt message copies the conversation id and message
	 * id, but its timestamp is the current server time, not the original one.
	 */
	public static AVIMTypedMessage rebuildWithLocalFile(AVIMTypedMessage msg) {
		AVIMTypedMessage rebuildMsg = msg;
		String localPath = getLocalFilePath2(msg);
		if (!TextUtils.isEmpty(localPath) && msg instanceof AVIMFileMessage) {
			AVIMFileMessage newMessage = null;
			if (msg instanceof AVIMAudioMessage) {
				try {
					newMessage = new AVIMAudioMessage(localPath);
				} catch (IOException e) {
					e.printStackTrace();
					newMessage = null;
				}
			}
			if (msg instanceof AVIMImageMessage) {
				try {
					newMessage = new AVIMImageMessage(localPath);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 无法从本地文件重建时保留原消息
			if (newMessage != null) {
				newMessage.setConversationId(msg.getConversationId());
				newMessage.setMessageId(msg.getMessageId());
				newMessage.setTimestamp(IMTimeUtils.getServerTime());
				rebuildMsg = newMessage;
			}
		}
		return rebuildMsg;
	}

	public static void putLocalFilePath(AVIMTypedMessage typedMessage) {
		if (typedMessage != null) {
			if (typedMessage instanceof AVIMFileMessage) {
				AVIMFileMessage fileMessage = (AVIMFileMessage) typedMessage;
				if (!TextUtils.isEmpty(fileMessage.getLocalFilePath())) {
					Map<String, Object> attrs = fileMessage.getAttrs();
					// A missing attrs map is replaced by a new one. Existing entries are kept and
					// any earlier path under the key is overwritten.
					if (attrs == null) {
						attrs = new HashMap<String, Object>();
					}
					attrs.put(LOCAL_FILE_ATTR_KEY, fileMessage.getLocalFilePath());
					fileMessage.setAttrs(attrs);
				}
			}
		}
	}

	public static String getLocalFilePath2(AVIMTypedMessage typedMessage) {
		String localFilePath = null;
		if (typedMessage != null) {
			if (typedMessage instanceof AVIMFileMessage) {
				AVIMFileMessage fileMessage = (AVIMFileMessage) typedMessage;
				Map<String, Object> attrs = fileMessage.getAttrs();
				if (attrs != null && attrs.get(LOCAL_FILE_ATTR_KEY) != null) {
					// The value is converted with toString, so a stored value that is not a String
					// still yields text.
					localFilePath = attrs.get(LOCAL_FILE_ATTR_KEY).toString();
				}
			}
		}
		return localFilePath;
	}

}

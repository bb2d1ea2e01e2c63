package im.im.data.db.greendao.utils;

import cc.raltanix.app.greendao.im.ImMsg;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Turns a typed message into the bytes of the OBJECT column of table "msgs" and back: its content
 * (type, attrs and the type's own fields) with its id, conversation, sender, time, status and
 * direction, as UTF-8 JSON.
 */
public class MarshallUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String KEY_CONTENT = "content";
    private static final String KEY_MESSAGE_ID = "messageId";
    private static final String KEY_CONVERSATION_ID = "conversationId";
    private static final String KEY_FROM = "from";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_STATUS = "status";
    private static final String KEY_IO_TYPE = "ioType";

    public static byte[] marshall(AVIMTypedMessage message) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_CONTENT, message.getContent());
            json.put(KEY_MESSAGE_ID, message.getMessageId());
            json.put(KEY_CONVERSATION_ID, message.getConversationId());
            json.put(KEY_FROM, message.getFrom());
            json.put(KEY_TIMESTAMP, message.getTimestamp());
            json.put(KEY_STATUS, message.getMessageStatus().name());
            json.put(KEY_IO_TYPE, message.getMessageIOType().name());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(UTF_8);
    }

    /**
     * The message that marshall stored in this row. Throws IllegalArgumentException when the row
     * holds no such message.
     */
    public static AVIMTypedMessage unmarshall(ImMsg msg) {
        try {
            JSONObject json = new JSONObject(new String(msg.getObject(), UTF_8));
            AVIMTypedMessage message = AVIMMessageManager.parseTypedMessage(json.getString(KEY_CONTENT));
            message.setMessageId(json.optString(KEY_MESSAGE_ID, null));
            message.setConversationId(json.optString(KEY_CONVERSATION_ID, null));
            message.setFrom(json.optString(KEY_FROM, null));
            message.setTimestamp(json.optLong(KEY_TIMESTAMP));
            message.setMessageStatus(AVIMMessage.AVIMMessageStatus.valueOf(json.getString(KEY_STATUS)));
            message.setMessageIOType(AVIMMessage.AVIMMessageIOType.valueOf(json.getString(KEY_IO_TYPE)));
            return message;
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a stored message: row " + msg.getId(), e);
        }
    }

}

package im.utils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.greendao.im.RoomDao;

import com.avos.avoscloud.im.v2.AVIMConversation;

import im.im.data.bean.RoomBean;
import im.im.data.db.greendao.TRoomsTable;

import java.util.HashMap;

/**
 * The current user's settings of a conversation, kept in its attributes as 1 or 0 under one key
 * per member, like ConvCache.updateFollow: "c" + name for the member who created it, "o" + name
 * for the other ("cfollow", "otop", ...).
 */
public class ConvConfigureUtils {

    private static final String FOLLOW = "follow";
    private static final String TOP = "top";
    private static final String NO_DISTURB = "nodisturb";

    private static String keyOf(AVIMConversation conversation, String name) {
        String selfId = GlobalVariable.getInstance().getUserId();
        return (selfId != null && selfId.equals(conversation.getCreator()) ? "c" : "o") + name;
    }

    /** Null when the attribute is not set. */
    private static Boolean valueOf(AVIMConversation conversation, String name) {
        Object value = conversation.getAttribute(keyOf(conversation, name));
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        } else if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return null;
    }

    /**
     * Sets the attribute; with sync, also the flag of the conversation's room (column: the
     * RoomDao column name), which outlives the conversation object.
     */
    private static void setValue(AVIMConversation conversation, String name, String column, boolean value, boolean sync) {
        if (conversation == null) {
            return;
        }
        conversation.setAttribute(keyOf(conversation, name), value ? 1 : 0);
        if (sync) {
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put(column, value);
            TRoomsTable.updateRoom(conversation.getConversationId(), values);
        }
    }

    public static void setConvTop(AVIMConversation conversation, boolean top, boolean sync) {
        setValue(conversation, TOP, RoomDao.Properties.IsTop.columnName, top, sync);
    }

    public static void setConvNoDisturb(AVIMConversation conversation, boolean noDisturb, boolean sync) {
        setValue(conversation, NO_DISTURB, RoomDao.Properties.IsNoDisturb.columnName, noDisturb, sync);
    }

    /** Whether the current user follows the other member; false when not known. */
    public static boolean isFollowed(AVIMConversation conversation) {
        if (conversation == null) {
            return false;
        }
        Boolean followed = valueOf(conversation, FOLLOW);
        return followed != null && followed;
    }

    /**
     * Whether the current user turned notifications of this conversation off: the attribute, or,
     * when it is not set, the flag of the conversation's room.
     */
    public static boolean isDisturb(AVIMConversation conversation) {
        if (conversation == null) {
            return false;
        }
        Boolean noDisturb = valueOf(conversation, NO_DISTURB);
        if (noDisturb == null) {
            RoomBean room = TRoomsTable.getRoom(conversation.getConversationId());
            return room != null && room.isNoDisturb();
        }
        return noDisturb;
    }
}

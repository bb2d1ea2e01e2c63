package im.im.data.db.greendao;

import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.greendao.im.Room;
import cc.raltanix.app.greendao.im.RoomDao;

import com.avos.avoscloud.im.v2.AVIMConversation;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import im.im.data.bean.DraftBean;
import im.im.data.bean.RoomBean;
import im.im.data.cache.ConvCache;
import im.utils.ConvConfigureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation list. A room is keyed by the other user's id (roomId); its convId is the cloud
 * conversation id, or the other user's id until that conversation exists. Type 0 is a chat, 1 a
 * system row: "-1" gathers the messages from users not followed. Like its siblings, every method
 * prints and swallows failures.
 */
public class TRoomsTable {

    /** The system row of messages from users not followed. */
    private static final String STRANGER_ROOM_ID = "-1";

    private static RoomDao getDao() throws Exception {
        return DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getRoomDao();
    }

    private static Room findBy(Property property, String value) throws Exception {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<Room> rooms = getDao().queryBuilder().where(property.eq(value)).list();
        return rooms.isEmpty() ? null : rooms.get(0);
    }

    private static boolean isSet(Boolean flag) {
        return flag != null && flag;
    }

    private static int countOf(Integer count) {
        return count == null ? 0 : count;
    }

    /**
     * The row with its draft, last stored message and cached conversation.
     */
    private static RoomBean toRoomBean(Room room) {
        RoomBean bean = new RoomBean();
        bean.setRoomId(room.getRoomId());
        bean.setUserId(room.getRoomId());
        bean.setConvId(room.getConvId());
        bean.setDisplayName(room.getName());
        bean.setAvatar(room.getAvatar());
        bean.setType(countOf(room.getType()));
        bean.setUnreadCount(countOf(room.getUnreadCount()));
        bean.setTop(isSet(room.getIsTop()));
        bean.setNoDisturb(isSet(room.getIsNoDisturb()));
        bean.setBlack(isSet(room.getIsBlack()));
        bean.setChatExtra(isSet(room.getIsFollow()));
        bean.setOldMessagesSaved(isSet(room.getOldMessagesSaved()));
        String convId = room.getConvId();
        if (!TextUtils.isEmpty(convId)) {
            DraftBean draft = TDraftTable.loadDraft(convId);
            if (draft != null) {
                bean.setDraft(draft.getContent());
            }
            bean.setLastMessage(TMsgsTable.getLastMessage(convId));
            bean.setConversation(ConvCache.getConversation(convId));
        }
        return bean;
    }

    private static List<RoomBean> toRoomBeans(List<Room> rooms) {
        List<RoomBean> beans = new ArrayList<RoomBean>();
        for (Room room : rooms) {
            beans.add(toRoomBean(room));
        }
        return beans;
    }

    /** Null when no room has this conversation id. */
    public static RoomBean getRoom(String convId) {
        try {
            Room room = findBy(RoomDao.Properties.ConvId, convId);
            return room == null ? null : toRoomBean(room);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Null when there is no room with this user. */
    public static RoomBean queryByOtherId(String otherUserId) {
        try {
            Room room = findBy(RoomDao.Properties.RoomId, otherUserId);
            return room == null ? null : toRoomBean(room);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The rows of the message list, newest message first: the system rows and every room with a
     * stored message or a draft. Empty on failure.
     */
    public static List<RoomBean> queryRecentRooms() {
        List<RoomBean> recent = new ArrayList<RoomBean>();
        try {
            QueryBuilder<Room> qb = getDao().queryBuilder();
            qb.orderDesc(RoomDao.Properties.Time);
            for (RoomBean room : toRoomBeans(qb.list())) {
                if (room.getType() == 1 || room.getLastMessage() != null || !TextUtils.isEmpty(room.getDraft())) {
                    recent.add(room);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recent;
    }

    /** Every room, system rows included. Empty on failure. */
    public static List<RoomBean> queryAllRooms() {
        try {
            return toRoomBeans(getDao().loadAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<RoomBean>();
    }

    /** Saves the chat with a user: see updateRoom(String, String, String, String, int). */
    public static void saveRoom(String userId, String name, String avatar, String convId) {
        updateRoom(userId, name, avatar, convId, 0);
    }

    /**
     * Adds the room of roomId, or updates it: the given type, and each of name, avatar and convId
     * that is not null. Flags and unread count are kept.
     */
    public static void updateRoom(String roomId, String name, String avatar, String convId, int type) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        try {
            Room room = findBy(RoomDao.Properties.RoomId, roomId);
            if (room == null) {
                getDao().insert(new Room(null, roomId, convId, name, avatar, type, 0, null,
                        false, false, false, false, false));
                return;
            }
            if (name != null) {
                room.setName(name);
            }
            if (avatar != null) {
                room.setAvatar(avatar);
            }
            if (convId != null) {
                room.setConvId(convId);
            }
            room.setType(type);
            getDao().update(room);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings the room of this conversation up to date with it: its name, when it has one, and
     * whether the current user follows the other member.
     */
    public static void updateRoom(AVIMConversation conversation) {
        if (conversation == null) {
            return;
        }
        try {
            Room room = findBy(RoomDao.Properties.ConvId, conversation.getConversationId());
            if (room != null) {
                if (conversation.getName() != null) {
                    room.setName(conversation.getName());
                }
                room.setIsFollow(ConvConfigureUtils.isFollowed(conversation));
                getDao().update(room);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flags named by their column names (RoomDao.Properties IsTop, IsNoDisturb and
     * IsBlack) to the Boolean values; other keys are not room flags and are left out.
     */
    public static void updateRoom(String convId, HashMap<String, Object> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        try {
            Room room = findBy(RoomDao.Properties.ConvId, convId);
            if (room == null) {
                return;
            }
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Boolean flag = Boolean.TRUE.equals(entry.getValue());
                if (RoomDao.Properties.IsTop.columnName.equals(entry.getKey())) {
                    room.setIsTop(flag);
                } else if (RoomDao.Properties.IsNoDisturb.columnName.equals(entry.getKey())) {
                    room.setIsNoDisturb(flag);
                } else if (RoomDao.Properties.IsBlack.columnName.equals(entry.getKey())) {
                    room.setIsBlack(flag);
                }
            }
            getDao().update(room);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateRoomUser(String roomId, String displayName, String avatar) {
        try {
            Room room = findBy(RoomDao.Properties.RoomId, roomId);
            if (room != null) {
                room.setName(displayName);
                room.setAvatar(avatar);
                getDao().update(room);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the time of a stored message (ms as a decimal string) when it is newer than the
     * room's, so the room keeps the time of its newest message.
     */
    public static void updateRoomTime(String convId, String timestamp) {
        try {
            Room room = findBy(RoomDao.Properties.ConvId, convId);
            if (room != null && (TextUtils.isEmpty(room.getTime())
                    || Long.parseLong(timestamp) > Long.parseLong(room.getTime()))) {
                room.setTime(timestamp);
                getDao().update(room);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Moves the rooms of oldConvId (e.g. the placeholder, the other user's id) to newConvId. */
    public static void updateConvId(String oldConvId, String newConvId) {
        if (TextUtils.isEmpty(oldConvId) || TextUtils.isEmpty(newConvId)) {
            return;
        }
        try {
            List<Room> rooms = getDao().queryBuilder().where(RoomDao.Properties.ConvId.eq(oldConvId)).list();
            for (Room room : rooms) {
                room.setConvId(newConvId);
            }
            getDao().updateInTx(rooms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The history of the earlier app version has been stored for this conversation. */
    public static void markOldMessagesSaved(String convId) {
        try {
            Room room = findBy(RoomDao.Properties.ConvId, convId);
            if (room != null) {
                room.setOldMessagesSaved(true);
                getDao().update(room);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearUnread(String convId) {
        try {
            Room room = findBy(RoomDao.Properties.ConvId, convId);
            if (room != null && countOf(room.getUnreadCount()) != 0) {
                room.setUnreadCount(0);
                getDao().update(room);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void increaseUnreadCount(String convId) {
        try {
            Room room = findBy(RoomDao.Properties.ConvId, convId);
            if (room != null) {
                room.setUnreadCount(countOf(room.getUnreadCount()) + 1);
                getDao().update(room);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The unread messages of all chats. System rows only point at chats, so they are not counted.
     */
    public static int getTotalUnread() {
        int total = 0;
        try {
            for (Room room : getDao().queryBuilder().where(RoomDao.Properties.Type.eq(0)).list()) {
                total += countOf(room.getUnreadCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Marks (1) or clears (0) the unread state of the system row of messages from users not
     * followed.
     */
    public static void setStrangerUnread(boolean unread) {
        try {
            Room room = findBy(RoomDao.Properties.RoomId, STRANGER_ROOM_ID);
            if (room != null) {
                room.setUnreadCount(unread ? 1 : 0);
                getDao().update(room);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Removes the room from the list; its stored messages stay. */
    public static void deleteRoom(RoomBean room) {
        if (room == null) {
            return;
        }
        try {
            Room stored = findBy(RoomDao.Properties.RoomId, room.getRoomId());
            if (stored != null) {
                getDao().delete(stored);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

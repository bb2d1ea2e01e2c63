/*
 * Persists IM messages to the msgs table and reads them back for a chat screen. Each
 * AVIMTypedMessage is marshalled into an ImMsg row holding its ids, a string timestamp, its type
 * and read and deleted flags, and reads unmarshall rows into ImMsgBean objects. Writes also push
 * the message time into the rooms table through TRoomsTable. isDeleted works as a soft delete: the
 * paged and last-message queries skip rows set to 1, while lookups by message id or conversation
 * still see them. Errors are printed and turned into null, -1 or no change.
 */
package im.im.data.db.greendao;

import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.greendao.im.ImMsg;
import cc.raltanix.app.greendao.im.ImMsgDao;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import de.greenrobot.dao.query.QueryBuilder;

import im.im.data.bean.ImMsgBean;
import im.im.data.db.greendao.utils.MarshallUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TMsgsTable {

    /**
     * Any query failure yields null, which callers treat the same as no rows.
     */
    public static List<ImMsg> queryMessages(QueryBuilder<ImMsg> queryBuilder) {
        List<ImMsg> msgs = null;
        try {
            msgs = queryBuilder.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgs;
    }

    /**
     * Time is the timestamp as a decimal string, for example 1500 becomes "1500". isDeleted and
     * read start at 0.
     */
    private static ImMsg toImMsg(AVIMTypedMessage message) {
        ImMsg item = new ImMsg();
        item.setMsgId(message.getMessageId());
        item.setConvId(message.getConversationId());
        item.setTime("" + message.getTimestamp());
        item.setObject(MarshallUtils.marshall(message));
        item.setIsDeleted(0);
        item.setIsRead(0);
        item.setType(message.getMessageType());
        return item;

    }

    /**
     * Returns null for a null or empty input; otherwise returns a list in query order, which may
     * be empty because rows that fail to unmarshall, or that unmarshall to null and so trip the
     * ImMsgBean check, are dropped.
     */
    private static List<ImMsgBean> toMessageBeans(List<ImMsg> msgs) {

        List<ImMsgBean> mbMessages = null;
        if (msgs != null && msgs.size() > 0) {
            mbMessages = new ArrayList<ImMsgBean>();
        } else {
            return null;
        }

        for (ImMsg msg : msgs) {
            try {
                AVIMTypedMessage message = MarshallUtils.unmarshall(msg);
                int type = msg.getIsRead();
                ImMsgBean mbMessage = new ImMsgBean(message);
                // Only an isRead value of 1 counts as read.
                mbMessage.setRead(type == 1);
                mbMessages.add(mbMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return mbMessages;
    }

    /**
     * Returns the new row id, or -1 for a null message, for a message id already stored (deleted
     * or not) or for a failed insert.
     */
    public static long saveMessage(AVIMTypedMessage message) {

        if (message == null)
            return -1;

        if (findByMessageId(message.getMessageId()) != null)
            //如果已经保存过了, 直接返回
            return -1;

        ImMsg msg = toImMsg(message);

        long id = -1;

        try {
            id = DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao().insertOrReplace(msg);
            // This sits inside the same try, so the room time moves only when the insert
            // succeeded.
            TRoomsTable.updateRoomTime(message.getConversationId(), "" + message.getTimestamp());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }


    /**
     * Rows go in with a single insertInTx transaction; null entries are skipped.
     */
    public static void saveMessages(List<AVIMTypedMessage> msgList) {
        if (msgList == null || msgList.size() == 0)
            return;

        List<ImMsg> msgs = new ArrayList<ImMsg>();
        final Map<String, String> id2ts = new HashMap<String, String>();

        for (AVIMTypedMessage message : msgList) {
            if (message == null) continue;

            msgs.add(toImMsg(message));
            // Each conversation's room time is set once, from its first message in list order:
            // [c1@100, c1@200, c2@50] writes "100" for c1 and "50" for c2. These updates run
            // before the insert, so they stand even if the insert fails.
            if (!id2ts.containsKey(message.getConversationId())) {
                id2ts.put(message.getConversationId(), message.getConversationId());
                TRoomsTable.updateRoomTime(message.getConversationId(), "" + message.getTimestamp());
            }
        }
        try {
            DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao().insertInTx(msgs);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取vo msg_id 以前的msg记录!
     */
    public static List<ImMsgBean> getMessagesBefore(String convId, String msgId, long voTimestamp) {

        // A limit of 0 returns every matching row.
        return getMessagesBeforeLimited(convId, msgId, voTimestamp, 0);

    }

    /**
     * Returns rows of convId whose time is greater than voTimestamp and that are not soft-deleted,
     * excluding msgId when one is given, newest first; a limit of 0 or less means no limit. An
     * empty convId, an unreachable database or no rows each give null.
     */
    public static List<ImMsgBean> getMessagesBeforeLimited(String convId, String msgId, long voTimestamp, int limit) {

        if (TextUtils.isEmpty(convId)) {
            return null;
        }

        List<ImMsgBean> beans = null;

        ImMsgDao dao = null;

        try {
            dao = DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dao != null) {
            QueryBuilder<ImMsg> qb = dao.queryBuilder();
            if (TextUtils.isEmpty(msgId)) {
                qb.where(qb.and(
                        ImMsgDao.Properties.convId.eq(convId),
                        ImMsgDao.Properties.time.gt(voTimestamp),
                        ImMsgDao.Properties.isDeleted.eq(0)));
            } else {
                qb.where(qb.and(
                        ImMsgDao.Properties.convId.eq(convId),
                        ImMsgDao.Properties.msgId.notEq(msgId),
                        ImMsgDao.Properties.time.gt(voTimestamp),

                        ImMsgDao.Properties.isDeleted.eq(0)));

            }


            qb.orderDesc(ImMsgDao.Properties.time);
            if (limit > 0) {
                qb.limit(limit);
            }

            beans = toMessageBeans(queryMessages(qb));
        }


        return beans;

    }


    /**
     * Works like getMessagesBeforeLimited but with time less than timestamp, newest first, capped
     * at size when size is positive; for example, size 20 gives the 20 latest rows older than
     * timestamp.
     */
    public static List<ImMsgBean> getMessagesAfter(String conversationId, long timestamp, int size) {

        if (TextUtils.isEmpty(conversationId))
            return null;

        List<ImMsgBean> beans = null;

        ImMsgDao dao = null;

        try {
            dao = DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dao != null) {
            QueryBuilder<ImMsg> qb = dao.queryBuilder();
            qb.where(qb.and(
                    ImMsgDao.Properties.convId.eq(conversationId),
                    ImMsgDao.Properties.time.lt(timestamp),
                    ImMsgDao.Properties.isDeleted.eq(0)));

            qb.orderDesc(ImMsgDao.Properties.time);
            if (size > 0) {
                qb.limit(size);
            }

            beans = toMessageBeans(queryMessages(qb));

        }


        return beans;

    }

    /**
     * Returns the newest row that is not soft-deleted, unmarshalled, or null when the conversation
     * has none or the database can't be reached.
     */
    public static AVIMTypedMessage getLastMessage(String conversationId) {

        ImMsgDao dao = null;

        try {
            dao = DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao();

        } catch (Exception e) {
            e.printStackTrace();
        }

        AVIMTypedMessage message = null;

        if (dao != null) {
            QueryBuilder<ImMsg> qb = dao.queryBuilder();
            qb.where(qb.and(
                    ImMsgDao.Properties.convId.eq(conversationId),
                    ImMsgDao.Properties.isDeleted.eq(0)));
            qb.orderDesc(ImMsgDao.Properties.time);
            List<ImMsg> imMsgs = queryMessages(qb);
            if (imMsgs != null && imMsgs.size() > 0) {
                message = MarshallUtils.unmarshall(imMsgs.get(0));
            }
        }

        return message;

    }

    /**
     * Unlike the paged queries, this does not filter on isDeleted, and an empty result becomes
     * null.
     */
    private static List<ImMsg> listByConversation(String conversationId) {

        List<ImMsg> msgs = null;

        ImMsgDao dao = null;

        try {
            dao = DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dao != null) {
            QueryBuilder<ImMsg> qb = dao.queryBuilder();
            qb.where(ImMsgDao.Properties.convId.eq(conversationId));
            msgs = queryMessages(qb);
            if (msgs == null || msgs.size() <= 0) {
                msgs = null;
            }
        }

        return msgs;

    }

    /**
     * Matches soft-deleted rows too, and takes the first row if several share the id.
     */
    private static ImMsg findByMessageId(String msgId) {

        ImMsg msg = null;

        ImMsgDao dao = null;

        try {
            dao = DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dao != null) {
            QueryBuilder<ImMsg> qb = dao.queryBuilder();
            qb.where(ImMsgDao.Properties.msgId.eq(msgId));
            List<ImMsg> imMsgs = queryMessages(qb);
            if (imMsgs != null && imMsgs.size() > 0) {
                msg = imMsgs.get(0);
            }
        }
        return msg;

    }

    public static void deleteByConversation(String conversationId) {

        try {
            // Hard-deletes every row of the conversation, soft-deleted ones included.
            DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao().queryBuilder().where(ImMsgDao.Properties.convId.eq(conversationId)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when the id is not stored; otherwise the row is written back with isRead set to
     * 1.
     */
    public static void markRead(String msgId) {

        ImMsg msg = TMsgsTable.findByMessageId(msgId);
        if (msg != null) {
            msg.setIsRead(1);
            try {
                DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao().update(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets isDeleted to 1, which hides the row from getMessagesBefore, getMessagesAfter and
     * getLastMessage but still lets findByMessageId see it, so saveMessage will not store it
     * again.
     */
    public static void markNotified(String messageId) {
        if (TextUtils.isEmpty(messageId))
            return;

        ImMsg msg = TMsgsTable.findByMessageId(messageId);
        if (msg != null) {
            msg.setIsDeleted(1);
            try {
                DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao().update(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Moves every row, soft-deleted ones included, from oldConvId to newConvId in one updateInTx;
     * the rooms table is not touched here, and an empty id on either side does nothing.
     */
    public static void updateConversationId(String oldConvId, String newConvId) {

        if (TextUtils.isEmpty(oldConvId))
            return;

        if (TextUtils.isEmpty(newConvId))
            return;

        List<ImMsg> msgs = listByConversation(oldConvId);

        if (msgs != null && msgs.size() > 0) {
            for (ImMsg msg : msgs) {
                msg.setConvId(newConvId);
            }
            try {
                DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao().updateInTx(msgs);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Rewrites the row found by oldMsgId with the new message's payload, timestamp and id, keeping
     * the row's conversation id and its read and deleted flags.
     */
    public static void updateMessage(AVIMTypedMessage newMessage, String oldMsgId) {

        if (newMessage == null)
            return;

        if (TextUtils.isEmpty(oldMsgId))
            return;

        ImMsg msg = findByMessageId(oldMsgId);

        if (msg != null) {
            msg.setObject(MarshallUtils.marshall(newMessage));
            msg.setTime("" + newMessage.getTimestamp());
            msg.setMsgId(newMessage.getMessageId());
            try {
                DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao().update(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // This sits outside the try, so the room time is set even when the row update fails.
            TRoomsTable.updateRoomTime(newMessage.getConversationId(), "" + newMessage.getTimestamp());
        }

    }


}

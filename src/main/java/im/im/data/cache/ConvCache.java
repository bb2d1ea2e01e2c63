/*
 * Keeps a process-wide, in-memory record of IM conversations keyed by conversation id, plus a
 * current conversation and current id that callers set separately. Conversations enter through
 * putConversation, which overwrites, or cacheConversation, which adds only unseen ids and then
 * posts a RefreshEvent. updateFollow walks the cached conversations to change their follow
 * attributes and persist them to the rooms table.
 */
package im.im.data.cache;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.utils.CLog;

import com.avos.avoscloud.im.v2.AVIMConversation;

import de.greenrobot.event.EventBus;

import im.event.RefreshEvent;
import im.im.data.db.greendao.TRoomsTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 会话缓存
 */
public class ConvCache {

    private static AVIMConversation currentConversation;
    /**
     * Keyed by getConversationId(); clear() empties only this map and leaves the current
     * conversation and current id as they were.
     */
    private static Map<String, AVIMConversation> conversations = new HashMap<String, AVIMConversation>(); //conversation cache
    private static String currentId;

    public static String getCurrentId() {
        return currentId;
    }

    public static void setCurrentId(String currentId) {
        ConvCache.currentId = currentId;
    }

    public static AVIMConversation getCurrentConversation() {
        return currentConversation;
    }

    public static void setCurrentConversation(AVIMConversation currentConversation) {
        ConvCache.currentConversation = currentConversation;
    }

    public static void putConversation(AVIMConversation conversation) {
        CLog.info("clog_leancloud_im", "registerCacheAVIMConversation conversationId:" + conversation.getConversationId());
        conversations.put(conversation.getConversationId(), conversation);
    }

    public static void cacheConversation(AVIMConversation conversation) {
        CLog.info("clog_leancloud_im", "registerCacheAVIMConversation conversationId:" + conversation.getConversationId());

        // Only a new id is stored and announced, so a second call with the same id neither
        // replaces the cached object nor posts another event.
        if (getConversation(conversation.getConversationId()) == null) {
            putConversation(conversation);
            EventBus.getDefault().post(new RefreshEvent(100));
        }
    }

    public static AVIMConversation getConversation(String conversationId) {
        return conversations.get(conversationId);
    }


    /**
     * 更新关注或者取消关注，影响AVIMConversation attribute及其room的isFollow
     */
    public static void updateFollow(String memberId, boolean isFollow) {
        Iterator<String> iter = conversations.keySet().iterator();

        while (iter.hasNext()) {
            try {
                AVIMConversation conversation = conversations.get(iter.next());
                if (conversation != null && conversation.getMembers().contains(memberId)) {

                    // The attribute written depends on who created the conversation: cfollow when
                    // the logged-in user is the creator, ofollow otherwise, with 1 to follow and 0
                    // to unfollow.
                    if (GlobalVariable.getInstance().getUserId().equals(conversation.getCreator())) {
                        //登录用户是conv的创建者
                        conversation.setAttribute("cfollow", isFollow ? 1 : 0);
                    } else {
                        conversation.setAttribute("ofollow", isFollow ? 1 : 0);
                    }
                    TRoomsTable.updateRoom(conversation);

                }

            } catch (Exception e) {
                // A failure on one conversation is printed, and the loop moves on to the next one.
                e.printStackTrace();
            }

        }
    }

    public static void clear() {
        conversations.clear();

    }


}

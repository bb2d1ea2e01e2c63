package cc.raltanix.app.ui.thread.util;

import android.text.TextUtils;

import cc.raltanix.app.network.bean.thread.FwUsersBean;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.utils.StringUtil;

/**
 * Reads a feed row's kind: "10" a thread, "20" a forward, "30" a recommended thread, "40" a
 * followed topic, "50" a forward whose parent is gone, "60" an ad; and the state of a forward's
 * parent ("delete", "block").
 */
public class PostItemUtil {

    public static final int TYPE_THREAD = 10;
    public static final int TYPE_FORWARD = 20;
    public static final int TYPE_RECOMMEND = 30;
    public static final int TYPE_TOPIC = 40;
    public static final int TYPE_FORWARD_DELETED = 50;
    public static final int TYPE_AD = 60;

    /** The row's list item kind; 0 for a row no item shows. */
    public static int getItemType(PostFeedBean.PostDataBean data) {
        if (data == null) {
            return 0;
        }
        if (data.getAdinfo() != null) {
            return TYPE_AD;
        }
        int type = getPostType(data);
        if (type == TYPE_FORWARD && isParentUnavailable(data.getParentinfo_state())) {
            return TYPE_FORWARD_DELETED;
        }
        return type;
    }

    /** The row's kind; a row without one (a thread turned into a row) is a thread, or a forward when it has a parent. */
    public static int getPostType(PostFeedBean.PostDataBean data) {
        if (TextUtils.isEmpty(data.getType())) {
            return data.getParentinfo() != null ? TYPE_FORWARD : TYPE_THREAD;
        }
        try {
            return Integer.parseInt(data.getType().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Threads and forwards open the details page; topic and ad rows don't. */
    public static boolean canOpenDetail(String type) {
        return !String.valueOf(TYPE_TOPIC).equals(type) && !String.valueOf(TYPE_AD).equals(type);
    }

    public static boolean hasForwardUsers(FwUsersBean users) {
        if (users == null) {
            return false;
        }
        return StringUtil.parseIntSafe(users.getCount()) > 0
                || (users.getRlist() != null && !users.getRlist().isEmpty());
    }

    public static boolean isParentUnavailable(String state) {
        return "delete".equalsIgnoreCase(state) || "block".equalsIgnoreCase(state);
    }

    public static boolean isParentAvailable(PostBean parent, String state) {
        return parent != null && !isParentUnavailable(state);
    }

    public static boolean isParentInfoValid(PostBean parent, String state) {
        return isParentAvailable(parent, state) && parent.getId() != null;
    }

    /** A forward of an available parent shows the parent's topic. */
    public static boolean useParentTopic(PostBean parent, String state) {
        return isParentAvailable(parent, state);
    }

    /** A forward whose parent is gone shows no topic. */
    public static boolean skipTopicName(PostBean parent, String state) {
        return parent != null && isParentUnavailable(state);
    }
}

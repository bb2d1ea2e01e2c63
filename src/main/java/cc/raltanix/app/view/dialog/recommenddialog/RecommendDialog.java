/*
 * Shows a one-item menu titled with the topic's name. Choosing the item asks PostRelationUtils to
 * follow or unfollow, depending on the topic's current state. Both outcomes go through onResult,
 * which reports success to the listener along with the list position and toasts any message. The
 * shared instance holds no state, so one object serves every list.
 */
package cc.raltanix.app.view.dialog.recommenddialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.ui.topic.utils.IPostFollowCallBack;
import cc.raltanix.app.ui.topic.utils.PostRelationUtils;

/**
 * Long-press menu of a topic in a topic list: follow or unfollow it. The server's answer is shown
 * as a toast; on success the listener learns the topic's new follow state.
 */
public class RecommendDialog {

    public interface TopicRecommendListener {
        void onFollowChanged(boolean isFollow, int position);
    }

    /**
     * Created lazily; show stores nothing in it between calls.
     */
    private static RecommendDialog instance;

    public static synchronized RecommendDialog getInstance() {
        if (instance == null) {
            instance = new RecommendDialog();
        }
        return instance;
    }

    /**
     * @param sourceType where the list came from; the menu is the same for every source
     */
    public void show(final Context context, TopicListDataReturn.TopicListData topic, final int position,
                     String sourceType, final TopicRecommendListener listener) {
        final String topicId = topic.getTopic_id();
        // Only the exact string "1" counts as followed; null or any other value offers follow.
        final boolean followed = "1".equals(topic.getIs_follow());
        // The topicId passed back is ignored. The result reaches the right row through the
        // position captured here.
        final IPostFollowCallBack callBack = new IPostFollowCallBack() {
            @Override
            public void onFollow(boolean succ, String topicId, String message) {
                onResult(context, succ, true, message, position, listener);
            }

            @Override
            public void onUnfollow(boolean succ, String topicId, String message) {
                onResult(context, succ, false, message, position, listener);
            }
        };
        // There is a single entry, so the click handler branches only on followed.
        CharSequence[] items = {context.getString(followed ? R.string.views_unfollow_topic : R.string.views_follow_topic)};
        new AlertDialog.Builder(context)
                .setTitle(topic.getTopic_name())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (followed) {
                            PostRelationUtils.unfollowTopic(context, topicId, callBack);
                        } else {
                            PostRelationUtils.followTopic(context, topicId, callBack);
                        }
                    }
                })
                .show();
    }

    /**
     * The listener gets isFollow true after a follow and false after an unfollow, and only on
     * success. The toast is independent of that: a failure with a message still shows one, and a
     * success with an empty message only updates the listener.
     */
    private static void onResult(Context context, boolean succ, boolean isFollow, String message, int position,
                                 TopicRecommendListener listener) {
        if (succ && listener != null) {
            listener.onFollowChanged(isFollow, position);
        }
        if (message != null && message.length() > 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}

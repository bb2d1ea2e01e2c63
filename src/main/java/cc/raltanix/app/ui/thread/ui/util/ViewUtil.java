package cc.raltanix.app.ui.thread.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.thread.util.Util;

import im.utils.JmpUtils;

/**
 * Shared states of the post rows' small views: follow buttons and a topic's creator.
 */
public class ViewUtil {

    /** "Followed" or "follow" on a topic's follow button. */
    public static void setTopicFollowState(Context context, TextView view, String isfollow) {
        boolean followed = Util.isYes(isfollow);
        view.setText(followed ? R.string.common_followed : R.string.common_follow);
        view.setSelected(followed);
        view.setEnabled(!followed);
    }

    /**
     * The follow button of a post's author. Hidden on the current user's own posts and where the
     * list shows none (showButton false); a followed author shows "followed" only when
     * showFollowed, else no button.
     */
    public static void setUserFollowState(Context context, TextView view, String userId, String relation,
                                          boolean showFollowed, boolean showButton) {
        boolean self = userId != null && userId.equalsIgnoreCase(GlobalVariable.getInstance().getUserId());
        boolean followed = Util.isFollowed(relation);
        if (!showButton || self || (followed && !showFollowed)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(followed ? R.string.common_followed : R.string.common_follow);
        view.setSelected(followed);
        view.setEnabled(!followed);
    }

    /** "Creator: name", opening the creator's page; hidden when the creator hides or is unknown. */
    public static void setCreator(final Context context, TextView view, final String userId, final String userName,
                                  final String avatar, String ishide) {
        if (Util.isYes(ishide) || TextUtils.isEmpty(userName)) {
            view.setVisibility(View.GONE);
            view.setOnClickListener(null);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(context.getString(R.string.post_topic_creator, userName));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JmpUtils.requireLogin(context)) {
                    PersonMainActivity.startPage(context, userId, userName, avatar);
                }
            }
        });
    }
}

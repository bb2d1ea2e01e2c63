/*
 * Fills a strip with up to five tappable avatars of the users in a FwUsersBean and a count line,
 * or hides the strip when PostItemUtil finds no users. bindUsers rebuilds the avatars on each
 * call. createAvatar makes one square ImageView per user, and a tap on it opens that user's page
 * after a login check.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.FwUsersBean;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.utils.StringUtil;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

/**
 * Strip above a post or topic: the avatars of the followed users who forwarded the post
 * ("recommend") or followed the topic ("follow"), and how many they are. Hidden when none.
 */
public class PostFowardUsersView extends PostBaseView {

    private static final int MAX_AVATARS = 5;

    private final LinearLayout layout;
    private final LinearLayout avatarsLayout;
    private final TextView countView;

    public PostFowardUsersView(View view, BaseItemCallBack callBack) {
        this.callBack = callBack;
        layout = (LinearLayout) view.findViewById(R.id.ly_post_fowardusers);
        avatarsLayout = (LinearLayout) view.findViewById(R.id.ly_post_fowardusers_avatars);
        countView = (TextView) view.findViewById(R.id.tv_post_fowardusers);
    }

    public void bindUsers(FwUsersBean users, String postId, String from) {
        // Cleared first so a recycled row never keeps the avatars of an earlier post.
        avatarsLayout.removeAllViews();
        if (!PostItemUtil.hasForwardUsers(users)) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        int count = StringUtil.parseIntSafe(users.getCount());
        if (users.getRlist() != null) {
            // The text uses the larger of the stated count and the list size: a count of "3" with
            // four entries shows 4.
            count = Math.max(count, users.getRlist().size());
            int size = callBack.getContext().getResources().getDimensionPixelSize(R.dimen.person_avatar_width_tiny);
            // Only the first MAX_AVATARS entries get an avatar; with eight users five avatars show
            // while the text still says 8.
            for (int i = 0; i < users.getRlist().size() && i < MAX_AVATARS; i++) {
                avatarsLayout.addView(createAvatar(users.getRlist().get(i), size));
            }
        }
        // A from of "follow" picks the follow text; any other value, null included, picks the
        // forward text.
        countView.setText(callBack.getContext().getString(
                "follow".equals(from) ? R.string.post_follow_users : R.string.post_forward_users, count));
    }

    private View createAvatar(final FwUsersBean.RlistEntity user, int size) {
        ImageView avatar = new ImageView(callBack.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // The gap after each avatar is an eighth of its size, e.g. 5 px for 40 px avatars.
        params.rightMargin = size / 8;
        avatar.setLayoutParams(params);
        ImageLoaderUtils.loadAvatar(callBack.getContext(), avatar, user.getAvatar());
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JmpUtils.requireLogin(callBack.getContext())) {
                    PersonMainActivity.startPage(callBack.getContext(), user.getUser_id(), "", user.getAvatar());
                }
            }
        });
        return avatar;
    }
}

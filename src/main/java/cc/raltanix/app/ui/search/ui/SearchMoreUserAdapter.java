/*
 * Binds a list of SearchUserMoreBean to rows of the shared user list-item layout. getView fills
 * each row from the bean at its position and wires the avatar and the follow icon to
 * OnFollowListener. The listener gets only the position, so the owner must index the same list it
 * passed to this adapter.
 */
package cc.raltanix.app.ui.search.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.search.bean.SearchUserMoreBean;
import cc.raltanix.app.utils.NightModeUtils;

import im.utils.ImageLoaderUtils;

import java.util.List;

/**
 * The users found by a search: avatar, name, id and a follow button. Taps on the avatar and on
 * the button go to the listener with the row's position.
 */
public class SearchMoreUserAdapter extends BaseAdapter {

    public interface OnFollowListener {
        void onFollowClick(int position);

        void onAvatarClick(int position);
    }

    private final Context context;
    private final List<SearchUserMoreBean> users;
    private final OnFollowListener listener;

    public SearchMoreUserAdapter(Context context, List<SearchUserMoreBean> users, OnFollowListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty; getItem does not check for null, so it is only called for
        // positions below getCount.
        return users == null ? 0 : users.size();
    }

    @Override
    public SearchUserMoreBean getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; every view below is set again on each
        // call, so nothing of the row's earlier user stays.
        if (convertView == null) {
            convertView = NightModeUtils.getInstance().getInflater(context)
                    .inflate(R.layout.ic_common_user_listitem, parent, false);
        }
        SearchUserMoreBean user = getItem(position);
        ImageView avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
        TextView detailView = (TextView) convertView.findViewById(R.id.tv_detail);
        ImageView relationView = (ImageView) convertView.findViewById(R.id.iv_relation);
        // The separator is hidden above the first row only.
        convertView.findViewById(R.id.iv_spit).setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        ImageLoaderUtils.displayRotatingImage(user.getAvatar(), avatarView);
        nameView.setText(user.getUsername());
        detailView.setText(String.format(context.getString(R.string.chatting_setting_user_id), user.getUser_id()));
        // "1": already followed.
        relationView.setImageResource("1".equals(user.getIs_followed()) ? R.drawable.person_followed : R.drawable.person_follow);

        // Listeners are set again on every bind, so a recycled row reports its current position,
        // not the one it was created for.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; taps are then ignored.
                if (listener != null) {
                    listener.onAvatarClick(position);
                }
            }
        });
        relationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(position);
                }
            }
        });
        return convertView;
    }
}

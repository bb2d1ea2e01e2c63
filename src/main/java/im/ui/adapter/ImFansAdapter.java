/*
 * Backs a list of user entries, showing each entry's avatar, name, formatted user id and
 * follow-state icon in a recycled row. Taps on the icon go to a listener the caller supplies, with
 * the row position stored as the icon's tag. Results of follow and unfollow requests arrive
 * through the IRelationCallBack methods, which update the matching entry's is-followed flag and
 * redraw the list. The list is shared with the caller by reference, so changes made on either side
 * show on the next redraw.
 */
package im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.PersonFriendListDataReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.utils.NightModeUtils;

import im.utils.IRelationCallBack;
import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class ImFansAdapter extends BaseAdapter implements IRelationCallBack {
    private Context context;
    private LayoutInflater inflater;

    private List<PersonFriendListDataReturn.PersonFriendData> fans;

    private View.OnClickListener clickListener;

    /**
     * Derived from this instance's toString; cancelRequests uses it to pick this adapter's
     * requests out of RequestManager.
     */
    private String requestTag = this.toString();

    private boolean loading = false;

    /**
     * The list is kept as given, not copied, and getCount and getView read it directly, so it must
     * be non-null.
     */
    public ImFansAdapter(Context _context, List<PersonFriendListDataReturn.PersonFriendData> fans,
                              View.OnClickListener _clickListener) {
        context = _context;
        inflater = LayoutInflater.from(context);
        this.fans = fans;
        clickListener = _clickListener;
    }

    @Override
    public int getCount() {
        return fans.size();
    }

    @Override
    public Object getItem(int position) {
        return fans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the child views are looked
        // up only once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ic_common_user_listitem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // spitIcon is hidden on row 0 and shown on every later row; both branches are needed
        // because a recycled row keeps whatever visibility it was last given.
        if(position != 0){
            holder.spitIcon.setVisibility(View.VISIBLE);
        }else{
            holder.spitIcon.setVisibility(View.GONE);
        }

        final PersonFriendListDataReturn.PersonFriendData fan = fans.get(position);
        // A null entry skips binding, so a recycled row keeps the previous entry's avatar, texts
        // and icon.
        if (fan != null) {

            ImageLoaderUtils.displayRotatingImage(fan.getAvatar(), holder.avatarView);
            holder.nameView.setText(fan.getUsername());
            holder.detailView.setText(String.format(context.getString(R.string.chatting_setting_user_id),fan.getUser_id()));

            // An is_followed value of "1" picks the mutual-follow drawable and any other value
            // picks the plain follow drawable, with each choice resolved for day or night mode.
            holder.relationIcon.setImageResource(fan.getIs_followed().equals("1") ? NightModeUtils.getInstance().pickByMode(R.drawable.person_follow_eachother,R.drawable.person_follow_eachother_night) : NightModeUtils.getInstance().pickByMode(R.drawable.person_follow,R.drawable.person_follow_night));
            // The shared clickListener reads this tag to learn which entry was tapped; it is set
            // again on every bind because rows move between positions.
            holder.relationIcon.setTag(position);
            holder.relationIcon.setOnClickListener(clickListener);
        }


        return convertView;
    }

    /**
     * Cancels every RequestManager request filed under this adapter's tag.
     */
    public void cancelRequests() {
        RequestManager.getInstance().cancelAll(requestTag);
    }

    @Override
    public void onFollowResult(boolean isSuccessful, HashMap<String, Object> dataTag, String message) {
        // dataTag must carry the user id and row position the request was made for. The entry
        // changes only if that position still holds the same user, so an edited list is not
        // updated at the wrong row. A missing key, a wrong type or an out-of-range position
        // throws, the exception is swallowed, and only the toast below runs.
        if (isSuccessful) {
            try {
                String userId = (String) dataTag.get(UserRelationUtils.KEY_USER_ID);
                int position = (Integer) dataTag.get(UserRelationUtils.KEY_POSITION);
                if (!TextUtils.isEmpty(userId)) {
                    if (fans.get(position).getUser_id().equals(userId)) {
                        fans.get(position).setIs_followed("1");
                        ImFansAdapter.this.notifyDataSetChanged();
                        // Returning here keeps the toast after the if block from showing a second
                        // time.
                        Utils.showToast( message);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
        Utils.showToast(message);
    }

    @Override
    public void onUnfollowResult(boolean isSuccessful, HashMap<String, Object> dataTag, String message) {
        // Matches the entry the same way as onFollowResult, but sets the flag to "0" and shows no
        // toast on success; the message appears only on failure or mismatch.
        if (isSuccessful) {
            try {
                String userId = (String) dataTag.get(UserRelationUtils.KEY_USER_ID);
                int position = (Integer) dataTag.get(UserRelationUtils.KEY_POSITION);
                if (!TextUtils.isEmpty(userId)) {
                    if (fans.get(position).getUser_id().equals(userId)) {
                        fans.get(position).setIs_followed("0");
                        ImFansAdapter.this.notifyDataSetChanged();
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
        Utils.showToast(message);
    }

    static final class ViewHolder {
        ImageView spitIcon;
        ImageView avatarView;
        TextView nameView;
        TextView detailView;
        ImageView relationIcon;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}

/*
 * Shows search results as user rows with an avatar, name, formatted user id and relation icon, and
 * starts follow or unfollow requests from a tap on that icon. The tap reads the entry's relation
 * string: "fans" or "nodo" starts a follow, while "follow" or "followfans" first asks for
 * confirmation in a dialog and then unfollows. Each request carries the user id and row position
 * in a map that comes back to the IRelationCallBack methods, which work out the new relation
 * through UserRelationUtils and redraw the list.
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

import im.im.data.bean.ImUserBean;
import im.ui.view.iospopupdailog.IOSPopupDialogFactory;
import im.utils.IRelationCallBack;
import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class ImSearchAdapter extends BaseAdapter implements IRelationCallBack {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference from the constructor, so the caller's later changes to the list show on
     * the next redraw.
     */
    private List<ImUserBean> users;

    public ImSearchAdapter(Context context, List<ImUserBean> users) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ic_common_user_listitem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // spitIcon is hidden on row 0 and shown on every later row; both branches are needed
        // because a recycled row keeps its last visibility.
        if(position != 0){
            holder.spitIcon.setVisibility(View.VISIBLE);
        }else{
            holder.spitIcon.setVisibility(View.GONE);
        }

        final ImUserBean user = users.get(position);
        // A null entry skips binding, so a recycled row keeps the previous user's content and
        // click listener.
        if (user != null) {
            ImageLoaderUtils.displayRotatingImage(user.getAvatar(), holder.avatarView);
            holder.nameView.setText(user.getUsername());

            holder.detailView.setText(String.format(context.getString(R.string.chatting_setting_user_id),user.getUser_id()));

            UserRelationUtils.setRelationIcon(holder.relationIcon, user.getRelation());
            // A new listener is set on every bind, replacing the one from the row's previous
            // position, so the closure always holds the user and position now shown.
            holder.relationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This map goes out with the request and is handed back to onFollowResult or
                    // onUnfollowResult, which use both keys to find and check the entry.
                    HashMap<String, Object> dataTag = new HashMap<String, Object>();
                    dataTag.put(UserRelationUtils.KEY_USER_ID, user.getUser_id());
                    dataTag.put(UserRelationUtils.KEY_POSITION,position);

                    String relation = user.getRelation();
                    // A null or empty relation, or any value other than the four checked below,
                    // makes the tap do nothing.
                    if (!TextUtils.isEmpty(relation)) {
                        if (relation.equals("fans") || relation.equals("nodo")) {
                            UserRelationUtils.follow(ImSearchAdapter.this, user.getUser_id(), dataTag, ImSearchAdapter.this);
                        } else if (relation.equals("follow") || relation.equals("followfans")) {
                            // unfollow only after the user confirms in the dialog
                            IOSPopupDialogFactory.create(context).showDialog(() -> {
                                UserRelationUtils.unfollow(ImSearchAdapter.this, user.getUser_id(), dataTag, ImSearchAdapter.this);
                            });
                        }
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void onFollowResult(boolean isSuccessful, HashMap<String, Object> dataTag, String message) {
        if (isSuccessful) {
            try {
                String userId = (String) dataTag.get(UserRelationUtils.KEY_USER_ID);
                // A missing key, a wrong type or an out-of-range position throws here or below;
                // the exception is swallowed and only the final toast runs.
                int position = (Integer) dataTag.get(UserRelationUtils.KEY_POSITION);
                if (!TextUtils.isEmpty(userId)) {
                    if (users.get(position).getUser_id().equals(userId)) {
                        // getChangedRelation gives the relation after a follow from the old one
                        // and the code 11 this method passes; an empty result leaves the entry
                        // unchanged and falls through to the toast.
                        String newRelation = UserRelationUtils.getChangedRelation(users.get(position).getRelation(), 11);
                        if (!TextUtils.isEmpty(newRelation)){
                            users.get(position).setRelation(newRelation);
                            ImSearchAdapter.this.notifyDataSetChanged();
                            Utils.showToast(message);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        Utils.showToast(message);
    }

    @Override
    public void onUnfollowResult(boolean isSuccessful, HashMap<String, Object> dataTag, String message) {
        if (isSuccessful) {
            try {
                String userId = (String) dataTag.get(UserRelationUtils.KEY_USER_ID);
                int position = (Integer) dataTag.get(UserRelationUtils.KEY_POSITION);
                if (!TextUtils.isEmpty(userId)) {
                    if (users.get(position).getUser_id().equals(userId)) {
                        // Same as onFollowResult but with the code 12, and a successful change
                        // shows no toast; the message appears only on failure, mismatch or an
                        // empty result.
                        String newRelation = UserRelationUtils.getChangedRelation(users.get(position).getRelation(), 12);
                        if (!TextUtils.isEmpty(newRelation)){
                            users.get(position).setRelation(newRelation);
                            ImSearchAdapter.this.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        Utils.showToast(message);
    }


    /**
     * The five fields are filled by ImSearchAdapter$ViewHolder$$ViewInjector through
     * ButterKnife.inject, and all must exist in the inflated row layout.
     */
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

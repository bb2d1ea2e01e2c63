/*
 * Fills rows of a sorted member list with each user's avatar, name, id and follow-relation icon,
 * and lets the user follow or unfollow from that icon. getItemView binds each row and attaches
 * click handlers that capture the row's member and position. These go into a tag map passed to
 * UserRelationUtils, which reports back through onFollowResult or onUnfollowResult. Those
 * callbacks use the tags to find the same row in memberList, store the changed relation and
 * redraw. Tapping the avatar opens the person page, and a tap on the row goes to the optional
 * CallBack.
 */
package im.ui.view.sortlist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.person.PersonMainActivity;

import im.im.data.bean.ImUserBean;
import im.ui.view.iospopupdailog.IOSPopupDialogFactory;
import im.utils.IRelationCallBack;
import im.utils.ImageLoaderUtils;
import im.utils.UserRelationUtils;
import im.utils.Utils;

import java.util.HashMap;

public class FollowSortGroupAdapter extends SortGroupBaseAdapter implements
		IRelationCallBack {

	/**
	 * Holds the row views, bound by ButterKnife when constructed. One holder is kept in each row
	 * view's tag.
	 */
	public static final class ViewHolder {
		ImageView spitView;
		ImageView avatarView;
		ImageView relationView;
		TextView nameView;
		TextView detailView;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Defaults to true. When false, every row hides its relation icon, though the icon's click
	 * handler is still attached.
	 */
	private boolean showRelation = true;

	public FollowSortGroupAdapter(Context context) {
		super(context);
	}

	public void setShowRelation(boolean showRelation) {
		this.showRelation = showRelation;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when there is no view to recycle; otherwise the holder stored
		// in the tag is reused, so every visible property below is set again on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ic_common_user_listitem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (showRelation) {
			holder.relationView.setVisibility(View.VISIBLE);
		} else {
			holder.relationView.setVisibility(View.GONE);
		}

		final GroupMemberBean bean = memberList.get(position);
		if (bean != null) {
			final ImUserBean userBean = bean.getUser();
			// If the member or its user is null, the row is returned with whatever text, images
			// and listeners a recycled view already had.
			if (userBean != null) {
				ImageLoaderUtils.displayRotatingImage(userBean.getAvatar(),
						holder.avatarView);
				holder.nameView.setText(userBean.getUsername());
				holder.detailView.setText(String.format(
						context.getString(R.string.chatting_setting_user_id),
						userBean.getUser_id()));
				UserRelationUtils.setRelationIcon(holder.relationView,
						userBean.getRelation());

				if (bean.isSplitHidden()) {
					holder.spitView.setVisibility(View.GONE);
				} else {
					holder.spitView.setVisibility(View.VISIBLE);
				}

				holder.relationView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HashMap<String, Object> tags = new HashMap<String, Object>();
						tags.put(UserRelationUtils.KEY_USER_ID,
								userBean.getUser_id());
						// The position travels with the request so that the result callback can
						// find this row again.
						tags.put(UserRelationUtils.KEY_POSITION, position);

						String relation = userBean.getRelation();
						if (!TextUtils.isEmpty(relation)) {
							// Only "fans" and "nodo" start a follow, and only "follow" and
							// "followfans" lead to a confirmed unfollow. An empty or any other
							// relation makes the tap do nothing.
							if (relation.equals("fans")
									|| relation.equals("nodo")) {
								UserRelationUtils.follow(bean, userBean.getUser_id(),
										tags, FollowSortGroupAdapter.this);
							} else if (relation.equals("follow")
									|| relation.equals("followfans")) {
								// unfollow only after the user confirms in the dialog
								IOSPopupDialogFactory.create(context).showDialog(() -> {
									UserRelationUtils
											.unfollow(bean, userBean.getUser_id(),
													tags,
													FollowSortGroupAdapter.this);
								});
							}
						}
					}
				});
				holder.avatarView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PersonMainActivity.class);
						intent.putExtra("username",
								userBean.getUsername());
						intent.putExtra("userid", userBean.getUser_id());
						intent.putExtra("avatar",
								userBean.getAvatar());
						context.startActivity(intent);
					}
				});

				// Row taps go to the CallBack with the same bean, user and position bound here.
				// Nothing happens if no CallBack is set.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (callBack != null) {
							callBack.onRelationClick(bean, userBean, position);
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Makes the same follow or unfollow choice as the relation icon, for callers outside the row.
	 * With checkDailog true, an unfollow waits for the dialog's confirmation; with false, it runs
	 * at once.
	 */
	public void updateRelation(GroupMemberBean bean, ImUserBean userBean,
			int position, boolean checkDailog) {
		HashMap<String, Object> tags = new HashMap<String, Object>();
		tags.put(UserRelationUtils.KEY_USER_ID, userBean.getUser_id());
		tags.put(UserRelationUtils.KEY_POSITION, position);

		String relation = userBean.getRelation();
		if (!TextUtils.isEmpty(relation)) {
			if (relation.equals("fans") || relation.equals("nodo")) {
				UserRelationUtils.follow(bean, userBean.getUser_id(), tags, this);
			} else if (relation.equals("follow") || relation.equals("followfans")) {
				if(checkDailog){
					IOSPopupDialogFactory.create(context).showDialog(() -> {
						UserRelationUtils
								.unfollow(bean, userBean.getUser_id(), tags, this);
					});
				}else{
					UserRelationUtils
							.unfollow(bean, userBean.getUser_id(), tags, this);
				}
			}
		}
	}

	@Override
	public void onFollowResult(boolean success,
			HashMap<String, Object> tags, String msg) {
		if (success) {
			try {
				String userid = (String) tags.get(UserRelationUtils.KEY_USER_ID);
				int pos = (Integer) tags.get(UserRelationUtils.KEY_POSITION);
				// The row at pos must still hold the same user id, because the list can change
				// between the request and its result. For example, a follow sent from position 3
				// updates row 3 only if that row's user id still matches.
				if (!TextUtils.isEmpty(userid)
						&& memberList.get(pos).getUser().getUser_id()
								.equals(userid)) {
					String listRelation = memberList.get(pos).getUser()
							.getRelation();
					// The row's current relation and the number 11 give the new relation. Only a
					// non-empty result is stored, followed by a redraw and the toast.
					String relation = UserRelationUtils.getChangedRelation(
							listRelation, 11);
					if (!TextUtils.isEmpty(relation)) {
						memberList.get(pos).getUser()
								.setRelation(relation);
						notifyDataSetChanged();
						Utils.showToast(msg);
						return;
					}
				}
			} catch (Exception e) {
			}
		}
		// Reached on failure, on a user mismatch, on an empty new relation, or after any exception
		// above, which is dropped. The message is shown in every such case.
		Utils.showToast(msg);
	}

	@Override
	public void onUnfollowResult(boolean success,
			HashMap<String, Object> tags, String msg) {
		// Unlike onFollowResult, a completed update shows no toast. The message appears only
		// when nothing was changed.
		if (success) {
			try {
				String userid = (String) tags.get(UserRelationUtils.KEY_USER_ID);
				int pos = (Integer) tags.get(UserRelationUtils.KEY_POSITION);

				if (!TextUtils.isEmpty(userid)
						&& memberList.get(pos).getUser().getUser_id()
								.equals(userid)) {
					String listRelation = memberList.get(pos).getUser()
							.getRelation();
					// Uses the same lookup as the follow case, with 12 in place of 11.
					String relation = UserRelationUtils.getChangedRelation(
							listRelation, 12);
					if (!TextUtils.isEmpty(relation)) {
						memberList.get(pos).getUser()
								.setRelation(relation);
						notifyDataSetChanged();
						return;
					}
				}
			} catch (Exception e) {
			}
		}
		Utils.showToast(msg);
	}

	/**
	 * Implemented by the host to handle a tap on a whole row.
	 */
	public static interface CallBack {
		void onRelationClick(GroupMemberBean bean, ImUserBean member,
				int position);
	}

	public CallBack callBack;

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}
}

/*
 * Fills rows of a sorted list of invite candidates with avatar, name and user id, and leaves the
 * invite-state view to the host. getItemView binds these fields and shows or hides spitView from
 * the member's split flag. It then passes the user and holder to CallBack.onItemBind so the host
 * can set the check state, and it forwards row taps to onItemClick.
 */
package im.ui.view.sortlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.InviteChcekView;

import im.im.data.bean.ImUserBean;
import im.utils.ImageLoaderUtils;

/**
 * 群内被邀请的候选者
 * 
 */
public class InvitorSortGroupAdapter extends SortGroupBaseAdapter {

	public static interface CallBack {
		public void onItemBind(ImUserBean bean, ViewHolder holder);

		public void onItemClick(ImUserBean bean, int position);
	}

	public static final class ViewHolder {
		ImageView spitView;
		ImageView avatarView;
		TextView nameView;
		TextView detailView;
		/**
		 * Public, unlike the other fields, so that the CallBack can set the invite state during
		 * onItemBind.
		 */
		public InviteChcekView inviteStateView;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	public InvitorSortGroupAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_invitor, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GroupMemberBean bean = memberList.get(position);
		if (bean != null) {
			final ImUserBean userBean = bean.getUser();
			if (userBean != null) {
				ImageLoaderUtils.displayRotatingImage(userBean.getAvatar(),
						holder.avatarView);
				holder.nameView.setText(userBean.getUsername());
				holder.detailView.setText(String.format(
						context.getString(R.string.chatting_setting_user_id),
						userBean.getUser_id()));

				if (bean.isSplitHidden()) {
					holder.spitView.setVisibility(View.GONE);
				} else {
					holder.spitView.setVisibility(View.VISIBLE);
				}

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (callBack != null) {
							callBack.onItemClick(userBean, position);
						}
					}
				});

				// Called on every bind, recycled rows included, so the host has to set the invite
				// state each time rather than only once.
				if (callBack != null) {
					callBack.onItemBind(userBean, holder);
				}
			}
		}
		return convertView;
	}

	public CallBack callBack;

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

}

/*
 * Author row of a post item. It shows the name, avatar, official badge and follow state of either
 * the post or its parent, chosen by source, and turns taps into thread, profile, menu or follow
 * actions. bindData stores the entry and the author bean that the handlers read later. It also
 * derives the follow flags from the module state once per instance.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.FwUsersBean;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.bean.thread.PostUserBean;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.thread.util.PopwinUtil;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.imageview.AvatarView;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

import login.utils.UserUtils;

public class PostUserInfoView extends PostBaseView {
	RelativeLayout layout;
	AvatarView avatar;
	ImageView arrow;
	TextView followButton;
	TextView nameView;

	private PostFeedBean.PostDataBean postData;
	private PostUserBean userBean;
	public String source = "info";

	/**
	 * The flags are cached after the first bind and never recomputed, so later binds reuse the
	 * first module state.
	 */
	private boolean[] flags = null; // 0: hasCommented, 1: followed

	public PostUserInfoView(View view, BaseItemCallBack callBack) {
		this.callBack = callBack;
		ButterKnife.inject(this, view);
	}

	public void bind(PostFeedBean.PostDataBean postData) {
		bindData(postData, false);
	}

	public void bindData(PostFeedBean.PostDataBean postBean, boolean hideArrow) {
		if(callBack == null) {
			throw new NullPointerException("BaseItemCallBack is null");
		}
		this.postData = postBean;

		// The author comes from info or parentinfo, so that bean must be present; a null one fails
		// at getAuthor.
		userBean = getSourcePost(source);
		nameView.setText(userBean.getAuthor());
		ImageLoaderUtils.loadAvatar(callBack.getContext(), avatar, userBean.getAvatar());

		UserUtils.updateOfficialBadge(avatar, userBean.getRole());

		if(flags == null) {
			flags = computeFlags(getSourceState(source));
		}
		ViewUtil.setUserFollowState(callBack.getContext(), followButton, userBean.getAuthor_id(), userBean.getRelation(), flags[0],
				flags[1]);
		// Hiding only goes one way: nothing here makes the arrow visible again on a later bind.
		if (callBack.getModule() == 80 || hideArrow) {
			arrow.setVisibility(View.GONE);
		}
	}

	void openThread() {
		// Needs login, bound data and a state other than 80.
		if(JmpUtils.requireLogin(callBack.getContext()) && postData != null && getSourceState(source) != 80) {
			// A forwarded row opens the parent post with getFromType(true) instead of the whole
			// feed entry.
			if("info".equalsIgnoreCase(source)){
				ThreadDetailsActivity.start(callBack.getContext(), postData, getFromType(), true);
			} else {
				ThreadDetailsActivity.startWithPost(callBack.getContext(), postData.getParentinfo(), getFromType(true), true);
			}
		}
	}

	void openProfile() {
		// userBean is set only by bindData, so taps on the avatar do nothing before the first
		// bind.
		if(JmpUtils.requireLogin(callBack.getContext()) && userBean != null) {
			PersonMainActivity.startPage(callBack.getContext(), userBean.getAuthor_id(), userBean.getAuthor(),
					userBean.getAvatar());
		}
	}

	void onArrowClick() {
		if(JmpUtils.requireLogin(callBack.getContext())) {
			showPopup();
		}
	}

	void follow() {
		// An author who is already followed triggers no request. The action code is also told
		// whether this row shows the parent post.
		if(JmpUtils.requireLogin(callBack.getContext()) && !Util.isFollowed(userBean.getRelation())) {
			PostActionCom.followUser(callBack.getContext(), getActionCode(51, isParentSource(source)),
					GlobalVariable.getInstance().getUserId(), userBean.getAuthor_id());
		}
	}

	/**
	 * @return flags for the given module: 0 hasCommented, 1 followed
	 */
	private boolean[] computeFlags(int state) {
		// Example: state 10 gives {false, true}, and 30 and 40 give {false, false}. States 11, 20,
		// 21, 31, 41, 50 and 60 give {true, true}. Any other state, such as 80, keeps both false.
		boolean followed = false;
		boolean hasCommented = false;
		switch (state) {
		case 10:
			followed = true;
			hasCommented = false;
			break;
		case 11:
			followed = true;
			hasCommented = true;
			break;
		case 20:
		case 21:
			followed = true;
			hasCommented = true;
			break;
		case 30:
			followed = false;
			hasCommented = false;
			break;
		case 31:
			followed = true;
			hasCommented = true;
			break;
		case 40:
			followed = false;
			hasCommented = false;
			break;
		case 41:
			followed = true;
			hasCommented = true;
			break;
		case 50:
		case 60:
			followed = true;
			hasCommented = true;
			break;
		}
		return new boolean[] { hasCommented, followed }; // 0: hasCommented, 1: followed
	}

	private void showPopup() {
		// For a forwarded row the menu depends on whether the current user wrote the parent post,
		// compared ignoring case.
		if(isParentSource(source)){
			String forwardAuthorId = postData.getParentinfo().getAuthor_id();
			String postAuthorId = postData.getInfo().getAuthor_id();
			String repostAuthorId = getForwardUserId();
			if(GlobalVariable.getInstance().getUserId().equalsIgnoreCase(forwardAuthorId)) {
				PopwinUtil.showOwnForwardMenu(callBack.getContext(), callBack.getItemView(), getFromType(true), postData, postAuthorId, repostAuthorId);
			} else {
				PopwinUtil.showForwardMenu(callBack.getContext(), callBack.getItemView(), getFromType(true), postData, GlobalVariable.getInstance()
						.getUserId(), postAuthorId, repostAuthorId);
			}
		} else {
			PostBean post = postData.getInfo();
			String postAuthorId = post.getAuthor_id();
			boolean isTopicFollow = PostItemUtil.isParentAvailable(postData.getParentinfo(), postData.getParentinfo_state());
			if(isTopicFollow && postData.getParentinfo() != null) {
				// This writes the parent's topic name into the info bean itself, so the change
				// stays on the bound data after the menu closes.
				post.setTopic_name(postData.getParentinfo().getTopic_name());
			}
			// The author of the post gets the owner menu. Anyone else gets the visitor menu, which
			// also receives the post type and the current user id.
			if(GlobalVariable.getInstance().getUserId().equalsIgnoreCase(postAuthorId)) {
				PopwinUtil.showOwnPostMenu(callBack.getContext(), callBack.getItemView(), getFromType(), postData, isTopicFollow);
			} else {
				PopwinUtil.showPostMenu(callBack.getContext(), callBack.getItemView(), getFromType(), postData,
						postData.getType(), GlobalVariable.getInstance().getUserId(), isTopicFollow);
			}
		}
	}

	public View getView() {
		return layout;
	}

	private boolean isParentSource(String source) {
		return source.equalsIgnoreCase("parentinfo");
	}


	private PostBean getSourcePost(String source) {
			return isParentSource(source)?postData.getParentinfo():postData.getInfo();
	}
	private int getSourceState(String source) {
		// Parent rows read the next module instead of the current one. The result feeds
		// computeFlags and the openThread check.
		return isParentSource(source) ? callBack.getNextModule() : callBack.getModule();
	}

	private String getForwardUserId(){
		FwUsersBean bean = postData.getUsers();
		if(PostItemUtil.hasForwardUsers(bean)){
			// Example: a count of "3" with a non-empty list returns the first listed user's id. A
			// count of "0" or an empty list falls back to the current user's id.
			return StringUtil.parseIntSafe(bean.getCount()).intValue() > 0
					&& bean.getRlist() != null && bean.getRlist().size() > 0 ? bean.getRlist().get(0).getUser_id()
					: GlobalVariable.getInstance().getUserId();
		}
		// An entry with no forward users gives null, which the menu receives as the repost author.
		return null;
	}


}

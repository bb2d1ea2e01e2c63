/*
 * Shows a followable topic card. bindTopic fills the name, the HTML intro, the formatted creation
 * date, the follow state and the creator from a TopicInfoBean. The click handlers use that stored
 * bean to open the topic page or send a follow request, and they stay silent until a non-null bean
 * is bound.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.TopicInfoBean;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.ui.util.ViewUtil;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.DateTimeUtil;
import cc.raltanix.app.utils.TopicUtils;

import im.utils.JmpUtils;

public class PostTopicFollowView extends PostBaseView {

	TextView topicName;
	TextView followButton;
	TextView intro;
	TextView time;
	TextView creator;

	private TopicInfoBean bean;

	public PostTopicFollowView(View view, BaseItemCallBack callBack) {
		this.callBack = callBack;
		ButterKnife.inject(this, view);
	}

	public void bindTopic(TopicInfoBean bean) {
		// The callback's context is needed by every fill call and handler, so a missing callback
		// stops the bind at once.
		if(callBack == null) {
			throw new NullPointerException("BaseItemCallBack is null");
		}
		this.bean = bean;
		// A null bean is stored but leaves the previous texts on screen, and it turns both click
		// handlers into no-ops.
		if(bean != null) {
			TopicUtils.setTopicText(topicName, bean.getTopic_name(), bean.getTopic_type());
			intro.setText(Html.fromHtml(bean.getIntro()));
			time.setText(DateTimeUtil.formatDate(bean.getCreated()));
			ViewUtil.setTopicFollowState(callBack.getContext(), followButton, bean.getIsfollow());
			ViewUtil.setCreator(callBack.getContext(), creator, bean.getUser_id(), bean.getUser_name(), bean.getAvatar(),
					bean.getIshide());
		}
	}

	void clickTopicName() {
		if(bean != null) {
			TopicDetailsActivity.launch(callBack.getContext(), bean.getTopic_id(), bean.getTopic_name());
		}
	}

	void clickFollow() {
		// The request is sent only for a logged-in user. The button's follow state is not changed
		// here.
		if(bean != null && JmpUtils.requireLogin(callBack.getContext())) {
			PostActionCom.followTopic(callBack.getContext(), getActionCode(61), GlobalVariable
					.getInstance().getUserId(), bean.getTopic_id());
		}
	}

}

/*
 * Topic-name row of a post item. bind stores the post, picks the source post (info by default,
 * parentinfo once source is changed) and shows its topic. openTopic and openThread read the state
 * left by that bind. When the optional layout is absent, visibility and the returned view fall
 * back to the separate name and pin views.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.TopicUtils;

public class PostTopicNameView extends PostBaseView {

	TextView topicNameView;
	ImageView pinIcon;
	RelativeLayout layout;

	private String topicId;
	private String topicName;
	private PostFeedBean.PostDataBean postData;

	/**
	 * This is compared ignoring case, and any value other than info selects the parent post.
	 */
	public String source = "info";

	public PostTopicNameView(View view, BaseItemCallBack callBack) {
		this.callBack = callBack;
		ButterKnife.inject(this, view);
	}

	protected void setTopic(String topicId, String topicName, String topicType) {
		if(callBack == null) {
			throw new NullPointerException("BaseItemCallBack is null");
		}
		TopicUtils.setTopicText(topicNameView, topicName, topicType);
		this.topicId = topicId;
		this.topicName = topicName;
	}

	public void bind(PostFeedBean.PostDataBean postBean) {
		postData = postBean;
		// postBean must be non-null, since getSourcePost dereferences it.
		setTopic(getSourcePost().getTopic_id(), getSourcePost().getTopic_name(), getSourcePost().getTopic_type());
	}

	private PostBean getSourcePost() {
		return "info".equalsIgnoreCase(source)?postData.getInfo():postData.getParentinfo();
	}


	void openTopic() {
		// topicId stays null until a bind, so taps before then are ignored.
		if(topicId != null) {
			TopicDetailsActivity.launch(callBack.getContext(), topicId, topicName);
		}
	}

	void openThread() {
		if(PostItemUtil.canOpenDetail(postData.getType())) {
			// A forwarded row opens the parent post itself, with getFromType(true). Otherwise the
			// whole feed entry is opened.
			if("parentinfo".equalsIgnoreCase(source) && postData != null) {

				ThreadDetailsActivity
						.startWithPost(callBack.getContext(), getSourcePost(), getFromType(true), true);
			} else {
				ThreadDetailsActivity.start(callBack.getContext(), postData, getFromType(), true);
			}
		}
	}

	public void setVisibility(int visibility) {
		if(layout != null) {
			layout.setVisibility(visibility);
		} else {
			topicNameView.setVisibility(visibility);
			pinIcon.setVisibility(visibility);
		}
	}

	public View getView() {
		return layout != null ? layout : topicNameView;
	}

	public TextView getTopicView() {
		return this.topicNameView;
	}

}

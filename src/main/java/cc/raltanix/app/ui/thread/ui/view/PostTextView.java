/*
 * Shows a post's text in a feed item and opens thread details on tap. bindText stores the post,
 * sets the text and puts off the alignment until the next pre-draw, when the line count is known.
 * clickText reads the stored post, so taps do nothing before the first bind.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;

public class PostTextView extends PostBaseView {

	TextView contentView;
	private PostFeedBean.PostDataBean bean;
	/**
	 * Every pre-draw listener added to this view shares this flag, so only the first one to run
	 * after a bind sets the gravity.
	 */
	boolean gravitySetted = false;

	public PostTextView(View view, BaseItemCallBack callBack) {
		this.callBack = callBack;
		ButterKnife.inject(this, view);
	}

	public void bindText(final String text, PostFeedBean.PostDataBean postBean) {
		bean = postBean;
		contentView.setText(text);
		gravitySetted = false;
		// single-line text is centered, multi-line text is left aligned
		contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if(!gravitySetted) {
					gravitySetted = true;
					int lineCount = contentView.getLineCount();
					if(lineCount == 1) {
						contentView.setGravity(Gravity.CENTER_HORIZONTAL);
					} else {
						contentView.setGravity(Gravity.LEFT);
					}
				}
				// Removed in any case, so a listener left by an earlier bind doesn't stay.
				contentView.getViewTreeObserver().removeOnPreDrawListener(this);
				// Returning false cancels this draw pass, so the frame is drawn again with the new
				// gravity.
				return false;
			}
		});
	}

	void clickText() {
		if(bean != null) {
			boolean openDetail = PostItemUtil.canOpenDetail(bean.getType());
			// Module 80 never opens details, even for post types that allow it.
			if(openDetail && callBack.getModule() != 80) {
				ThreadDetailsActivity.start(callBack.getContext(), bean, getFromType(), true);
			}
		}
	}

	public View getContentView() {
		return contentView;
	}

}

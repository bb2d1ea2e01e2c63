/*
 * Linear layout that inflates viewstub_recommend into itself, binds tipsView and actionButton
 * through ButterKnife, and lets setType pick the texts and the button's target screen. A type
 * equal to "friend", ignoring case, shows the friend texts and opens the follow dialog. Any other
 * type shows the topic texts, and of those only "smiling" opens tag selection.
 */
package cc.raltanix.app.view.viewstub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.feed.recommend.RecommendFollowDailogActivity;
import cc.raltanix.app.ui.launch.TagSelectActivity;

public class RecommendViewStub extends LinearLayout {

	TextView tipsView;
	TextView actionButton;

	private Context context;

	public RecommendViewStub(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RecommendViewStub(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecommendViewStub(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Inflation must come before ButterKnife.inject, since injection looks up the views this
		// call adds.
		LayoutInflater.from(context).inflate(R.layout.viewstub_recommend, this);
		ButterKnife.inject(this);
	}

	public void setType(final String type) {
		// setType must run after init has bound the views; the final type is captured so the click
		// listener later compares the same value.
		actionButton.setText(getResources().getString("friend".equalsIgnoreCase(type) ? R.string.recommend_friend_btn : R.string.recommend_topic_btn));
		tipsView.setText(getResources().getString("friend".equalsIgnoreCase(type) ? R.string.recommend_friend_tips : R.string.recommend_topic_tips));

		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("friend".equalsIgnoreCase(type)) {
					RecommendFollowDailogActivity.start(context);
				} else if ("smiling".equalsIgnoreCase(type) ) {
					TagSelectActivity.start(context);
				}
			}
		});
	}
}

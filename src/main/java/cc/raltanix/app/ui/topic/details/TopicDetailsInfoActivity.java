/*
 * Shows one topic's details and lets the user follow it. `onCreate` shows the name passed in the
 * intent and hides the follow button, then `loadInfo` fetches the topic. `show` fills every view
 * and reveals the button through `showFollowState`. A tap runs `follow`, which requires a login
 * and disables the button while the request runs. On success it sets the result for the caller and
 * reloads the details so the counts include the new follow.
 */
package cc.raltanix.app.ui.topic.details;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.ui.topic.utils.IPostFollowCallBack;
import cc.raltanix.app.ui.topic.utils.PostRelationUtils;
import cc.raltanix.app.utils.NightModeUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import im.utils.JmpUtils;

/**
 * A topic's details (extras "topic_id", "topic_name"): picture, name, counts, creator, category,
 * introduction, and a follow button. Following here ends with result RESULT_FOLLOWED, which the
 * topic page reads as "now followed".
 */
public class TopicDetailsInfoActivity extends BaseTitleBarActivity {

    /**
     * Result code returned to the caller once a follow succeeds. Its value differs from
     * `RESULT_OK` (-1) and `RESULT_CANCELED` (0).
     */
    public static final int RESULT_FOLLOWED = 1001;

    /**
     * Read once in `onCreate` from extra "topic_id"; both `loadInfo` and `follow` send it.
     */
    private String topicId;
    private ImageView thumbView;
    private TextView nameView;
    private TextView countsView;
    private TextView creatorView;
    private TextView categoryView;
    private TextView introView;
    private Button followButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_topic_details_info);
        setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());
        setTitleText(getString(R.string.topics_info_title));
        initTitleBar();

        topicId = getIntent().getStringExtra("topic_id");
        thumbView = (ImageView) findViewById(R.id.topic_info_img_thumb);
        nameView = (TextView) findViewById(R.id.topic_info_tv_name);
        countsView = (TextView) findViewById(R.id.topic_info_tv_counts);
        creatorView = (TextView) findViewById(R.id.topic_info_tv_creator);
        categoryView = (TextView) findViewById(R.id.topic_info_tv_category);
        introView = (TextView) findViewById(R.id.topic_info_tv_intro);
        followButton = (Button) findViewById(R.id.topic_info_btn_follow);
        // The passed name fills the title slot at once so the page isn't blank while loading;
        // `show` later overwrites it with the server's name.
        nameView.setText(getIntent().getStringExtra("topic_name"));
        // The button stays hidden until the follow state is known, so it can't be tapped before
        // the first successful load.
        followButton.setVisibility(View.GONE);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
        loadInfo();
    }

    private void loadInfo() {
        TopicCom.getTopicInfo(this, topicId, new Response.Listener<TopicInformationReturn>() {
            @Override
            public void onResponse(TopicInformationReturn response) {
                if (response.isSuccess() && response.getData() != null) {
                    show(response.getData());
                } else {
                    showToast(response.getError_msg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the button stays hidden and nothing retries the load.
                showToast(R.string.http_error);
            }
        });
    }

    private void show(TopicInformationReturn.TopicInfomationDetails topic) {
        nameView.setText(topic.getTopic_name());
        // The follow count and the thread count fill the format string's placeholders in that
        // order.
        countsView.setText(getString(R.string.topics_info_counts, topic.getFollow_count(), topic.getThread_count()));
        creatorView.setText(getString(R.string.topics_info_creator, topic.getUsername()));
        categoryView.setText(getString(R.string.topics_info_category, topic.getCategory_name()));
        // The introduction is HTML and is rendered with `Html.fromHtml`; a null or empty value
        // gives empty text.
        introView.setText(TextUtils.isEmpty(topic.getInfo()) ? "" : Html.fromHtml(topic.getInfo()));
        // Without a thumbnail URL the layout's own image is left in place.
        if (!TextUtils.isEmpty(topic.getThumb())) {
            Glide.with(this).load(topic.getThumb()).into(thumbView);
        }
        // The server sends the follow state as a string; only "1" counts as followed, so null or
        // any other value shows the follow button.
        showFollowState("1".equals(topic.getIs_follow()));
    }

    /** Only an unfollowed topic can be followed here; a followed one shows its state. */
    private void showFollowState(boolean followed) {
        // From the first successful load on, the button stays visible.
        followButton.setVisibility(View.VISIBLE);
        followButton.setEnabled(!followed);
        followButton.setText(followed ? R.string.topics_followed : R.string.views_follow_topic);
    }

    private void follow() {
        // When the user isn't logged in, `requireLoginWithTarget` returns false and no request is
        // sent.
        if (!JmpUtils.requireLoginWithTarget(this, getString(R.string.login_tips_topic))) {
            return;
        }
        // Disabling the button prevents a second request while one is in flight. The callback
        // re-enables it through `showFollowState(false)` on failure, or keeps it disabled as
        // "followed" on success.
        followButton.setEnabled(false);
        PostRelationUtils.followTopic(this, topicId, new IPostFollowCallBack() {
            @Override
            public void onFollow(boolean succ, String id, String message) {
                showFollowState(succ);
                if (succ) {
                    // The result stays set however the user leaves afterwards, including through
                    // the title bar's left button.
                    setResult(RESULT_FOLLOWED);
                    // Reloading refreshes the follow count, and `show` sets the button again from
                    // the server's answer.
                    loadInfo();
                }
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }

            @Override
            public void onUnfollow(boolean succ, String id, String message) {
            }
        });
    }

    @Override
    protected void onLeftButtonClick() {
        finish();
    }
}

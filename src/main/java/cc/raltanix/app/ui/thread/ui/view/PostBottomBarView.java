/*
 * Shows a post's forward, comment and like counts and turns taps on them into actions. bind copies
 * the counts from the row's info into fields. forward and like send their request through
 * PostActionCom, then change those fields and redraw through showCounts without waiting for the
 * server, so the row shows the new count at once. comment only opens the details page. A row
 * without info leaves the bar's texts as they were and makes forward and like do nothing.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;

import im.utils.JmpUtils;

/**
 * Forward, comment and like counts under a post. Forward and like act at once (login needed)
 * and count on the row; comment opens the thread's details.
 */
public class PostBottomBarView extends PostBaseView {

    TextView forwardView;
    TextView commentView;
    TextView likeView;

    /**
     * Set by bind and read by every tap handler; null until the first bind.
     */
    private PostFeedBean.PostDataBean postData;
    /**
     * Local copies of the counts and like state; the tap handlers change these, not the row's
     * PostBean.
     */
    private boolean liked;
    private String likeCount;
    private String forwardCount;

    public PostBottomBarView(View itemView, BaseItemCallBack callBack) {
        this.callBack = callBack;
        forwardView = (TextView) itemView.findViewById(R.id.tv_post_forward);
        commentView = (TextView) itemView.findViewById(R.id.tv_post_comment);
        likeView = (TextView) itemView.findViewById(R.id.tv_post_like);
        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward();
            }
        });
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment();
            }
        });
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });
    }

    public void bind(PostFeedBean.PostDataBean data) {
        postData = data;
        PostBean post = data.getInfo();
        // Returns before touching the views, so a recycled bar keeps the texts of the row it
        // showed before.
        if (post == null) {
            return;
        }
        liked = Util.isTrue(post.getIs_zan());
        likeCount = post.getHeart();
        forwardCount = post.getForward();
        commentView.setText(callBack.getContext().getString(R.string.thread_detail_comment_title) + " " + count(post.getComment()));
        showCounts();
    }

    private void showCounts() {
        forwardView.setText(callBack.getContext().getString(R.string.common_forward) + " " + count(forwardCount));
        // The heart is filled while liked, and setSelected puts the view in the selected state at
        // the same time.
        likeView.setText((liked ? "♥ " : "♡ ") + count(likeCount));
        likeView.setSelected(liked);
    }

    private static String count(String value) {
        // A missing count shows "0"; any other text, even one that is not a number, shows as
        // given.
        return Util.isEmpty(value) ? "0" : value;
    }

    void forward() {
        PostBean post = postData == null ? null : postData.getInfo();
        if (post != null && JmpUtils.requireLogin(callBack.getContext())) {
            PostActionCom.forwardThread(callBack.getContext(), getActionCode(44),
                    GlobalVariable.getInstance().getUserId(), post.getAuthor_id(), post.getId());
            // Util.increase reads unreadable text as 0, so a forward count of null becomes "1" and
            // "12" becomes "13".
            forwardCount = Util.increase(forwardCount);
            showCounts();
        }
    }

    void comment() {
        // Nothing opens when the callback's module is 80 or the row's type is "40" or "60".
        if (postData != null && callBack.getModule() != 80 && PostItemUtil.canOpenDetail(postData.getType())) {
            ThreadDetailsActivity.start(callBack.getContext(), postData, getFromType(), true);
        }
    }

    void like() {
        PostBean post = postData == null ? null : postData.getInfo();
        // The login check runs after the null check; requireLogin returning false ends the tap.
        if (post == null || !JmpUtils.requireLogin(callBack.getContext())) {
            return;
        }
        String userId = GlobalVariable.getInstance().getUserId();
        // liked decides the direction. Liked with "8" sends dislike with code 42 and shows "♡ 7";
        // not liked with "7" sends like with code 41 and shows "♥ 8". decrease never goes below 0.
        if (liked) {
            PostActionCom.dislikeThread(callBack.getContext(), getActionCode(42), userId, post.getId(), "author", post.getAuthor_id());
            likeCount = Util.decrease(likeCount);
        } else {
            PostActionCom.likeThread(callBack.getContext(), getActionCode(41), userId, post.getId(), "author", post.getAuthor_id());
            likeCount = Util.increase(likeCount);
        }
        liked = !liked;
        showCounts();
    }
}

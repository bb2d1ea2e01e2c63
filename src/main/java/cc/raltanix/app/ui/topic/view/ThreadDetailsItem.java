/*
 * Builds the header block of a thread details screen inside a container supplied by the caller:
 * the topic name, the author, the body and a row of liker avatars. setupContent picks a layout
 * from the post type. Original posts get topic, user info, image-text and likers. Forwards get
 * user info and plain text, then either a removed-parent notice or the forwarded post's topic,
 * author and image-text, then likers. The contentAdded flag lets update either rebuild everything
 * or, once content exists, refresh only the topic name and the likers row.
 */
package cc.raltanix.app.ui.topic.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.ThreadInfoBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.item.PostBaseItem;
import cc.raltanix.app.ui.thread.ui.view.PostBaseView;
import cc.raltanix.app.ui.thread.ui.view.PostImageTextFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostImageTextView;
import cc.raltanix.app.ui.thread.ui.view.PostTextView;
import cc.raltanix.app.ui.thread.ui.view.PostTopicNameFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostTopicNameView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoFowardView;
import cc.raltanix.app.ui.thread.ui.view.PostUserInfoView;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.topic.comment.TopicCommentLikersActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TopicUtils;

import com.keyboard.utils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import im.utils.ImageLoaderUtils;

import java.util.List;

public class ThreadDetailsItem extends PostBaseItem{

    /**
     * The current post; a null post hides the whole container.
     */
    private PostFeedBean.PostDataBean postData =null;
    /**
     * Makes the likers row fade in only once per item, not on every update.
     */
    private boolean likesAnimated =false;
    private List<ThreadInfoBean.DataEntity.ZanEntity.ListEntity> likers =null;
    private LayoutInflater inflater =null;
    /**
     * Owned by the caller; this item adds and removes its own child views in it.
     */
    private LinearLayout container =null;
    private PostBaseView contentView = null;
    private View likesHeadView =null;
    private TextView topicNameView;
    private LinearLayout likesContainer =null;
    /**
     * True once views for a recognized post type have been added; update relies on it so that a
     * second set of views is not added.
     */
    private boolean contentAdded =false;
    public ThreadDetailsItem(Context context,LinearLayout container,PostFeedBean.PostDataBean data,List<ThreadInfoBean.DataEntity.ZanEntity.ListEntity> likers) {
        super(context,80);
        postData =data;
        this.likers =likers;
        inflater = LayoutInflater.from(context);
        this.container = container;
        // The likers header is inflated once and reused; update detaches and re-adds this same
        // view.
        likesHeadView =inflateLayout(R.layout.topic_thread_comment_list_headview_likes);
        likesContainer = (LinearLayout) likesHeadView.findViewById(R.id.headview_likes_container);
        setPosition(0);
        setItemView(null);
        setupContent();
    }

    private void setupContent() {
        if(postData !=null) {
            container.setVisibility(View.VISIBLE);
        }else {
            container.setVisibility(View.GONE);
            return;
        }
        // Types 10 and 30 are treated as original posts and 20 and 50 as forwards. Any other type
        // adds nothing and leaves contentAdded false, so the next update rebuilds from scratch.
        switch (PostItemUtil.getPostType(postData)) {
            // 原帖
            case 10:
            case 30:
                addPostViews(true);
                break;
            // 转发
            case 20:
            case 50:
                addForwardViews();
                break;
            default:
                resetContentFlag();
                break;
        }
    }

    /**
     * showTopicName is true for original posts and false when called from addForwardViews. True
     * adds a topic header, an image-text body and the likers; false adds a plain text body only,
     * and the forward path adds the likers itself after the forwarded block.
     */
    private void addPostViews(boolean showTopicName) {

        // Set before any view is added, so update treats the content as present from this point.
        contentAdded =true;

        if (showTopicName) {
            PostTopicNameView view = new PostTopicNameView(
                    inflateLayout(R.layout.widget_post_topicname), this);
            // Keeps the topic text view so that updateTopicName can refresh it in place.
            topicNameView = view.getTopicView();
            view.bind(postData);
            container.addView(view.getView());
        }

        PostUserInfoView view = new PostUserInfoView(
                inflateLayout(R.layout.widget_post_userinfo), this);
        view.bind(postData);
        container.addView(view.getView());

        if (!showTopicName) {
            PostTextView postTextView = new PostTextView(
                    inflateLayout(R.layout.widget_post_text), this);
            // For a forward this shows the forwarding text; the forwarded post's content follows
            // in addForwardViews.
            postTextView.bindText(postData.getInfo().getContent(), postData);
            container.addView(postTextView.getContentView());
            contentView = postTextView;
        } else {
            PostImageTextView postImageTextView = new PostImageTextView(
                    inflateLayout(R.layout.widget_post_imagetext), this);
            postImageTextView.bindImageText(postData, null, 0);
            container.addView(postImageTextView.getImageTextView());
            contentView = postImageTextView;
        }

        if (showTopicName) {
            addLikers();
        }
    }

    /**
     * Null until content is built, and it stays null for unrecognized post types.
     */
    public PostBaseView getContentView() {
        return contentView;
    }

    private void addForwardViews() {
        addPostViews(false);
        // When the forwarded parent is unavailable, a notice replaces its content.
        // setParentStateText sets the text for "delete" or "block" and leaves the layout's own
        // text for any other state.
        if (PostItemUtil.isParentUnavailable(postData.getParentinfo_state())) {
            TextView deleteView = (TextView) inflateLayout(R.layout.widget_post_delete);
            setParentStateText(deleteView, postData.getParentinfo_state());
            // The notice background follows day or night mode.
            deleteView.setBackgroundColor(getContext().getResources().getColor(
                    NightModeUtils.getInstance().pickByMode(R.color.post_listitem_delete,
                            R.color.post_listitem_delete_night)));
            container.addView(deleteView);
        } else {
            PostTopicNameFowardView topicView = new PostTopicNameFowardView(
                    inflateLayout(R.layout.widget_post_topicname_foward), this);
            // For forwards the tracked topic view is the forwarded post's, so updateTopicName
            // updates that one.
            topicNameView = topicView.getTopicView();
            PostUserInfoFowardView userinfoView = new PostUserInfoFowardView(
                    inflateLayout(R.layout.widget_post_userinfo), this);
            PostImageTextFowardView imagetextFowardView = new PostImageTextFowardView(
                    inflateLayout(R.layout.widget_post_imagetext), this);
            topicView.bind(postData);
            userinfoView.bind(postData);
            imagetextFowardView.bindImageText(postData, null, 0);
            container.addView(topicView.getView());
            container.addView(userinfoView.getView());
            container.addView(imagetextFowardView.getImageTextView());
        }
        addLikers();
    }

    private void resetContentFlag() {
        contentAdded = false;
    }

    private void addLikers() {

        // With no likers the old avatars are cleared and the header is not attached.
        if (likers == null||likers.size()==0) {
            likesContainer.removeAllViews();
            return;
        }
        // Posted so that the container has been measured; its measured width is 0 before layout.
        likesContainer.post(new Runnable() {
            @Override
            public void run() {
                int maxWidth = likesContainer.getMeasuredWidth();
                int imageWidth = getContext().getResources().getDimensionPixelSize(
                        R.dimen.person_avatar_width_tiny);
                int marginLeft = getContext().getResources().getDimensionPixelSize(
                        R.dimen.dimens_4);
                for (ThreadInfoBean.DataEntity.ZanEntity.ListEntity like : likers) {
                    // Each avatar uses its width plus its left margin from the remaining width.
                    // For example, with 300px, 24px avatars and a 4px margin, ten avatars fit (300
                    // - 280 = 20 > 0) and the eleventh and later are skipped (20 - 28 < 0).
                    maxWidth = maxWidth - imageWidth - marginLeft;
                    if (maxWidth > 0) {
                        ImageView likeImageView = new ImageView(getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth,
                                imageWidth);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        params.leftMargin = marginLeft;
                        likesContainer.addView(likeImageView, params);
                        ImageLoaderUtils.loadAvatar(getContext(), likeImageView, like.getAvatar());
                    }
                }
            }
        });
        // The header is attached right away, while the avatars are still pending in the posted
        // runnable.
        container.addView(likesHeadView);
        if (!likesAnimated) {
            likesAnimated = true;
            ObjectAnimator.ofFloat(likesHeadView, "alpha", 0.0f, 1f).setDuration(500L).start();
        }
        // Tapping the row opens the likers list for this post; the cast requires the item's
        // context to be an Activity.
        likesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicCommentLikersActivity.start((Activity) getContext(), postData.getInfo().getId(),
                        "like");
                Utils.hideSoftKeyboard(getContext());
            }
        });
    }

    public void update(PostFeedBean.PostDataBean data,List<ThreadInfoBean.DataEntity.ZanEntity.ListEntity> likers) {
        postData =data;
        this.likers =likers;
        if(container!=null) {
            // If no content exists yet (the earlier post was null or of an unknown type), the
            // container is cleared and rebuilt. Otherwise only the topic name and the likers row
            // change.
            if(!contentAdded) {
                container.removeAllViews();
                setupContent();
            }else {
                updateTopicName(data);
                // The old avatars are cleared and the header detached before addLikers re-adds it,
                // so the header is never attached twice.
                likesContainer.removeAllViews();
                container.removeView(likesHeadView);
                addLikers();
            }
        }
    }

    private View inflateLayout(int res) {
        // Inflated without a parent, so the root's layout parameters are not applied until the
        // view is added to a container.
        return inflater.inflate(res, null);
    }
    private void updateTopicName(final PostFeedBean.PostDataBean data) {
        // Nothing to refresh when no topic view was built, as with a forward whose parent is
        // unavailable or an unknown post type.
        if (topicNameView == null || data == null || data.getInfo() == null) {
            return;
        }
        // The parent's topic is used when useParentTopic says so; otherwise the post's own topic
        // is used, unless skipTopicName says to leave the text as it is.
        if (PostItemUtil.useParentTopic(data.getParentinfo(),
                data.getParentinfo_state())) {
            TopicUtils.setTopicByType(topicNameView, data.getParentinfo().getTopic_name(),
                    data.getParentinfo().getTopic_type());
        } else if (!PostItemUtil.skipTopicName(data.getParentinfo(),
                data.getParentinfo_state())) {
            TopicUtils.setTopicByType(topicNameView, data.getInfo().getTopic_name(),
                    data.getInfo().getTopic_type());
        }
    }


    private void setParentStateText(TextView view, String parentState) {
        // The match ignores case; any other state leaves the layout's default text.
        if ("delete".equalsIgnoreCase(parentState)) {
            view.setText(getContext().getString(R.string.post_parentinfo_delete));
        } else if ("block".equalsIgnoreCase(parentState)) {
            view.setText(getContext().getString(R.string.post_parentinfo_block));
        }
    }
}

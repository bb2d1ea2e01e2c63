/*
 * Binds one post's text and thumbnail into a layout and handles taps on them. bindImageText stores
 * the row, checkedStates and the position for the tap handlers, then shows or hides the text and
 * the picture. getSourcePost chooses which post is shown, so a subclass can show a different one.
 * A tap on the text either opens it fully or opens the thread; a tap on the picture opens the
 * photo viewer.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;

import im.utils.ImageLoaderUtils;
import im.utils.JmpUtils;

/**
 * Text and picture of a post. In a list a long text is cut to a few lines until tapped once;
 * checkedStates remembers per position which texts are opened. Tapping again opens the thread.
 */
public class PostImageTextView extends PostBaseView {

    private static final int COLLAPSED_LINES = 6;

    LinearLayout layout;
    TextView contentView;
    ImageView imageView;

    private PostFeedBean.PostDataBean postData;
    /**
     * Keyed by list position, so it must be bound together with the row's current position.
     */
    private SparseBooleanArray checkedStates;
    private int position;

    public PostImageTextView(View view, BaseItemCallBack callBack) {
        this.callBack = callBack;
        layout = (LinearLayout) view.findViewById(R.id.ly_post_imagetext);
        contentView = (TextView) view.findViewById(R.id.tv_post_content);
        imageView = (ImageView) view.findViewById(R.id.iv_post_image);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickText();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickImage();
            }
        });
    }

    protected PostFeedBean.PostDataBean getPostData() {
        return postData;
    }

    /** The post whose text and picture this part shows. */
    protected PostBean getSourcePost() {
        return postData.getInfo();
    }

    public void bind(PostFeedBean.PostDataBean data, SparseBooleanArray checkedStates, int position) {
        bindImageText(data, checkedStates, position);
    }

    /** Without checkedStates (the details page) the whole text shows. */
    public void bindImageText(PostFeedBean.PostDataBean data, SparseBooleanArray checkedStates, int position) {
        this.postData = data;
        this.checkedStates = checkedStates;
        this.position = position;
        PostBean post = getSourcePost();
        // Without a source post the whole part, text and picture, is hidden.
        if (post == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        contentView.setText(post.getContent());
        contentView.setVisibility(TextUtils.isEmpty(post.getContent()) ? View.GONE : View.VISIBLE);
        // Max lines are set on every bind because a recycled view keeps the last row's limit.
        // Position 3 not marked in checkedStates gets 6 lines; a marked position, or any row bound
        // without checkedStates, gets no limit.
        boolean opened = checkedStates == null || checkedStates.get(position, false);
        contentView.setMaxLines(opened ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (TextUtils.isEmpty(post.getThumb())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImage2(post.getThumb(), imageView);
        }
    }

    void clickText() {
        if (postData == null) {
            return;
        }
        // The first tap expands only a collapsed text longer than six lines and marks its
        // position. A text of six lines or fewer, one already expanded, or one on the details page
        // opens the thread instead. getLineCount counts laid-out lines, so it reads 0 before
        // layout.
        if (checkedStates != null && !checkedStates.get(position, false)
                && contentView.getLineCount() > COLLAPSED_LINES) {
            checkedStates.put(position, true);
            contentView.setMaxLines(Integer.MAX_VALUE);
        } else {
            openThread();
        }
    }

    void clickImage() {
        PostBean post = getSourcePost();
        if (post != null) {
            // The photo viewer gets the thumbnail and the post's created value.
            JmpUtils.openPhotoScan(callBack.getContext(), post.getThumb(), post.getCreated());
        }
    }

    protected void openThread() {
        // Same test as the bottom bar's comment tap: nothing opens under module 80 or for row
        // types "40" and "60".
        if (callBack.getModule() != 80 && PostItemUtil.canOpenDetail(postData.getType())) {
            ThreadDetailsActivity.start(callBack.getContext(), postData, getFromType(), true);
        }
    }

    public View getImageTextView() {
        return layout;
    }
}

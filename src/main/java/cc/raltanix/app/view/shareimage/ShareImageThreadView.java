/*
 * Fills a thread card and draws it into a share picture. The constructor stacks the topic, the
 * content, a hidden image and the author under the base card, in that order. setData writes the
 * texts and then calls buildShareImage. Without an image URL it draws at once. Otherwise it draws
 * after ImageLoader completes, fails or cancels the load. Every path saves to the same cache file
 * name, so each build overwrites the last picture, and the callback gets null when saving fails.
 */
package cc.raltanix.app.view.shareimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cc.raltanix.app.R;

/**
 * Share picture of a thread: its topic, text and picture and its author's name.
 */
public class ShareImageThreadView extends BaseShareImageView {

    private final TextView topicView;
    private final TextView contentView;
    private final ImageView imageView;
    private final TextView authorView;

    public ShareImageThreadView(Context context) {
        super(context);
        topicView = addText(16, R.color.base_blue_light);
        contentView = addText(18, R.color.gray_day);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // The image is GONE until a bitmap arrives, so a thread without a picture leaves no blank
        // gap in the measured height.
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The author is added last, so it sits below the image.
        authorView = addText(14, R.color.color_888688);
    }

    /**
     * Appends a full-width TextView to the card and returns it, so the order of calls in the
     * constructor is the vertical order. The size is in sp (setTextSize's default unit), color is
     * a color resource id resolved here, and 8 px of padding goes above and below.
     */
    private TextView addText(int size, int color) {
        TextView text = new TextView(getContext());
        text.setTextSize(size);
        text.setTextColor(getResources().getColor(color));
        text.setPadding(0, 8, 0, 8);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    /** The picture is ready once the thread's image is loaded (or failed to load). */
    public void setData(ThreadShareImageBean bean, final ShareCallBack callBack) {
        topicView.setText(bean.getTopicName());
        contentView.setText(bean.getContent());
        authorView.setText("—— " + bean.getAuthor());
        // isEmpty is true for null as well as "", and the bean gives null when it had no post, so
        // such a card is drawn without waiting on a load.
        if (TextUtils.isEmpty(bean.getImageUrl())) {
            buildShareImage("share_thread.jpg", callBack);
            return;
        }
        ImageLoader.getInstance().loadImage(bean.getImageUrl(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap leaves the image hidden, but the card is still built with its
                // texts.
                if (loadedImage != null) {
                    imageView.setImageBitmap(loadedImage);
                    imageView.setVisibility(VISIBLE);
                }
                // buildShareImage measures the card itself, so the bitmap must be set before this
                // call for its height to count.
                buildShareImage("share_thread.jpg", callBack);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                buildShareImage("share_thread.jpg", callBack);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                buildShareImage("share_thread.jpg", callBack);
            }
        });
    }
}

/*
 * Shows one feed ad as a vertical block, with the picture above the title, built in code.
 * setPostAdData binds the AdInfo and hides the whole view when there is none. The click listener
 * set in the constructor calls openAd, which opens the ad's URL in CommonWebView with the ad's
 * title. setCallBack is optional and only changes which context starts that page.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;

import im.utils.ImageLoaderUtils;

/**
 * An ad row of the feed: its picture and title; a tap opens its page.
 */
public class PostAdView extends LinearLayout {

    private final ImageView imageView;
    private final TextView titleView;
    private BaseItemCallBack callBack;
    private PostFeedBean.AdInfo adInfo;

    public PostAdView(Context context) {
        this(context, null);
    }

    public PostAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12dp worked out by hand from the density, e.g. 36px at density 3.0; the title gets half
        // of it as top padding.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(getResources().getColor(R.color.color_white));
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.gray_day));
        titleView.setPadding(0, padding / 2, 0, 0);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAd();
            }
        });
    }

    public void setCallBack(BaseItemCallBack callBack) {
        this.callBack = callBack;
    }

    public void setPostAdData(PostFeedBean.AdInfo adInfo) {
        this.adInfo = adInfo;
        // Stored even when null, so a tap on a reused view whose ad is gone opens nothing.
        if (adInfo == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(adInfo.getTitle());
        // An ad without a thumbnail shows only its title.
        if (TextUtils.isEmpty(adInfo.getThumb())) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            ImageLoaderUtils.displayImage2(adInfo.getThumb(), imageView);
        }
    }

    private void openAd() {
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getUrl())) {
            // The callback's context is used first; without a callback the view's own context is
            // used.
            Context context = callBack != null ? callBack.getContext() : getContext();
            CommonWebView.start2(context, adInfo.getUrl(), adInfo.getTitle(), "");
        }
    }
}

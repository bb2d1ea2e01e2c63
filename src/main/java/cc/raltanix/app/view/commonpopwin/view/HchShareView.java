/*
 * Builds a white horizontal row of five equal-width text buttons, one per share target, and
 * returns it for the caller to place. Each button keeps its index, and a tap passes that index to
 * share. share maps the index to a ShareUtil call and gives it a listener that toasts the outcome.
 * The close callback then runs straight away, without waiting for that outcome. The activity
 * passed to create is held by the click listeners and the result listener, so the toasts still use
 * it after the panel has closed.
 */
package cc.raltanix.app.view.commonpopwin.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import cc.raltanix.app.R;
import cc.raltanix.app.view.sharepopwin.ShareUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Share panel: one button per target (Weibo, WeChat moments, WeChat friends, QZone, copy link).
 * A tap shares the bundle there through ShareUtil and then asks the holder to close.
 */
public class HchShareView {

    public static View create(final Activity activity, final Bundle bundle, final HchCloseCallBack closeCallBack) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setBackgroundColor(Color.WHITE);
        // Turns 12 dp of vertical padding into pixels; at density 2.0 this is 24 px.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        panel.setPadding(0, padding, 0, padding);
        int[] labels = {R.string.views_share_weibo, R.string.views_share_moments, R.string.views_share_wechat,
                R.string.views_share_qzone, R.string.views_share_copy_link};
        for (int i = 0; i < labels.length; i++) {
            // Copy of the loop index for the anonymous listener. Index i matches the ith label, so
            // the order of labels must match the case numbers in share.
            final int target = i;
            TextView button = new TextView(activity);
            button.setText(labels[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(activity, bundle, target);
                    if (closeCallBack != null) {
                        closeCallBack.onClose();
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly; a 1080 px row gives each of the five
            // buttons 216 px.
            panel.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return panel;
    }

    private static void share(final Activity activity, Bundle bundle, int target) {
        // A new listener is made for each tap. Success and error each show a toast, and cancelling
        // shows nothing.
        PlatformActionListener resultListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Toast.makeText(activity, R.string.views_share_done, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        };
        ShareUtil shareUtil = ShareUtil.getInstance();
        switch (target) {
            case 0:
                shareUtil.shareToWeibo(bundle, activity, resultListener);
                break;
            case 1:
                shareUtil.shareToWechatMoments(bundle, activity, resultListener);
                break;
            case 2:
                shareUtil.shareToWechat(bundle, activity, resultListener);
                break;
            case 3:
                shareUtil.shareToQZone(bundle, activity, resultListener);
                break;
            // Every index from 4 up copies instead of sharing. The copied toast shows straight
            // away because copyText takes no result listener.
            default:
                shareUtil.copyText(bundle, activity);
                Toast.makeText(activity, R.string.views_share_copied, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

/*
 * Shows one picture full screen in a zoomable PhotoView, with an optional caption below it.
 * Callers use start, which packs the URL, the caption and the caption flag into the intent.
 * onCreate reads them back, loads the picture and closes the screen on a tap.
 */
package cc.raltanix.app.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseActivity;

import im.utils.ImageLoaderUtils;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One picture full screen, zoomable; a tap closes it. The caption under it (when shown) is the
 * time the picture was sent.
 */
public class ScanPhotoSingleActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_CAPTION = "caption";
    private static final String EXTRA_SHOW_CAPTION = "showCaption";

    public static void start(Context context, String url, String caption) {
        // Asks for the caption by default; onCreate still hides it when the caption is empty.
        start(context, url, caption, true);
    }

    public static void start(Context context, String url, String caption, boolean showCaption) {
        Intent intent = new Intent(context, ScanPhotoSingleActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CAPTION, caption);
        intent.putExtra(EXTRA_SHOW_CAPTION, showCaption);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_scan);
        PhotoView photoView = (PhotoView) findViewById(R.id.pv_scan_photo);
        TextView captionView = (TextView) findViewById(R.id.tv_scan_caption);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        ImageLoaderUtils.displayImage2(url, photoView);
        String caption = getIntent().getStringExtra(EXTRA_CAPTION);
        // The flag defaults to true when the extra is missing, and a null or empty caption hides
        // the view whatever the flag says.
        boolean showCaption = getIntent().getBooleanExtra(EXTRA_SHOW_CAPTION, true) && !TextUtils.isEmpty(caption);
        captionView.setVisibility(showCaption ? View.VISIBLE : View.GONE);
        captionView.setText(caption);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }
}

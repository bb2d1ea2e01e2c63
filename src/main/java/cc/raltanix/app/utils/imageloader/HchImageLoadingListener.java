/*
 * Records a load's state as a string tag on its view: "loading" when it starts, then "success" or
 * "fail". Other code can read the tag to tell whether the view holds a loaded bitmap. A cancelled
 * load keeps "loading", since the cancel callback is not overridden.
 */
package cc.raltanix.app.utils.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Marks the target view's tag with the load state; HchImageHolder.recycleImage frees only views
 * marked "success".
 */
public class HchImageLoadingListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The view can be null when an image is loaded without a target view; setTag replaces any
        // tag the view had.
        if (view != null) {
            view.setTag("loading");
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (view != null) {
            view.setTag("success");
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (view != null) {
            view.setTag("fail");
        }
    }
}

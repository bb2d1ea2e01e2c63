package cc.raltanix.app.ui.launch.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cc.raltanix.app.models.ApplicationInitReturn;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Prefetches the launch configuration stored by the last start: the launch ad's image is loaded
 * into the image loader's memory cache as soon as the splash opens, so the ad can show when the
 * splash reaches its ad step even before (or without) a new init answer.
 */
public class LaunchPrefetcher {

    public static void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            return;
        }
        String json = SharePreferenceUtil.getAppLaunchAd(context.getApplicationContext());
        if (TextUtils.isEmpty(json)) {
            return;
        }
        ApplicationInitReturn.ApplicationInitStartAd launchAd = (ApplicationInitReturn.ApplicationInitStartAd) MJsonUtil
                .fromJson(json, ApplicationInitReturn.ApplicationInitStartAd.class);
        if (launchAd == null || TextUtils.isEmpty(launchAd.getThumb())) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        ImageLoader.getInstance().loadImage(launchAd.getThumb(), options, null);
    }
}

/*
 * Caches device-dependent display and image-loading settings in static fields. DeviceInfomation
 * measures the default display once and maps its width to a size bucket. ImageOptions reads total
 * RAM from /proc/meminfo to pick thread count, width and cache limits. ImageLoaderOptions holds
 * one shared ImageOptions plus the app Resources and builds the default DisplayImageOptions
 * lazily. getImageOptions must run before getDisplayOptions, which reads the Resources cached by
 * the former.
 */
package cc.raltanix.app.constants;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MatchBoxInfos {
    public static class DeviceInfomation {
        /**
         * Zero means not yet measured; either getter fills both width and height in one
         * measurement.
         */
        private static int screenWidth = 0;
        private static int screenHeight = 0;
        private static int cachedValue = 0;
        private static int screenBucket = 0;

        /**
         * Measures only while width is 0 and caches width and height together, so a later
         * getScreenHeight does not measure again.
         */
        public static int getScreenWidth(Context context) {
            if (screenWidth == 0) {
                DisplayMetrics displaysMetrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getMetrics(displaysMetrics);
                screenWidth = displaysMetrics.widthPixels;
                screenHeight = displaysMetrics.heightPixels;
            }
            return screenWidth;
        }

        public static int getScreenHeight(Context context) {
            if (screenHeight == 0) {
                DisplayMetrics displaysMetrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getMetrics(displaysMetrics);
                screenWidth = displaysMetrics.widthPixels;
                screenHeight = displaysMetrics.heightPixels;
            }
            return screenHeight;
        }

        /**
         * The context argument is unused; width always comes from the application context. Rounds
         * width up to a bucket: 480 gives 720, 800 gives 1080, 1080 gives 1280 because it falls in
         * 1000 to 1199, and 1440 gives 1600. A width of 0 or less is kept, so the bucket stays 0
         * and is recomputed next call.
         */
        public static int getScreenBucket(Context context) {
            if (screenBucket == 0) {
                int value = getDefaultScreenWidth();
                if (value <= 0 || value >= 720) {
                    if (value >= 720 && value < 1000) {
                        value = 1080;
                    } else if (value >= 1000 && value < 1200) {
                        value = 1280;
                    } else if (value >= 1200) {
                        value = 1600;
                    }
                } else {
                    value = 720;
                }
                screenBucket = value;
            }
            return screenBucket;
        }

        public static int getDefaultScreenHeight() {
            return getScreenHeight(MatchBoxActivityManager.appContext);
        }

        public static int getDefaultScreenWidth() {
            return getScreenWidth(MatchBoxActivityManager.appContext);
        }

        public static int getDefaultScreenBucket() {
            return getScreenBucket(MatchBoxActivityManager.appContext);
        }
    }

    public static class ImageLoaderOptions {
        /**
         * Built on the first getDisplayOptions call and then shared.
         */
        private static DisplayImageOptions displayOptions = null;

        public static ImageOptions imageOptions;
        public static Resources resources;

        /**
         * Creates the shared ImageOptions from the first context passed and keeps that context's
         * Resources; contexts passed later are ignored.
         */
        public static ImageOptions getImageOptions(Context context) {
            if (imageOptions == null) {
                imageOptions = new ImageOptions(context);
            }
            if (resources == null) {
                resources = context.getResources();
            }
            return imageOptions;
        }

        private static DisplayImageOptions fallbackOptions = null;
        private static DisplayImageOptions placeholderOptions = null;

        public static DisplayImageOptions getDisplayOptions() {
            if (displayOptions == null) {
                // resources is null until getImageOptions has run, and this builder calls
                // getDrawable on it. Images load after a 100 ms delay, are cached in memory and on
                // disk, and are decoded as RGB_565, scaled down by an integer sample factor.
                displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.loading)
                        .showImageForEmptyUri(resources.getDrawable(R.drawable.loading_reload))
                        .showImageOnFail(resources.getDrawable(R.drawable.loading_reload))
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).build();
            }
            return displayOptions;
        }

        public static void resetFallbackOptions() {
            fallbackOptions = null;
        }
    }

    public static class ImageOptions {
        /**
         * Defaults equal the high-memory branch; the constructor overwrites all four fields in
         * either case.
         */
        public int maxWidth = 1080;
        public int maxCacheSize = 20 * 1024 * 1024;
        public int threadPoolSize = 3;
        public boolean highMemory = true;

        public ImageOptions(Context context) {
            // The threshold is 1 GiB, 1073741824 bytes. For example, 2048000 kB is 2097152000
            // bytes, which picks 3 threads, 1080 width and a 20 MiB cache. Below the threshold the
            // values drop to 2 threads, 720 width and 15 MiB.
            if (getTotalMemory(context) < 1024 * 1024 * 1024) { // 1G
                highMemory = false;
                maxWidth = 720;
                maxCacheSize = 15 * 1024 * 1024;
                threadPoolSize = 2;
            } else {
                highMemory = true;
                maxWidth = 1080;
                maxCacheSize = 20 * 1024 * 1024;
                threadPoolSize = 3;
            }
        }

        /**
         * Reads the first line of /proc/meminfo, of the form MemTotal: n kB, takes the number
         * after the whitespace and multiplies it by 1024 to get bytes. On an IOException the
         * result stays 0, which the constructor treats as low memory.
         */
        private long getTotalMemory(Context context) {
            long totalMemory = 0;
            String memInfoPath = "/proc/meminfo";
            String firstLine;
            String[] parts;
            try {
                FileReader fileReader = new FileReader(memInfoPath);
                BufferedReader reader = new BufferedReader(fileReader, 8192);
                firstLine = reader.readLine();
                parts = firstLine.split("\\s+");
                // The first line holds the total memory in kB
                totalMemory = Integer.valueOf(parts[1]).intValue() * 1024L;
                reader.close();
            } catch (IOException e) {
            }
            return totalMemory;
        }
    }
}

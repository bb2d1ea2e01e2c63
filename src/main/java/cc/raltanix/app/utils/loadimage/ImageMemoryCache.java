/*
 * Keeps decoded bitmaps in memory keyed by URL, in one lazily created LRU cache bounded by bytes
 * rather than entry count.
 */
package cc.raltanix.app.utils.loadimage;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片缓存类
 */

public class ImageMemoryCache {
    private static ImageMemoryCache instance;

    public static ImageMemoryCache getInstance() {
        if (instance == null) {
            instance = new ImageMemoryCache();
        }

        return instance;
    }

    private LruCache<String, Bitmap> cache;

    /**
     * The int cast binds before the division, so a 256 MB heap gives a limit of 33554432 bytes.
     */
    private ImageMemoryCache() {
        // 最大内存的八分之一
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
        //按照内存大小的字节长度计量

        cache = new LruCache<String, Bitmap>(maxSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }

            // Counts row bytes times height, so a 100 by 100 ARGB_8888 bitmap weighs 400 times
            // 100, or 40000 bytes; null weighs zero.
            protected int bitmapSize(String key, Bitmap value) {
                if (value != null)
                    return value.getRowBytes() * value.getHeight();
                return 0;
            }
        };
    }

    // map.get()
    public Bitmap get(String url) {
        synchronized (cache) {
            return cache.get(url);
        }
    }

    // map.put()
    public void put(String url, Bitmap bitmap) {
        // get re-enters the same monitor, so the check and the insert happen as one step and an
        // existing entry is never replaced.
        synchronized (cache) {
            // 已缓存的不覆盖
            if (get(url) == null){
                cache.put(url, bitmap);
            }
        }
    }
}

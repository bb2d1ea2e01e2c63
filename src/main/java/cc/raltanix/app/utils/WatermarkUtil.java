/*
 * The three public methods each compute the watermark's top-left position and share drawWatermark.
 * drawWatermark draws on a mutable ARGB_8888 copy, so the source bitmap is left as it was.
 */
package cc.raltanix.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws a watermark bitmap onto a copy of a picture at a corner or the bottom edge.
 */
public class WatermarkUtil {

    public static Bitmap addWatermarkTopLeft(Context context, Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop) {
        return drawWatermark(src, watermark, paddingLeft, paddingTop);
    }

    public static Bitmap addWatermarkBottomRight(Context context, Bitmap src, Bitmap watermark, int paddingRight, int paddingBottom) {
        // Example: src 1000 px wide, watermark 200, padding 20 gives left 780, so the mark ends 20
        // px from the right edge.
        return drawWatermark(src, watermark, src.getWidth() - watermark.getWidth() - paddingRight,
                src.getHeight() - watermark.getHeight() - paddingBottom);
    }

    /**
     * Centres the watermark horizontally above the bottom edge.
     */
    public static Bitmap addWatermarkBottom(Context context, Bitmap src, Bitmap watermark, int paddingBottom) {
        // Integer division, e.g. (1000 - 201) / 2 = 399.
        return drawWatermark(src, watermark, (src.getWidth() - watermark.getWidth()) / 2,
                src.getHeight() - watermark.getHeight() - paddingBottom);
    }

    private static Bitmap drawWatermark(Bitmap src, Bitmap watermark, int left, int top) {
        if (src == null) {
            return null;
        }
        // A null watermark still returns a copy, not the source itself.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        if (watermark != null) {
            Canvas canvas = new Canvas(result);
            // A watermark larger than src gives a negative position; the canvas clips whatever
            // falls outside the bitmap.
            canvas.drawBitmap(watermark, left, top, null);
        }
        return result;
    }
}

// Stand-in for the crop library's view (com.edmodo.cropper.nocropper.CropperView): an ImageView that
// shows a bitmap filling a width x height crop area (the top left of the view), scaled to cover it
// and centred; while touch is allowed, dragging pans and pinching zooms (up to 4x), the image always
// covering the area. getCroppedData() gives the covered part in the bitmap's pixels.
package com.edmodo.cropper.nocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class CropperView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private int areaWidth;
    private int areaHeight;
    private float minScale;
    private boolean canTouch = true;
    private float lastX;
    private float lastY;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = Math.max(minScale / scale, Math.min(detector.getScaleFactor(), minScale * MAX_ZOOM / scale));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepAreaCovered();
                return true;
            }
        });
    }

    /** Shows bitmap (null clears the view) over a crop area of width x height px. */
    public void setImageBitmap(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        areaWidth = width;
        areaHeight = height;
        setImageBitmap(bitmap);
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        minScale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.setScale(minScale, minScale);
        matrix.postTranslate((width - bitmap.getWidth() * minScale) / 2, (height - bitmap.getHeight() * minScale) / 2);
        setImageMatrix(matrix);
    }

    public Bitmap getOriginalBitmap() {
        return bitmap;
    }

    /** The shown part of the bitmap (path left null), or null when no bitmap shows. */
    public CropImageBean getCroppedData() {
        if (bitmap == null || minScale == 0) {
            return null;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF crop = new RectF(0, 0, areaWidth, areaHeight);
        inverse.mapRect(crop);
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(crop.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(crop.height()));
        return new CropImageBean(null, left + "," + top, String.valueOf(width), String.valueOf(height));
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void release() {
        bitmap = null;
        setImageDrawable(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepAreaCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void keepAreaCovered() {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        float dx = shown.left > 0 ? -shown.left : shown.right < areaWidth ? areaWidth - shown.right : 0;
        float dy = shown.top > 0 ? -shown.top : shown.bottom < areaHeight ? areaHeight - shown.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}

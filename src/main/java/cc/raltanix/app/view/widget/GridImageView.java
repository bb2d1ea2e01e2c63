/*
 * Image view that reports its size to an optional listener after every measure pass, so a caller
 * can size content from the measured width and height.
 */
package cc.raltanix.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GridImageView extends ImageView {

    private OnMeasureListener measureListener;

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        measureListener = onMeasureListener;
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureListener != null) {
            // The values come from super.onMeasure, so they are set for this pass; the listener
            // may be called several times per layout.
            measureListener.onMeasured(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public interface OnMeasureListener {
        public void onMeasured(int width, int height);
    }
}

/*
 * Image view that swaps between two drawables read from the TabImagViewAttrs styleable: the
 * pressed one after setPressed and the unpressed one after setUnpressed. Both constructors load
 * the drawables and start unpressed, so a group can reset every tab and then mark one.
 */
package cc.raltanix.app.view.tabimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.raltanix.app.R;

public class TabImageView extends ImageView {
    private Drawable pressedDrawable;
    private Drawable unpressedDrawable;
    public TabImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }
    public TabImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }
    private void loadAttributes(Context context, AttributeSet attrs) {
        // Index 0 of the styleable gives the pressed drawable and index 1 the unpressed one. A
        // missing attribute yields null, which falls back to bg_layout_radius_white below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabImagViewAttrs);
        try {
            try {
                pressedDrawable = a.getDrawable(0);
                unpressedDrawable = a.getDrawable(1);
            } catch (OutOfMemoryError e) {}
            try {
                if (null == pressedDrawable) {
                    pressedDrawable = getResources().getDrawable(R.drawable.bg_layout_radius_white);
                }
                if (null == unpressedDrawable) {
                    unpressedDrawable = getResources().getDrawable(R.drawable.bg_layout_radius_white);
                }
            } catch (OutOfMemoryError e) {}
        } finally {
            // Recycling in finally returns the TypedArray even if loading throws something other
            // than OutOfMemoryError.
            a.recycle();
        }
        setUnpressed();
    }
    public void setPressed() {
        setImageDrawable(pressedDrawable);
    }
    public void setUnpressed() {
        setImageDrawable(unpressedDrawable);
    }
}

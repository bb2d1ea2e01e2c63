// Stand-in for the emoticon keyboard library's page dots (com.keyboard.view.EmoticonsIndicatorView):
// one dot per page of the shown emoticon set, the current page's dot dark. Built in code.
package com.keyboard.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.keyboard.utils.Utils;

public class EmoticonsIndicatorView extends LinearLayout {
    private static final int SELECTED_COLOR = 0xff666666;
    private static final int UNSELECTED_COLOR = 0xffcccccc;

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Shows count dots with the first one current. */
    public void init(int count) {
        setIndicatorCount(count);
        playTo(0);
    }

    public void setIndicatorCount(int count) {
        removeAllViews();
        int size = Utils.dip2px(getContext(), 6);
        int margin = Utils.dip2px(getContext(), 4);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            dot.setLayoutParams(params);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(UNSELECTED_COLOR);
            dot.setBackgroundDrawable(shape);
            addView(dot);
        }
    }

    public void playTo(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    public void playBy(int oldPosition, int newPosition) {
        playTo(newPosition);
    }
}

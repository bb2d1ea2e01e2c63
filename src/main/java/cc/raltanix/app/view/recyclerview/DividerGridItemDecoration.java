/*
 * Reserves a divider-sized gap at the right and bottom of each cell and paints the theme's
 * listDivider drawable into those gaps. One size, taken from the drawable's intrinsic height, is
 * used in both directions.
 */
package cc.raltanix.app.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider below and to the right of every cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null when the theme has no listDivider; then no gaps are reserved and nothing is drawn.
     */
    private final Drawable divider;

    public DividerGridItemDecoration(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = array.getDrawable(0);
        array.recycle();
    }

    private int dividerSize() {
        // At least 1 px, so a drawable without an intrinsic height (reported as -1) still shows; a
        // 2 px drawable gives 2 px gaps.
        return divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, dividerSize(), dividerSize());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int size = dividerSize();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // The bottom strip runs size pixels past the cell's right edge to fill the corner,
            // e.g. a cell spanning 0 to 100 with size 2 gets a strip from 0 to 102.
            divider.setBounds(left, bottom, right + size, bottom + size);
            divider.draw(canvas);
            divider.setBounds(right, top, right + size, bottom);
            divider.draw(canvas);
        }
    }
}

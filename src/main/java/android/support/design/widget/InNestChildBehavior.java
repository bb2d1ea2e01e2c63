package android.support.design.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behaviour of the photo picker's grid under its collapsing app bar (kept in the design library's
 * package to reach the app bar's scroll range). It reports where the grid's top is between its
 * lowest and highest place, and it can scroll a grid item fully into view.
 */
public class InNestChildBehavior extends AppBarLayout.ScrollingViewBehavior {

    public interface TopAndBottomOffsetChangeListener {
        /**
         * @param max the grid's top with the app bar fully expanded
         * @param min the grid's top with the app bar fully collapsed
         * @param offset the grid's top now
         */
        void onTopAndBottomOffsetChanged(int max, int min, int offset);
    }

    private TopAndBottomOffsetChangeListener listener;

    public InNestChildBehavior() {
    }

    public InNestChildBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopAndBottomOffsetChangeListener(TopAndBottomOffsetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        boolean changed = super.onDependentViewChanged(parent, child, dependency);
        if (listener != null && dependency instanceof AppBarLayout) {
            int max = dependency.getHeight();
            int min = max - getScrollRange(dependency);
            listener.onTopAndBottomOffsetChanged(max, min, child.getTop());
        }
        return changed;
    }

    /**
     * Scrolls parent so that childItemView is wholly visible.
     */
    public void scrollChildIntoView(View childItemView, RecyclerView parent) {
        int top = childItemView.getTop();
        int bottom = childItemView.getBottom();
        int visibleBottom = parent.getHeight() - parent.getPaddingBottom();
        if (bottom > visibleBottom) {
            parent.smoothScrollBy(0, bottom - visibleBottom);
        } else if (top < parent.getPaddingTop()) {
            parent.smoothScrollBy(0, top - parent.getPaddingTop());
        }
    }
}

package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo picker's app bar behaviour (the app's own class, kept in the design library's package
 * like its sibling InNestChildBehavior). Besides the usual collapsing it tells a listener whether
 * the app bar is fully expanded, which is when the crop preview inside it may take touches, and
 * it can expand the bar from code.
 */
public class InAppBarBehavior extends AppBarLayout.Behavior {

    public interface ExpandRectChangeListener {
        /**
         * @param canTouch true while the app bar is fully expanded
         */
        void onExpandRectChanged(boolean canTouch);
    }

    private ExpandRectChangeListener listener;
    private Boolean lastExpanded;

    public InAppBarBehavior() {
    }

    public InAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpandRectChangeListener(ExpandRectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean setTopAndBottomOffset(int offset) {
        boolean changed = super.setTopAndBottomOffset(offset);
        boolean expanded = offset == 0;
        if (listener != null && (lastExpanded == null || lastExpanded != expanded)) {
            lastExpanded = expanded;
            listener.onExpandRectChanged(expanded);
        }
        return changed;
    }

    /**
     * Expands the app bar fully.
     */
    public void expand(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, boolean animate) {
        appBarLayout.setExpanded(true, animate);
        if (!animate) {
            setTopAndBottomOffset(0);
            coordinatorLayout.dispatchDependentViewsChanged(appBarLayout);
        }
    }
}

/*
 * A ScrollView with an elastic edge. When the content is at the top and the finger pulls down, or
 * at the bottom and pulls up, the single child is shifted by 40% of the drag and then animated
 * back on release. dispatchTouchEvent carries state through a gesture: DOWN records the edges and
 * the start Y, MOVE rechecks the edges and translates the child, and UP or CANCEL animates it
 * home. Every event is still passed to ScrollView, so normal scrolling continues.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class MyScrollView extends ScrollView {
    private View child;
    private Rect originalRect = new Rect();
    private boolean atTop = false;
    private boolean atBottom = false;
    private boolean dragging = false;
    private float lastY;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child is tracked. With no child, dispatchTouchEvent passes every
            // event through untouched.
            child = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (child != null) {
            // Captured after each layout pass. The release animation measures the child's return
            // against this rest position.
            originalRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (child == null) {
            ret = super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    atTop = false;
                    atBottom = false;
                    dragging = false;
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        // The target is child.getTop() - originalRect.top, which is 0 unless
                        // layout moved the child, so it slides back over 300 ms.
                        ViewPropertyAnimator.animate(child).setDuration(300L).translationY(child.getTop() - originalRect.top);
                        atTop = false;
                        atBottom = false;
                        dragging = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // lastY is updated only while not yet at the edge, so once at the edge dy
                    // keeps growing from that point. A 100 px pull then moves the child 40 px.
                    int dy = (int) (ev.getY() - lastY);
                    if (dy > 0) {
                        if (!atTop) {
                            lastY = ev.getY();
                            atTop = isAtTop();
                            break;
                        }
                    } else if (dy < 0) {
                        if (!atBottom) {
                            lastY = ev.getY();
                            atBottom = isAtBottom();
                            break;
                        }
                    } else {
                        break;
                    }
                    if (atTop && dy > 0
                            || atBottom && dy < 0
                            || atBottom && atTop) {
                        ViewHelper.setTranslationY(child, dy * 0.4f);
                        dragging = true;
                    }
                    break;
            }
            ret = super.dispatchTouchEvent(ev);
        }
        return ret;
    }

    private boolean isAtTop() {
        // Also true when the content is shorter than the viewport: a 500 px child in an 800 px
        // view at scroll 0 counts as at the top.
        return getScrollY() == 0 || child.getHeight() < getHeight() + getScrollY();
    }

    private boolean isAtBottom() {
        // A 2000 px child in an 800 px view scrolled to 1200 gives 2000 <= 2000, so it is at the
        // bottom.
        return child.getHeight() <= getHeight() + getScrollY();
    }

}

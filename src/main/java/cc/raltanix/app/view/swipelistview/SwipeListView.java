/*
 * Keeps one open row (openedPosition, openedFront) and the state of the current gesture. That
 * state is the down point, the touched row's front view, its starting offset, swiping and
 * closingTouch. startTouch resets it on ACTION_DOWN in both onInterceptTouchEvent and
 * onTouchEvent. Interception takes the touch when it would close an open row or once a horizontal
 * drag starts. onTouchEvent then drags the front between 0 and -openOffset. On release the row
 * snaps open past half-way and closed otherwise. dismissItem and resetOpenedItems clear the open
 * row.
 */
package cc.raltanix.app.view.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import cc.raltanix.app.R;

/**
 * ListView whose rows open sideways: swiping a row to the left slides its front view (id
 * "front", or the whole row) aside and uncovers what lies behind it, such as a delete button.
 * One row is open at a time; touching another row closes it. dismissItem animates a row out and
 * then reports onItemRemoved.
 */
public class SwipeListView extends ListView {

    private static final long ANIMATION_MILLIS = 200;

    private SwipeListViewDeleteListener deleteListener;
    private boolean swipeEnabled = true;
    private final int touchSlop;
    /**
     * The open distance: 80 dp in pixels, e.g. 240 at density 3.
     */
    private final int openOffset;

    /**
     * A ListView position that counts header views; onItemSwipe reports it with the headers
     * subtracted.
     */
    private int openedPosition = INVALID_POSITION;
    private View openedFront;

    private float downX;
    private float downY;
    private int touchedPosition = INVALID_POSITION;
    private View touchedFront;
    private float startOffset;
    private boolean swiping;
    /**
     * True for a gesture that began while a row was open and not on that row; the whole gesture is
     * then spent closing it.
     */
    private boolean closingTouch;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        openOffset = (int) (80 * getResources().getDisplayMetrics().density);
    }

    public void setSwipeListViewDeleteListener(SwipeListViewDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * false stops rows from opening; a row that is already open stays open.
     */
    public void setSwipeEnable(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public boolean hasOpenedItem() {
        return openedPosition != INVALID_POSITION;
    }

    /**
     * Slides the open row back.
     */
    public void closeOpenedItems() {
        if (openedFront != null) {
            // The listener is cleared so one left by dismissItem on the same view does not fire
            // again at the end of this animation.
            openedFront.animate().translationX(0f).setDuration(ANIMATION_MILLIS).setListener(null);
        }
        openedFront = null;
        openedPosition = INVALID_POSITION;
    }

    /**
     * Puts every row on screen back in place at once and forgets the open row, e.g. after the
     * adapter's data changed under it.
     */
    public void resetOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only rows currently attached are reset; findFront falls back to the row itself when
            // it has no front view.
            findFront(getChildAt(i)).setTranslationX(0f);
        }
        openedFront = null;
        openedPosition = INVALID_POSITION;
    }

    /**
     * Animates the row at position out, then reports onItemRemoved. A row that is not on screen
     * is reported at once.
     */
    public void dismissItem(final int position) {
        // Turns a data position into a child index. Example: position 3 with 1 header and first
        // visible position 2 gives child 2. getChildAt returns null for an index outside the
        // visible children.
        final View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        if (row == null) {
            resetOpenedItems();
            notifyRemoved(position, null);
            return;
        }
        row.animate().translationX(-getWidth()).alpha(0f).setDuration(ANIMATION_MILLIS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears the listener so later animations on this recycled view do not run
                        // this end step again.
                        row.animate().setListener(null);
                        // The row view is reused by the adapter, so it is put back in place.
                        row.setTranslationX(0f);
                        row.setAlpha(1f);
                        resetOpenedItems();
                        notifyRemoved(position, row);
                    }
                });
    }

    private void notifyRemoved(int position, View row) {
        if (deleteListener != null) {
            deleteListener.onItemRemoved(position, row);
        }
    }

    private View findFront(View row) {
        View front = row.findViewById(R.id.front);
        return front != null ? front : row;
    }

    private boolean isDataRow(int listPosition) {
        // The upper bound works because ListView wraps its adapter when headers or footers exist,
        // so getAdapter's count includes them, leaving only data rows swipeable.
        return listPosition != INVALID_POSITION && getAdapter() != null
                && listPosition >= getHeaderViewsCount()
                && listPosition < getAdapter().getCount() - getFooterViewsCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
            // Taking the down event keeps child views from receiving a tap meant only to close the
            // open row.
            if (closingTouch) {
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            // Intercepting here cancels the touch for the child under the finger and routes the
            // rest of the gesture to onTouchEvent.
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down that no child took arrives here without passing interception, so the gesture
            // state is set again from the same event.
            startTouch(ev);
        }
        if (closingTouch) {
            // A touch outside the open row only closes it.
            if (action == MotionEvent.ACTION_DOWN) {
                closeOpenedItems();
            }
            // The flag lives only until the gesture ends, so the next touch is handled normally.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                closingTouch = false;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    swiping = true;
                    // Sends ListView a cancel so it drops the press, click or scroll it began for
                    // this gesture. The obtained copy must be recycled.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Keeps parents such as a pager from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Clamps the drag between -openOffset and 0. With openOffset 240 and a closed
                    // row, a -300 px move gives -240 and a +50 move gives 0. From an open row at
                    // -240, a +100 move gives -140.
                    float offset = Math.max(-openOffset, Math.min(0f, startOffset + ev.getX() - downX));
                    touchedFront.setTranslationX(offset);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Past half the open distance the row snaps open: -140 is less than -120, so
                    // it stays open.
                    if (touchedFront.getTranslationX() < -openOffset / 2f) {
                        touchedFront.animate().translationX(-openOffset).setDuration(ANIMATION_MILLIS).setListener(null);
                        // Moving the open row back open again does not report onItemSwipe a second
                        // time.
                        boolean newlyOpened = openedPosition != touchedPosition;
                        openedFront = touchedFront;
                        openedPosition = touchedPosition;
                        if (newlyOpened && deleteListener != null) {
                            deleteListener.onItemSwipe(touchedPosition - getHeaderViewsCount());
                        }
                    } else {
                        // Pointing openedFront at this front makes closeOpenedItems animate it
                        // back. It also clears openedPosition if this row had been open.
                        openedFront = touchedFront;
                        closeOpenedItems();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        touchedPosition = pointToPosition((int) downX, (int) downY);
        // The list position minus the first visible position gives the child index. Headers,
        // footers and touches on no row leave touchedFront null, which rules out a swipe.
        View row = isDataRow(touchedPosition) ? getChildAt(touchedPosition - getFirstVisiblePosition()) : null;
        touchedFront = row != null ? findFront(row) : null;
        startOffset = touchedFront != null ? touchedFront.getTranslationX() : 0f;
        // A touch on no row at all also counts as closing, because INVALID_POSITION never equals
        // an open row's position.
        closingTouch = hasOpenedItem() && touchedPosition != openedPosition;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        if (touchedFront == null || !swipeEnabled) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        // A drag is horizontal once it passes the touch slop and exceeds the vertical movement.
        // With slop 24, dx 30 and dy 10 is a swipe; dx 30 and dy 40 stays a list scroll.
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }
}

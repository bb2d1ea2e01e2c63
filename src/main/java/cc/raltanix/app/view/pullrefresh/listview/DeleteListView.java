/*
 * Lets data rows be dragged sideways with the finger and animated out on request. startTouch
 * records the down point and the row under it; once a move is wider than it is tall and past the
 * touch slop, the swipe is claimed either in onInterceptTouchEvent or in onTouchEvent, which
 * cancels the list's own handling. On release the row slides back, and a drag past a third of the
 * width reports onItemSwipe with a data position. deleteItem is the separate step that slides a
 * row out before reporting onItemRemoved.
 */
package cc.raltanix.app.view.pullrefresh.listview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

/**
 * ListView whose rows can be swiped sideways. A swipe past a third of the row's width is reported
 * to the listener (onItemSwipe); deleteItem animates a row out and then reports onItemRemoved, so
 * the listener drops the row's data. Positions are adapter positions.
 */
public class DeleteListView extends ListView {

    private static final long ANIMATION_MILLIS = 250;

    private SwipeListViewDeleteListener deleteListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * A list position that counts header views, or INVALID_POSITION.
     */
    private int touchedPosition = INVALID_POSITION;
    /**
     * Null when the touch did not start on an on-screen data row, which rules out a swipe.
     */
    private View touchedRow;
    private boolean swiping;

    public DeleteListView(Context context) {
        this(context, null);
    }

    public DeleteListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DeleteListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewDeleteListener(SwipeListViewDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Animates the row at position out, then reports onItemRemoved. A row that is not on screen
     * is reported at once.
     */
    public void deleteItem(final int position) {
        // Adapter position to child index, e.g. 1 header, first visible 3 and position 4 give
        // child 2; a row off screen gives null.
        final View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        if (row == null) {
            // An off-screen row is reported with a null view.
            notifyRemoved(position, null);
            return;
        }
        // The row slides right by the list's width while fading out.
        row.animate().translationX(getWidth()).alpha(0f).setDuration(ANIMATION_MILLIS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cleared so a later animation on this reused view does not report the
                        // removal again.
                        row.animate().setListener(null);
                        // The row view is reused by the adapter, so it is put back in place.
                        row.setTranslationX(0f);
                        row.setAlpha(1f);
                        notifyRemoved(position, row);
                    }
                });
    }

    private void notifyRemoved(int position, View row) {
        if (deleteListener != null) {
            deleteListener.onItemRemoved(position, row);
        }
    }

    private boolean isDataRow(int listPosition) {
        // Excludes header and footer views, such as a pull-to-refresh footer, and touches outside
        // any row.
        return listPosition != INVALID_POSITION && getAdapter() != null
                && listPosition >= getHeaderViewsCount()
                && listPosition < getAdapter().getCount() - getFooterViewsCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down is recorded here too, because a child that handles it can keep it from
            // reaching onTouchEvent.
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            // Returning true takes the rest of the gesture from the row's children.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    swiping = true;
                    // The list's own press and scroll handling ends here.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Keeps parents such as the pull-to-refresh layout from claiming the gesture
                    // while a row is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The row follows the finger in either direction.
                    touchedRow.setTranslationX(ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    float distance = Math.abs(ev.getX() - downX);
                    touchedRow.animate().translationX(0f).setDuration(ANIMATION_MILLIS).setListener(null);
                    swiping = false;
                    // ACTION_CANCEL only snaps back; a release must pass a third of the width,
                    // e.g. more than 300 px on a 900 px list.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance > getWidth() / 3f
                            && deleteListener != null) {
                        // Subtracting the header count gives a data position.
                        deleteListener.onItemSwipe(touchedPosition - getHeaderViewsCount());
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
        // The child index is the list position minus the first visible position.
        touchedRow = isDataRow(touchedPosition) ? getChildAt(touchedPosition - getFirstVisiblePosition()) : null;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        if (touchedRow == null || deleteListener == null) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        // Horizontal when dx passes the slop and beats dy, e.g. dx 20 and dy 15 with a slop of 16.
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }
}

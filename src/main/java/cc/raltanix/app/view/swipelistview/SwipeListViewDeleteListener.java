package cc.raltanix.app.view.swipelistview;

import android.view.View;

/**
 * Callbacks of the swipe lists (SwipeListView, DeleteListView).
 */
public interface SwipeListViewDeleteListener {

    /**
     * A row was swiped sideways. The list does not remove it by itself: the listener may call the
     * list's delete method, which animates the row out.
     */
    default void onItemSwipe(int position) {
    }

    /**
     * A row's delete animation has ended; the listener now drops the row's data.
     *
     * @param view the row view that was animated out (null when the row was not on screen)
     */
    void onItemRemoved(int position, View view);
}

// Stand-in for the ScrollableLayout library's ScrollableHelper (unpublished here): only the container
// interface that the app's sticky-header fragments implement.
package com.scrollablelayout;

import android.view.View;

public class ScrollableHelper {

    /** A page whose scrolling view the sticky-header layout follows. */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}

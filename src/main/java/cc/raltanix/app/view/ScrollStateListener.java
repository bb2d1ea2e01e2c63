/*
 * Scroll listener that reports idle and scrolling states to a callback and asks it to load more
 * once the list comes to rest at its end. onScroll records whether the last item is visible, and
 * the IDLE state then triggers onLoadMore. Every event is also forwarded to wrappedListener when
 * one is set.
 */
package cc.raltanix.app.view;

import android.widget.AbsListView;

public class ScrollStateListener implements AbsListView.OnScrollListener {

    private IScrollStateCallback callback;
    private AbsListView.OnScrollListener wrappedListener;
    private boolean reachedEnd;
    private boolean loadingMore;
    private boolean loadFinished;

    public ScrollStateListener(IScrollStateCallback callback) {
        this.callback = callback;
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		// For example, first 10 plus 5 visible equals a total of 15, so the end is reached; an
		// empty list gives 0 + 0 == 0 and also counts as reached.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			reachedEnd = true;
		} else {
			reachedEnd = false;
		}
		if (null != wrappedListener) {
			wrappedListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        //空闲状态
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // callback is used without a null check, so the constructor argument must not be
                // null.
                callback.onScrollIdle();
                if (reachedEnd && !loadingMore && !loadFinished) {
                    // Set before the call, so load-more fires once and then stays silent until
                    // setLoadFinished(false) allows the next page.
                    loadFinished = true;
                    callback.onLoadMore();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                callback.onScrolling();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                callback.onScrolling();
                break;
        }

        if (null != wrappedListener) {
            wrappedListener.onScrollStateChanged(view, scrollState);
        }
    }


    public interface IScrollStateCallback {
        public void onScrollIdle();

        public void onScrolling();

        public void onLoadMore();
    }

}

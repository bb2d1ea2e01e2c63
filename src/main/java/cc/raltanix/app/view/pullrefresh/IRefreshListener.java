package cc.raltanix.app.view.pullrefresh;

/**
 * Callbacks of the pull-to-refresh lists. Each trigger that loads the next page has its own
 * callback; the scroll and footer triggers load through onLoadMore unless overridden.
 */
public interface IRefreshListener {

    /**
     * The list was pulled down past the header, or a refresh was started in code.
     */
    void onRefresh();

    /**
     * The list was pulled up past its end.
     */
    void onLoadMore();

    /**
     * The list was scrolled to its end while scroll loading is on and more data is available.
     */
    default void onAutoLoadMore() {
        onLoadMore();
    }

    /**
     * The "load more" footer was tapped.
     */
    default void onLoadMoreClick() {
        onLoadMore();
    }
}

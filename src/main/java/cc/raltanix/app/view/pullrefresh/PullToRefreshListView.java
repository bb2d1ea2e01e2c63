/*
 * Stacks a zero-height header, the list and a footer row kept inside the list into one vertical
 * layout, and turns drags at the list's edges into refresh and load-more requests.
 * onInterceptTouchEvent watches each gesture and claims it once it passes the touch slop toward an
 * edge the list has reached; onTouchEvent then sizes the header or relabels the footer from half
 * the finger's travel and decides on release. The refreshing and loading flags are shared by all
 * triggers and are cleared only by finishRefresh and finishLoadMore. Apart from startRefresh,
 * which checks only refreshing, no trigger fires while either flag is set. updateFooter rebuilds
 * the footer from the flags after each change.
 */
package cc.raltanix.app.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.R;

/**
 * A ListView with pull-to-refresh above it and paging below it.
 * <p>
 * Refresh: pulling the list down from its top past the header (or startRefresh) shows the
 * refreshing header and calls onRefresh; finishRefresh hides it again.
 * Paging: pulling up from its end (pull loading), scrolling to its end (scroll loading) or
 * tapping the footer calls the load-more callbacks, only while the last page said more data
 * exists (setHasMoreData) and no refresh or load is running; finishLoadMore ends the load.
 */
public class PullToRefreshListView extends LinearLayout {

    /**
     * Built by createRefreshableView during construction, so a subclass chooses its type.
     */
    private final ListView listView;
    /**
     * Height 0 hides it; a refresh drag grows it, and it stays at triggerDistance while
     * refreshing.
     */
    private final TextView headerView;
    /**
     * Added to the list as a footer, so it scrolls after the last row and is counted in
     * getFooterViewsCount, which getDataCount subtracts.
     */
    private final LinearLayout footerView;
    private final TextView footerText;
    /**
     * Optional; shown only in the empty state set by setHasNoData.
     */
    private ImageView footerImage;

    /**
     * Moves no longer than this stay with the list and never start a pull.
     */
    private final int touchSlop;
    /**
     * 60dp in pixels, e.g. 120 at density 2. It is both the header height while refreshing and the
     * halved drag needed to trigger, so at density 2 the finger must travel 240 px.
     */
    private final int triggerDistance;
    private IRefreshListener listener;
    /**
     * Null means the views_refreshing string is shown.
     */
    private CharSequence refreshingLabel;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private boolean scrollLoadEnabled = false;
    /**
     * Starts true so the first page can be followed by paging before any setHasMoreData call.
     */
    private boolean hasMoreData = true;
    /**
     * Set only by setHasNoData and cleared by setHasMoreData.
     */
    private boolean hasNoData = false;
    private boolean refreshing;
    private boolean loading;

    /**
     * Y of the gesture's ACTION_DOWN, the origin for both the direction test and the pull
     * distance.
     */
    private float downY;
    /**
     * 1 while a refresh drag is claimed, -1 for a load drag, 0 when the list owns the gesture.
     */
    private int pullDirection;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts 60dp to pixels with the screen density.
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // Height 0 keeps the header hidden until a pull or refresh sizes it.
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        listView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the list fill whatever the header leaves.
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        footerView = new LinearLayout(context);
        footerView.setOrientation(VERTICAL);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(padding, padding, padding, padding);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerView.addView(footerText);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same checks as the other triggers, so taps do nothing while a request runs
                // or after the last page.
                if (canLoadMore()) {
                    // loading is set before the callback, so a listener that calls finishLoadMore
                    // inside onLoadMoreClick is not overwritten afterwards.
                    startLoading();
                    listener.onLoadMoreClick();
                }
            }
        });
        // Not selectable, so it takes no focus or selection among the rows.
        listView.addFooterView(footerView, null, false);
        // A later setOnScrollListener on the list replaces this one and scroll loading stops.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling comes to rest, so one fling asks for at most one
                // page.
                if (scrollState == SCROLL_STATE_IDLE && scrollLoadEnabled && isAtEnd() && canLoadMore()) {
                    startLoading();
                    listener.onAutoLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Pull loading is on by default, so the footer starts visible with the load-more label.
        updateFooter();
    }

    /**
     * Runs inside the constructor before a subclass's own fields are set, so overrides must not
     * rely on them.
     */
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    public ListView getRefreshableView() {
        return listView;
    }

    /**
     * Read only when a drag is being claimed; a drag already in progress continues.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
        updateFooter();
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
        updateFooter();
    }

    /**
     * Sets the listener and starts a refresh at once.
     */
    public void setRefreshListener(IRefreshListener listener) {
        // refreshNow is true, so onRefresh is called before this returns.
        setRefreshListener(listener, null, true);
    }

    /**
     * @param refreshingLabel text of the header while refreshing, or null for the default
     * @param refreshNow true starts a refresh at once
     */
    public void setRefreshListener(IRefreshListener listener, CharSequence refreshingLabel, boolean refreshNow) {
        this.listener = listener;
        this.refreshingLabel = refreshingLabel;
        if (refreshNow) {
            // A delay of 0 runs the refresh synchronously.
            startRefresh(true, 0);
        }
    }

    /**
     * Shows the refreshing header and calls onRefresh after delayMillis. Ignored while a refresh
     * is running or when no listener is set.
     *
     * @param smooth true first scrolls the list back to its top
     */
    public void startRefresh(final boolean smooth, long delayMillis) {
        // The checks sit inside the runnable so that they see the state at the moment it runs,
        // which after a delay may differ from the state at the call.
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (refreshing || listener == null) {
                    return;
                }
                if (smooth) {
                    // setSelection jumps to the top without animation.
                    listView.setSelection(0);
                }
                // Set before onRefresh so a listener that finishes synchronously leaves refreshing
                // false.
                refreshing = true;
                showHeader(triggerDistance, true);
                listener.onRefresh();
            }
        };
        // A positive delay posts through the view's message queue; zero or negative runs at once.
        if (delayMillis > 0) {
            postDelayed(start, delayMillis);
        } else {
            start.run();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void finishRefresh() {
        refreshing = false;
        showHeader(0, false);
        updateFooter();
    }

    public void finishLoadMore() {
        loading = false;
        updateFooter();
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // Any page result ends the empty state set by setHasNoData.
        this.hasNoData = false;
        updateFooter();
    }

    public boolean getHasMoreData() {
        return hasMoreData;
    }

    /**
     * Marks the list as empty: paging stops and the footer shows the image given to
     * setLoadFooterImageView, if any.
     */
    public void setHasNoData() {
        hasNoData = true;
        hasMoreData = false;
        updateFooter();
    }

    public void setLoadFooterImageView(ImageView imageView) {
        // The previous image is taken out of the footer before the new one replaces it.
        if (footerImage != null) {
            footerView.removeView(footerImage);
        }
        footerImage = imageView;
        if (imageView != null) {
            // A view can have only one parent, so the image is detached from its old one first.
            if (imageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            // Index 0 places the image above the footer text.
            footerView.addView(imageView, 0);
        }
        updateFooter();
    }

    private boolean canLoadMore() {
        // With no data rows nothing is paged; an empty list is filled by refreshing instead.
        return listener != null && hasMoreData && !refreshing && !loading && getDataCount() > 0;
    }

    private int getDataCount() {
        if (listView.getAdapter() == null) {
            return 0;
        }
        // The adapter the list returns includes the header and footer views, e.g. 10 rows plus
        // this footer give 11 - 0 - 1 = 10.
        return listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    private void startLoading() {
        loading = true;
        updateFooter();
    }

    private void updateFooter() {
        boolean paging = scrollLoadEnabled || pullLoadEnabled;
        // Shown while any paging mode is on, or to carry the empty-state image and text.
        footerView.setVisibility(paging || hasNoData ? VISIBLE : GONE);
        if (footerImage != null) {
            footerImage.setVisibility(hasNoData ? VISIBLE : GONE);
        }
        // The text is hidden only when the empty state has an image to show instead.
        footerText.setVisibility(hasNoData && footerImage != null ? GONE : VISIBLE);
        // Loading wins over the more or no-more labels.
        if (loading) {
            footerText.setText(R.string.views_loading);
        } else if (hasMoreData) {
            footerText.setText(R.string.views_load_more);
        } else {
            footerText.setText(R.string.views_no_more);
        }
    }

    /**
     * Height 0 hides the header; while dragging the label switches at triggerDistance.
     */
    private void showHeader(int height, boolean refreshingNow) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
        if (refreshingNow) {
            headerView.setText(refreshingLabel != null ? refreshingLabel : getResources().getText(R.string.views_refreshing));
        } else if (height >= triggerDistance) {
            headerView.setText(R.string.views_release_to_refresh);
        } else {
            headerView.setText(R.string.views_pull_to_refresh);
        }
    }

    private boolean isAtTop() {
        // An empty list counts as being at its top, so it can still be pulled to refresh.
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        // At the top only when the first row is visible and not scrolled above the top padding.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    private boolean isAtEnd() {
        int count = listView.getCount();
        // An empty list also counts as being at its end; canLoadMore still stops paging it.
        if (count == 0 || listView.getChildCount() == 0) {
            return true;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // The last item must be visible and end inside the bottom padding.
        return listView.getLastVisiblePosition() == count - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts unclaimed.
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // While a request runs, or within the touch slop, the gesture stays with the list.
                if (refreshing || loading || Math.abs(dy) <= touchSlop) {
                    break;
                }
                // A downward drag at the top starts a refresh drag; a load drag needs canLoadMore,
                // which also covers the listener check.
                if (dy > 0 && pullRefreshEnabled && listener != null && isAtTop()) {
                    pullDirection = 1;
                    // Returning true routes the rest of the gesture to onTouchEvent and the list
                    // receives ACTION_CANCEL.
                    return true;
                }
                if (dy < 0 && pullLoadEnabled && isAtEnd() && canLoadMore()) {
                    pullDirection = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No pull claimed, so the normal layout handling applies.
        if (pullDirection == 0) {
            return super.onTouchEvent(ev);
        }
        // Half the finger's travel from downY, e.g. 300 px down gives a 150 px header, which
        // passes a 120 px trigger.
        float distance = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pullDirection > 0) {
                    // Clamped at 0 when the finger goes back above its start point.
                    showHeader((int) Math.max(0, distance), false);
                } else {
                    // The footer only changes label; it does not move with the finger.
                    footerText.setText(-distance >= triggerDistance
                            ? R.string.views_release_to_load : R.string.views_load_more);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (pullDirection > 0) {
                    // Only a release past the trigger refreshes; ACTION_CANCEL or a short pull
                    // collapses the header.
                    if (released && distance >= triggerDistance) {
                        refreshing = true;
                        showHeader(triggerDistance, true);
                        listener.onRefresh();
                    } else {
                        showHeader(0, false);
                    }
                } else if (released && -distance >= triggerDistance && canLoadMore()) {
                    startLoading();
                    listener.onLoadMore();
                } else {
                    // Restores the footer label the drag replaced.
                    updateFooter();
                }
                // Ends the claim so the next gesture starts fresh.
                pullDirection = 0;
                return true;
            default:
                // Other actions of a claimed gesture, such as extra pointers, are consumed.
                return true;
        }
    }
}

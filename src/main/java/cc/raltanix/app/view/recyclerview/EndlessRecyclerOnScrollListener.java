package cc.raltanix.app.view.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls onLoadMore when a RecyclerView with a LinearLayoutManager is scrolled down to within
 * threshold items of its end.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final int threshold;

    public EndlessRecyclerOnScrollListener(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (lastVisible >= layoutManager.getItemCount() - 1 - threshold) {
            onLoadMore(recyclerView);
        }
    }

    /**
     * @param view the RecyclerView that reached its end
     */
    public void onLoadMore(View view) {
    }
}

/*
 * Swaps the plain ListView of PullToRefreshListView for a DeleteListView through the factory the
 * parent constructor calls, and narrows getRefreshableView so callers reach the swipe and delete
 * calls without a cast.
 */
package cc.raltanix.app.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;

/**
 * PullToRefreshListView around a DeleteListView, whose rows can be swiped and deleted.
 */
public class PullToRefreshDeleteListView extends PullToRefreshListView {

    public PullToRefreshDeleteListView(Context context) {
        super(context);
    }

    public PullToRefreshDeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs is not passed on, so XML attributes apply only to the outer layout.
        return new DeleteListView(context);
    }

    @Override
    public DeleteListView getRefreshableView() {
        return (DeleteListView) super.getRefreshableView();
    }
}

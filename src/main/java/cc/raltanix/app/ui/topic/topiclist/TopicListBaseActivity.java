/*
 * Base screen for topic lists: it keeps the loaded topics in a linked list shared with the adapter
 * and leaves only parameter reading and the two network calls to subclasses. onCreate sets the
 * layout, injects the views and calls initParams, then builds the list and starts a refresh whose
 * callbacks run loadFirstPage or loadMore. Subclasses report results through replaceData,
 * appendData and onLoadFailed, which update the rows, the has-more flag and the reload icon. A tap
 * opens topic details, a long press opens a recommend dialog, and a swipe asks the list view to
 * delete the row.
 */
package cc.raltanix.app.ui.topic.topiclist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.adapter.TopicListAdapter;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.view.dialog.recommenddialog.RecommendDialog;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import java.util.LinkedList;
import java.util.List;

public abstract class TopicListBaseActivity extends BaseTitleBarActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        RecommendDialog.TopicRecommendListener ,SwipeListViewDeleteListener{

    /**
     * Set by subclasses in initParams and passed to the recommend dialog on a long press.
     */
    protected String sourceType;

    /**
     * Assigned by the view injector, so it is non-null only after ButterKnife.inject in onCreate.
     */
    PullToRefreshDeleteListView pullRefreshList;
    ImageView lineView;
    ImageView reloadView;
    RelativeLayout rootLayout;

    private DeleteListView deleteListView;

    private TopicListAdapter adapter = null;
    /**
     * The adapter holds this same list instance, so rows are edited in place and followed by
     * notifyDataSetChanged instead of assigning a new list.
     */
    private LinkedList<TopicListDataReturn.TopicListData> topicList = new LinkedList<TopicListDataReturn.TopicListData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.topic_listview_layout);

        // Must come before setupListView, which uses the injected views. initParams also precedes
        // setupListView because the refresh started there leads to loadFirstPage, which needs the
        // ids that initParams reads.
        ButterKnife.inject(this);

        initParams();

        setupListView();

    }

    private void setupListView() {

        // Pull-up loading is off; more pages are requested by scrolling and arrive through
        // onLoadMore or onAutoLoadMore.
        pullRefreshList.setPullLoadEnabled(false);
        pullRefreshList.setScrollLoadEnabled(true);

        deleteListView = (DeleteListView) pullRefreshList.getRefreshableView();

        deleteListView.setDivider(null);
        deleteListView.setDividerHeight(0);
        deleteListView.setSelector(getResources().getDrawable(R.drawable.transparent));

        deleteListView.setOnItemClickListener(this);
        deleteListView.setOnItemLongClickListener(this);
        deleteListView.setSwipeListViewDeleteListener(this);

        adapter = new TopicListAdapter(getActivityContext(), topicList);
        deleteListView.setAdapter(adapter);

        /**
         * 首次加载
         */
        pullRefreshList.setRefreshListener(new IRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onAutoLoadMore() {
                loadMore();
            }
        });
        // Starts the first load as soon as the screen is created.
        pullRefreshList.startRefresh(true, 0);
    }


    abstract void initParams();
    abstract void loadFirstPage();
    abstract void loadMore();

    protected void replaceData(List<TopicListDataReturn.TopicListData> topicListData) {

        // A null or empty first page leaves the old rows and the has-more flag untouched; the
        // caller still ends the refresh.
        if(topicListData == null || topicListData.size() == 0) {
            return;
        }

        topicList.clear();
        // BaseCom.hasMoreData decides from the page size alone whether another page is expected.
        pullRefreshList.setHasMoreData(BaseCom.hasMoreData(topicListData.size()));

        for (TopicListDataReturn.TopicListData data : topicListData) {
            topicList.add(data);
        }
        adapter.notifyDataSetChanged();

    }


    protected void appendData(List<TopicListDataReturn.TopicListData> topicListData) {

        if(topicListData == null || topicListData.size() == 0) {
            // An empty page means the end of the list, so further loading is switched off.
            pullRefreshList.setHasMoreData(false);
            return;
        }

        pullRefreshList.setHasMoreData(BaseCom.hasMoreData(topicListData.size()));
        for (TopicListDataReturn.TopicListData data : topicListData) {
            topicList.add(data);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * The cursor for the next page is the id of the last loaded topic, or "" when nothing has
     * loaded; subclasses also send "" for the first page.
     */
    protected String getLastTopicId() {

        if(topicList != null && topicList.size() > 0) {
            return topicList.getLast().getTopic_id();
        }

        return "";
    }

    protected void hideReloadView() {
        reloadView.setVisibility(View.GONE);
    }

    protected void onLoadFailed() {
        // The reload icon appears only when the list is empty, so a failed load-more keeps the
        // existing rows on screen.
        if(topicList.size() == 0) {
            reloadView.setVisibility(View.VISIBLE);
        }
        finishRefresh();
    }

    /**
     * Ends both the refresh state and the load-more state, since either one may be in progress.
     */
    protected void finishRefresh() {
        pullRefreshList.finishRefresh();
        pullRefreshList.finishLoadMore();
    }

    /**
     * Called by the reload icon's click handler that the injector sets up.
     */
    void startRefresh() {
        pullRefreshList.startRefresh(true, 0L);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into topicList.
        if (position > -1 && position < topicList.size()) {
            TopicDetailsActivity.launchFromActivity(this, topicList.get(position).getTopic_id(), topicList.get(position).getTopic_name());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > -1 && position < topicList.size()) {
            RecommendDialog.getInstance().show(this, topicList.get(position), position, sourceType, this);
        }
        // Returning true consumes the long press so that no click follows it.
        return true;
    }

    @Override
    public void onItemSwipe(int position) {
        // Only the row is asked to delete here; topicList itself changes in onItemRemoved.
        if(hasPosition(position)) {
            deleteListView.deleteItem(position);
        }
    }

    @Override
    public void onFollowChanged(boolean isFollow, int position) {
        // Stores the follow state as the "1"/"0" string that the data model uses.
        if(hasPosition(position)) {
            topicList.get(position).setIs_follow(isFollow ? "1" : "0");
        }
    }

    @Override
    public void onItemRemoved(int position, View dismissView) {
        if(hasPosition(position)) {
            topicList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean hasPosition(int position) {
        // Checks position only against the list size.
        return topicList!=null&& topicList.size()>position;
    }

    @Override
    protected void onLeftButtonClick() {
        finish();
    }
}

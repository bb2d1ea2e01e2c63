/*
 * Displays a paged list of topics, either the topics of one group or all topics, in a
 * pull-to-refresh list that loads the next page on scroll. Refresh and load-more both go through
 * `load`, which uses the last shown topic's id as its cursor: an empty cursor replaces
 * `topicList`, any other appends to it. `topicList` is shared by the adapter, the click,
 * long-press and swipe handlers, and the follow callback from `RecommendDialog`. Each handler maps
 * list positions to indexes in it. A reload button appears whenever the list is empty after a
 * load.
 */
package cc.raltanix.app.ui.topic.thread;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicListBean;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.adapter.TopicListAdapter;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.view.dialog.recommenddialog.RecommendDialog;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.LinkedList;
import java.util.List;

/**
 * A paged topic list chosen by its arguments: "sort" "group" (the topics of "group_id", under the
 * group's "group_thumb") or "new" (every topic, newest first). Rows open the topic page; a long
 * press offers follow / unfollow; a swipe removes the row.
 */
public class TopicListBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, RecommendDialog.TopicRecommendListener, SwipeListViewDeleteListener {

    /**
     * Kept across `onCreateView` calls so the list, its header and its data survive the fragment's
     * view being recreated.
     */
    private View rootView;
    private PullToRefreshDeleteListView pullRefreshList;
    private DeleteListView listView;
    private ImageView reloadView;
    private TopicListAdapter adapter;
    /**
     * A `LinkedList` gives `getLast` for the paging cursor. This one instance is handed to the
     * adapter and must only be changed in place.
     */
    private final LinkedList<TopicListDataReturn.TopicListData> topicList = new LinkedList<TopicListDataReturn.TopicListData>();

    private String sort() {
        // With no arguments, or no "sort" key, the fragment lists all topics as "new".
        return getArguments() == null ? "new" : getArguments().getString("sort", "new");
    }

    private String argument(String key) {
        return getArguments() == null ? null : getArguments().getString(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the views; later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.topic_listview_layout, container, false);
            reloadView = (ImageView) rootView.findViewById(R.id.community_topic_reload);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides itself before asking the list to refresh; `load` or `onLoadFailed`
                    // shows it again if the list is still empty afterwards.
                    reloadView.setVisibility(View.GONE);
                    pullRefreshList.startRefresh(true, 0);
                }
            });
            pullRefreshList = (PullToRefreshDeleteListView) rootView.findViewById(R.id.community_topic_pulltorefreshlistview);
            // Pulling up is off; the next page is loaded by scrolling to the end instead.
            pullRefreshList.setPullLoadEnabled(false);
            pullRefreshList.setScrollLoadEnabled(true);
            listView = pullRefreshList.getRefreshableView();
            // A group header is added only when "group_thumb" is given. Its height is a third of
            // the screen width, so on a screen 1080 px wide it is 360 px tall.
            String groupThumb = argument("group_thumb");
            if (!TextUtils.isEmpty(groupThumb)) {
                ImageView header = new ImageView(getActivity());
                header.setScaleType(ImageView.ScaleType.CENTER_CROP);
                header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDisplayMetrics().widthPixels / 3));
                Glide.with(getActivity()).load(groupThumb).into(header);
                // Passing false makes the header unselectable, but it still shifts every list
                // position by one, which `indexOf` corrects.
                listView.addHeaderView(header, null, false);
            }
            adapter = new TopicListAdapter(getActivity(), topicList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            listView.setSwipeListViewDeleteListener(this);
            pullRefreshList.setRefreshListener(new IRefreshListener() {
                @Override
                public void onRefresh() {
                    load("");
                }

                @Override
                public void onLoadMore() {
                    // The cursor is the last loaded topic's id; with nothing loaded it is "",
                    // which behaves like a refresh.
                    load(topicList.isEmpty() ? "" : topicList.getLast().getTopic_id());
                }
            }, null, true);
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned and added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /** lastTopicId "" loads the first page and replaces the list. */
    private void load(final String lastTopicId) {
        // Sends the sort, "group_id" (null when absent, as for "new") and the cursor.
        TopicCom.getSortedTopicList(this, sort(), argument("group_id"), lastTopicId, new Response.Listener<TopicListBean>() {
            @Override
            public void onResponse(TopicListBean response) {
                // A failed reply leaves `topicList` untouched.
                if (!response.isSuccess() || response.getData() == null) {
                    onLoadFailed();
                    return;
                }
                List<TopicListDataReturn.TopicListData> page = response.getData().getList();
                // Only a first-page reply clears the list. Clearing here, after the reply arrives,
                // keeps the old rows visible while the request runs.
                if (lastTopicId.isEmpty()) {
                    topicList.clear();
                }
                if (page != null) {
                    topicList.addAll(page);
                }
                adapter.notifyDataSetChanged();
                // Both the refresh and the load-more indicators are finished, since either one may
                // have started this request.
                pullRefreshList.finishRefresh();
                pullRefreshList.finishLoadMore();
                // A missing page ends paging; otherwise `BaseCom.hasMoreData` judges from the page
                // size whether another page is likely.
                pullRefreshList.setHasMoreData(page != null && BaseCom.hasMoreData(page.size()));
                // For example, an empty first page makes the reload button the only thing shown.
                reloadView.setVisibility(topicList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadFailed();
            }
        });
    }

    private void onLoadFailed() {
        pullRefreshList.finishRefresh();
        pullRefreshList.finishLoadMore();
        // A failure while rows are shown keeps them and does not show the reload button.
        if (topicList.isEmpty()) {
            reloadView.setVisibility(View.VISIBLE);
        }
    }

    /** The row's index in topicList, or -1 (the group header). */
    private int indexOf(int listPosition) {
        // Example with a group header (count 1): position 0 is the header and gives -1, and
        // position 3 gives index 2. Without a header the position is the index.
        int index = listPosition - listView.getHeaderViewsCount();
        return index >= 0 && index < topicList.size() ? index : -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = indexOf(position);
        if (index > -1) {
            TopicDetailsActivity.launchFromActivity(getActivity(), topicList.get(index).getTopic_id(),
                    topicList.get(index).getTopic_name());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = indexOf(position);
        if (index > -1) {
            // The dialog gets the `topicList` index, not the list position, and passes it back as
            // `position` in `onFollowChanged`.
            RecommendDialog.getInstance().show(getActivity(), topicList.get(index), index, sort(), this);
        }
        // Returning true consumes the long press, so the row's click doesn't also open the topic.
        return true;
    }

    @Override
    public void onFollowChanged(boolean isFollow, int position) {
        // The bounds check covers a list that was refreshed or shortened while the dialog was
        // open.
        if (position < topicList.size()) {
            // The state is stored as "1"/"0", the same strings the server uses, so the adapter
            // reads both alike.
            topicList.get(position).setIs_follow(isFollow ? "1" : "0");
            adapter.notifyDataSetChanged();
        }
    }

    /** Swipe and removal positions count data rows only (the header left out). */
    @Override
    public void onItemSwipe(int position) {
        if (position >= 0 && position < topicList.size()) {
            // `topicList` is not changed here; rows are only dropped in `onItemRemoved`.
            listView.deleteItem(position);
        }
    }

    @Override
    public void onItemRemoved(int position, View dismissView) {
        if (position >= 0 && position < topicList.size()) {
            // Removing the row before notifying keeps the adapter's count equal to the list size.
            topicList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}

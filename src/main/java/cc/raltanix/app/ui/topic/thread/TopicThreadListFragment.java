/*
 * Pages a topic's threads, in the sort held in the fragment's arguments, through
 * `ThreadCom.getCreamThreads` into the inherited `commentList` shown by `ThreadListAdapter`.
 * Refresh loads page 1 and scroll-load asks for `page + 1`; `page` advances only when a reply
 * arrives. Each first page also sets `topicFollowed` and reports it to the hosting activity when
 * that implements `ITopicDetailsActionCallBack`. It then makes a separate topic-info request whose
 * category goes to the same callback. Post actions are tagged with the row position and
 * `getModule` through `getActionBean`.
 */
package cc.raltanix.app.ui.topic.thread;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.ui.adapter.TopicFindListAdapterIOS;
import cc.raltanix.app.ui.common.fragment.BaseThreadActionFragment;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.view.interfaces.ITopicDetailsActionCallBack;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.JmpUtils;

import java.util.List;

/**
 * A topic's threads in one sort ("new", "hot", "ess" or "fav"), paged. The first page tells the
 * topic page whether the user follows the topic, and the topic's category (which enables posting).
 */
public abstract class TopicThreadListFragment extends BaseThreadActionFragment {

    /**
     * Argument keys, package-visible so the subclasses in this package build their arguments with
     * the same names.
     */
    static final String ARG_TOPIC_ID = "topic_id";
    static final String ARG_SORT = "sort";
    static final String ARG_SOURCE = "topic_source";

    /** Post actions of the topic's newest/essence lists, and of its hot list. */
    static final int MODULE_TOPIC = 50;
    static final int MODULE_TOPIC_HOT = 60;

    private View rootView;
    private ImageView reloadView;
    private ThreadListAdapter adapter;
    /**
     * Number of the last page loaded successfully. It is 0 before the first success, so a
     * load-more at that point asks for page 1.
     */
    private int page;
    /** Whether the login user follows the topic, as the last first page told. */
    protected boolean topicFollowed;

    public String getTopicId() {
        // Returns null when the fragment has no arguments; the value is passed to requests
        // unchanged.
        return getArguments() == null ? null : getArguments().getString(ARG_TOPIC_ID);
    }

    public String getSortType() {
        return getArguments() == null ? null : getArguments().getString(ARG_SORT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused when the fragment's view is recreated, keeping
        // the list and its scroll state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.topic_listview_layout, container, false);
            reloadView = (ImageView) rootView.findViewById(R.id.community_topic_reload);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadView.setVisibility(View.GONE);
                    listView.startRefresh(true, 0);
                }
            });
            listView = (PullToRefreshDeleteListView) rootView.findViewById(R.id.community_topic_pulltorefreshlistview);
            listView.setPullLoadEnabled(false);
            listView.setScrollLoadEnabled(true);
            adapter = new ThreadListAdapter();
            listView.getRefreshableView().setAdapter(adapter);
            listView.setRefreshListener(new IRefreshListener() {
                @Override
                public void onRefresh() {
                    loadPage(1);
                }

                @Override
                public void onLoadMore() {
                    // Example: after pages 1 and 2 have loaded, this asks for page 3.
                    loadPage(page + 1);
                }
            }, null, true);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // The cached root must leave its old parent before the new container can add it.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /** Loads the first page again. */
    public void reload() {
        // Before `onCreateView` has run there is no list, and the call does nothing.
        if (listView != null) {
            listView.startRefresh(true, 0);
        }
    }

    private void loadPage(final int pageToLoad) {
        ThreadCom.getCreamThreads(this, getTopicId(), getSortType(), String.valueOf(pageToLoad), null,
                new Response.Listener<TopicCommentsDataReturn>() {
                    @Override
                    public void onResponse(TopicCommentsDataReturn response) {
                        if (!response.isSuccess() || response.getData() == null) {
                            // A failed reply leaves `page` and `commentList` unchanged.
                            onLoadFailed(response.getError_msg());
                            return;
                        }
                        TopicCommentsDataReturn.TopicCommentsData data = response.getData();
                        // Only page 1 clears the list, and only once its reply has arrived, so old
                        // rows stay visible during a refresh.
                        if (pageToLoad == 1) {
                            commentList.clear();
                            // `is_follow` is an `Integer`; null or any value other than 1 counts
                            // as not followed.
                            topicFollowed = data.getIs_follow() != null && data.getIs_follow() == 1;
                            // Reported on every refresh, so the topic page's follow state tracks
                            // the server's answer.
                            reportTopicState();
                        }
                        List<TopicCommentsDataReturn.TopicComments> rows = data.getList();
                        if (rows != null) {
                            commentList.addAll(rows);
                        }
                        // `page` is updated only after a successful reply, so a failed load-more
                        // can be retried for the same page.
                        page = pageToLoad;
                        adapter.notifyDataSetChanged();
                        listView.finishRefresh();
                        listView.finishLoadMore();
                        // Example with total 3: after page 3 loads, 3 < 3 is false and
                        // scroll-loading stops. A null total also stops it.
                        listView.setHasMoreData(data.getTotal() != null && page < data.getTotal());
                        reloadView.setVisibility(commentList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onLoadFailed(getContext().getString(R.string.http_error));
                    }
                });
    }

    private void onLoadFailed(String message) {
        listView.finishRefresh();
        listView.finishLoadMore();
        // A failure with rows already shown keeps them and hides no content.
        if (commentList.isEmpty()) {
            reloadView.setVisibility(View.VISIBLE);
        }
        showToast(message);
    }

    /** Tells the topic page the follow state and the topic's category. */
    private void reportTopicState() {
        Activity activity = getActivity();
        // A host that doesn't implement the callback receives nothing, and the topic-info request
        // is not sent.
        if (!(activity instanceof ITopicDetailsActionCallBack)) {
            return;
        }
        final ITopicDetailsActionCallBack callBack = (ITopicDetailsActionCallBack) activity;
        // The follow state goes out at once, before the category request returns.
        callBack.onCollectChanged(topicFollowed);
        TopicCom.getTopicInfo(this, getTopicId(), new Response.Listener<TopicInformationReturn>() {
            @Override
            public void onResponse(TopicInformationReturn response) {
                // The fragment may have left its activity by the time this second reply arrives,
                // so the category is only reported while it is still attached.
                if (response.isSuccess() && response.getData() != null && getActivity() != null) {
                    callBack.onReplySent(response.getData().getCategory_id(), response.getData().getCategory_name());
                }
            }
        }, null);
    }

    @Override
    public PostActionBean getActionBean(int position) {
        // Pairs the row position with `getModule`, which for the shown subclasses is 50 or 60
        // depending on the list.
        return new PostActionBean(position, getModule());
    }

    @Override
    public void removeItem(int index) {
        // The index counts `commentList` rows, and the adapter is notified so its count matches.
        commentList.remove(index);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onItemUpdated(int position) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus when registered, as `TopicDetailsFragment2` does in
        // `onCreate`; the `isRegistered` check skips fragments that never registered.
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
    }

    /** Row views that act on the thread's author, its text or its menu. */
    private final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag is read as the row position. Positions outside `commentList`,
            // possible after the list changed under a stale view, are ignored.
            int position = (Integer) v.getTag();
            if (position < 0 || position >= commentList.size()) {
                return;
            }
            TopicCommentsDataReturn.TopicComments post = commentList.get(position);
            switch (v.getId()) {
                case R.id.person_friend_comments_list_img_avatar:
                    // Opening the author's page does not require a login.
                    JmpUtils.openPersonMain(getActivity(), post.getAuthor_id(), post.getAuthor(), post.getAvatar());
                    break;
                case R.id.person_friend_comments_list_img_follow:
                    if (JmpUtils.requireLogin(getActivity())) {
                        // Following the author requires a login. The request carries
                        // `getActionBean` so its result is tied to this row's position and module.
                        PostActionCom.followUser(getContext(), getActionBean(position),
                                GlobalVariable.getInstance().getUserId(), post.getAuthor_id());
                    }
                    break;
                case R.id.person_friend_comments_list_tv_content:
                    // Tapping the text toggles its expanded state, and the adapter is redrawn to
                    // show the change.
                    post.setContentShowMore(!post.isContentShowMore());
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.person_friend_comments_list_img_arrow:
                    if (JmpUtils.requireLogin(getActivity())) {
                        // The arrow, with a login, hands the row position to the inherited
                        // `threadCallBack.onThreadDeleted`.
                        threadCallBack.onThreadDeleted(position);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class ThreadListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public TopicCommentsDataReturn.TopicComments getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TopicFindListAdapterIOS.ThreadRow row;
            // A new row view gets a `ThreadRow` kept in its tag; a recycled one reuses that row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_topic_find_thread, parent, false);
                row = new TopicFindListAdapterIOS.ThreadRow(getActivity(), convertView, rowClickListener, threadCallBack, null);
                convertView.setTag(row);
            } else {
                row = (TopicFindListAdapterIOS.ThreadRow) convertView.getTag();
            }
            // Binding happens on every call and passes the post, whether the sort is "ess", the
            // login user's id and the position.
            row.bind(getItem(position), "ess".equals(getSortType()), GlobalVariable.getInstance().getUserId(), position);
            return convertView;
        }
    }
}

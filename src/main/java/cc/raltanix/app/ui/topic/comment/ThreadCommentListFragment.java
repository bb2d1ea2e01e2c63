/*
 * Shows one thread's comments as a paged list with a loading footer, and forwards taps on comments
 * to the hosting ThreadDetailsActivity. onCreateView builds the recycler and starts the first
 * load. loadComments fetches the page after lastCommentId. The scroll listener asks for more
 * pages, and refreshData first clears that cursor so the list reloads from the top. The footer's
 * state acts as the shared guard: Loading blocks overlapping requests, and TheEnd blocks paging
 * once a short page has arrived. addComment and removeComment let the host change the displayed
 * list without a request.
 */
package cc.raltanix.app.ui.topic.comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.network.bean.ThreadCommentListBean;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.adapter.recycleradpater.ThreadCommentListAdapater;
import cc.raltanix.app.ui.common.fragment.BaseStickHeaderFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.view.recyclerview.EndlessRecyclerOnScrollListener;
import cc.raltanix.app.view.recyclerview.LoadingFooter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.keyboard.utils.Utils;

public class ThreadCommentListFragment extends BaseStickHeaderFragment {
    private ThreadCommentListAdapater adapter;

    private RecyclerView recyclerView;

    private String threadId;

    /**
     * Id of the last comment received. While it is empty, the next load fetches the first page and
     * replaces the list instead of appending to it.
     */
    private String lastCommentId = "";

    /**
     * This list's tab index in the host, passed along when asking the host to update the tab title
     * and count.
     */
    private int position = 0;

    private LoadingFooter footer;

    /**
     * The framework recreates the fragment with this constructor; onCreate reads the thread id and
     * position back from the arguments.
     */
    public ThreadCommentListFragment() {

    }

    /**
     * The values are also stored in the arguments, so a fragment recreated through the empty
     * constructor gets them back in onCreate.
     */
    public ThreadCommentListFragment(int position, String threadId) {
        super(position);
        this.threadId = threadId;
        this.position = position;
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        arguments.putString("thread_id", threadId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            threadId = getArguments().getString("thread_id");
            position = getArguments().getInt("position");
        }
    }

    public static ThreadCommentListFragment newInstance(int position, String statusId) {
        ThreadCommentListFragment fragment = new ThreadCommentListFragment(position, statusId);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_recycler, null);

        initRecycler(view);

        // Each newly created view starts a load; a call made while a request is still running is
        // dropped by the footer check in loadComments.
        loadComments();

        return view;
    }

    public void initRecycler(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.v_scroll);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ThreadCommentListAdapater();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // The footer is created only for the first view of this instance; loadComments also adds
        // it to the adapter after every successful response.
        if (footer == null) {
            footer = new LoadingFooter(getContext());
            adapter.addFooter(footer);
        }

        // Item views carry their adapter index in the tag R.id.id_recyclerview_item. Each case
        // reads that index to find the comment and acts only when the host is a
        // ThreadDetailsActivity.
        adapter.setOnItemClickListener(new ThreadCommentListAdapater.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                switch (view.getId()) {
                    case R.id.rl_root: {
                        if (ThreadCommentListFragment.this.getActivity() instanceof ThreadDetailsActivity) {
                            try {
                                ThreadCommentListBean.DataEntity.CommentsEntity comment =
                                        adapter.comments.get((int) view.getTag(R.id.id_recyclerview_item));
                                ((ThreadDetailsActivity) ThreadCommentListFragment.this.getActivity()).replyToComment(comment.getId(), comment.getUser_id(), comment.getUsername());
                            } catch (Exception e) {
                                // A missing tag or an out-of-range index throws here and is only
                                // logged, so the tap does nothing.
                                e.printStackTrace();
                            }

                        }
                        break;
                    }
                    case R.id.topic_thread_comment_list_img_avatar: {
                        if (ThreadCommentListFragment.this.getActivity() instanceof ThreadDetailsActivity) {
                            try {
                                ThreadCommentListBean.DataEntity.CommentsEntity comment =
                                        adapter.comments.get((int) view.getTag(R.id.id_recyclerview_item));
                                // The soft keyboard is hidden before opening the commenter's
                                // profile page.
                                Utils.hideSoftKeyboard(ThreadCommentListFragment.this.getActivity());
                                PersonMainActivity.startPage(ThreadCommentListFragment.this.getActivity(),
                                        comment.getUsername(), comment.getUser_id(), comment.getAvatar());
                            } catch (Exception e) {
                                // Same handling as the row tap: a bad tag or index is logged and
                                // the tap is ignored.
                                e.printStackTrace();
                            }

                        }
                        break;
                    }

                    case R.id.topic_thread_comment_list_img_arrow: {
                        if (ThreadCommentListFragment.this.getActivity() instanceof ThreadDetailsActivity) {
                            try {
                                ThreadCommentListBean.DataEntity.CommentsEntity comment =
                                        adapter.comments.get((int) view.getTag(R.id.id_recyclerview_item));
                                ((ThreadDetailsActivity) ThreadCommentListFragment.this.getActivity()).showCommentMenu(comment.getId(), comment.getUser_id(), comment.getUsername());

                            } catch (Exception e) {
                                // Same handling: a bad tag or index is logged and no menu opens.
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }
            }
        });

    }

    public void loadComments() {
        // Paging continues from lastCommentId; an empty id reloads from the start even after the end was reached
        if (footer.getState() != LoadingFooter.State.Loading && !(!TextUtils.isEmpty(lastCommentId) && footer.getState() == LoadingFooter.State.TheEnd)) {
            // The state is set before the request, so a scroll or refresh call made during it is
            // ignored until a callback resets the state.
            footer.setState(LoadingFooter.State.Loading);
            ThreadCom.getCommentList(this, this.threadId, lastCommentId, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    // The host is asked to refresh the tab count on both success and error.
                    refreshCommentCount();

                    // The state goes back to Normal first, and a short page switches it to TheEnd
                    // below. For example, 20 comments leave it Normal so the next scroll loads
                    // again, while 7 comments end paging.
                    footer.setState(LoadingFooter.State.Normal);
                    adapter.addFooter(footer);

                    try {
                        if (o != null) {
                            ThreadCommentListBean bean = (ThreadCommentListBean) o;
                            if (bean != null && bean.getData() != null && bean.getData().getComments() != null) {
                                // The title gets the server's total count, not the number of
                                // comments loaded so far.
                                if (getActivity() instanceof ThreadDetailsActivity) {
                                    ((ThreadDetailsActivity) getActivity()).updateCommentTitle(position, getString(R.string.thread_detail_comment_title), bean.getData().getTotalCount());
                                }

                                // A page with fewer than 20 comments is treated as the last one;
                                // an empty page counts as well.
                                if (bean.getData().getComments().size() < 20) {
                                    footer.setState(LoadingFooter.State.TheEnd, false);
                                    adapter.markEnd();
                                }
                                if (bean.getData().getComments().size() > 0) {
                                    // The cursor is empty on the first load and after refreshData,
                                    // so the list is replaced as a whole; otherwise the page is
                                    // appended and only the inserted range is announced.
                                    if (TextUtils.isEmpty(lastCommentId)) {
                                        adapter.replaceComments(bean.getData().getComments());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter.appendComments(bean.getData().getComments());
                                        adapter.notifyItemRangeInserted(adapter.getCommentsStartPosition(), bean.getData().getComments().size());
                                    }
                                    // The last comment in the page becomes the cursor for the next
                                    // request; an empty page leaves the cursor as it was.
                                    lastCommentId = ((ThreadCommentListBean.DataEntity.CommentsEntity) bean.getData().getComments().get(bean.getData().getComments().size() - 1)).getId();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A response of an unexpected type fails the cast and is only logged.
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On error the footer goes back to Normal and lastCommentId is left as it was,
                    // so the next scroll retries the same page.
                    refreshCommentCount();
                    footer.setState(LoadingFooter.State.Normal);
                }
            });
        }
    }

    public void addComment(ThreadCommentListBean.DataEntity.CommentsEntity commentsEntity) {
        if (commentsEntity != null) {
            // The comment goes to the head of the list, ahead of the loaded ones; the cursor is
            // unchanged, so paging carries on from the last comment the server sent.
            adapter.insertItem(0, commentsEntity);
            adapter.notifyDataSetChanged();
        }
    }

    public void removeComment (String commentId) {
        // A linear search by id. When several comments share the id, only the first is removed; an
        // unknown id changes nothing.
        int index = -1;
        int count = 0;
        for (ThreadCommentListBean.DataEntity.CommentsEntity comment : adapter.comments) {
            if(comment.getId().equals(commentId)) {
                index = count;
                break;
            }
            count++;
        }

        if(index != -1) {
            try {
                adapter.comments.remove(index);
                adapter.notifyDataSetChanged();
            } catch (Exception t) {
                t.printStackTrace();
            }
        }
    }


    @Override
    public void refreshData() {
        // Clearing the cursor makes loadComments fetch the first page and replace the list. If a
        // load is already running, this call is dropped, but that running response then sees the
        // empty cursor and replaces the list.
        lastCommentId = "";
        loadComments();
    }

    public void refreshCommentCount() {
        if (getActivity() instanceof ThreadDetailsActivity) {
            ((ThreadDetailsActivity) getActivity()).refreshTabCount(position);
        }
    }


    /**
     * onLoadMore returns early while a load is running or after the end has been reached;
     * loadComments applies its own check as well.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(2) {
        @Override
        public void onLoadMore(View view) {
            super.onLoadMore(view);

            if (footer.getState() == LoadingFooter.State.Loading || footer.getState() == LoadingFooter.State.TheEnd) {
                return;
            }

            loadComments();

        }
    };

    @Override
    public View getScrollableView() {
        // Null until onCreateView has run initRecycler.
        return recyclerView;

    }
}

package cc.raltanix.app.ui.community.feed.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.bean.thread.PostBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.viewstub.RecommendViewStub;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

import kale.adapter.AdapterItem;

import login.utils.LoginUtils;

/**
 * Base of the feed tabs: a pull-to-refresh list whose rows can be swiped away, the tips shown when
 * it is empty or the user is logged out, and the handling of post actions (delete, block, report,
 * favourite, like, forward) that came back for this feed's rows.
 */
public abstract class BaseListviewControlFragment extends BaseFragment {

    /** Post actions (PostActionBean.getAction) that this feed applies to its rows. */
    public static final int ACTION_FAVORITE = 11;
    public static final int ACTION_UNFAVORITE = 12;
    public static final int ACTION_DELETE = 31;
    public static final int ACTION_LIKE = 41;
    public static final int ACTION_UNLIKE = 42;
    public static final int ACTION_FORWARD = 44;
    public static final int ACTION_UNFORWARD = 45;
    public static final int ACTION_BLOCK = 71;
    public static final int ACTION_REPORT = 72;

    protected final LinkedList<PostFeedBean.PostDataBean> dataList = new LinkedList<PostFeedBean.PostDataBean>();
    protected PullToRefreshDeleteListView refreshView;
    protected DeleteListView listView;

    private RecommendViewStub emptyTip;
    private View loginTip;
    /** Expanded/collapsed state of each row's long text, kept across rebinds. */
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();

    public abstract AdapterItem<PostFeedBean.PostDataBean> createItem(Object itemType);

    public abstract Activity getHostActivity();

    /** The view the feed's rows live in. */
    public abstract View getListView();

    /** The module id of this feed's post actions (see PostActionUtil). */
    public abstract int getFeedType();

    public abstract void reload();

    public abstract void scrollToTopAndRefresh(Bundle arguments);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.community_feed_list_fragment, container, false);
        refreshView = (PullToRefreshDeleteListView) view.findViewById(R.id.feed_list_refresh_view);
        listView = refreshView.getRefreshableView();
        emptyTip = (RecommendViewStub) view.findViewById(R.id.feed_list_empty_tip);
        loginTip = view.findViewById(R.id.feed_list_login_tip);
        view.findViewById(R.id.feed_list_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtils.redirectToLogin(getActivity());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The main screen shows its tabs with show/hide, not a pager, so the visibility hint is
        // given here and in onHiddenChanged.
        if (!isHidden()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setUserVisibleHint(!hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The tab was tapped again: back to the top and load the newest rows. */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        if (refreshView != null) {
            scrollToTopAndRefresh(savedInstanceState);
        }
    }

    /** A user logged in: the feed loads again. */
    @Override
    public void onLoadData() {
        if (refreshView != null) {
            reload();
        }
    }

    /** The recommended-follow dialog changed the followed users: the feed loads again. */
    public void onEvent(FeedRecommendEvent event) {
        if (event != null && event.type == FeedRecommendEvent.TYPE_FOLLOWED && refreshView != null) {
            reload();
        }
    }

    public AdapterItem<PostFeedBean.PostDataBean> createAdapterItem(Object itemType) {
        return createItem(itemType);
    }

    public SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }

    /** The view the rows anchor their pop-ups to. */
    public View getItemListener() {
        return getListView();
    }

    /** The module the ad rows report their actions under. */
    public int getAdListener() {
        return getFeedType();
    }

    public PostFeedBean.PostDataBean getPostItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    /**
     * A swiped row can be removed when it is the user's own thread: the thread is deleted on the
     * server and true lets the list animate the row out.
     */
    public boolean deletePost(int position) {
        PostFeedBean.PostDataBean item = getPostItem(position);
        String userId = GlobalVariable.getInstance().getUserId();
        if (item == null || item.getInfo() == null || TextUtils.isEmpty(userId)
                || !userId.equals(item.getInfo().getAuthor_id())) {
            return false;
        }
        ThreadCom.deleteThread(this, item.getInfo().getId(), userId, new Response.Listener<ActionReturn>() {
            @Override
            public void onResponse(ActionReturn result) {
                if (result == null || !result.isSuccess()) {
                    showToast(R.string.http_error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.http_error);
            }
        });
        return true;
    }

    /**
     * Applies a finished post action of this feed to its row. Returns true when the row changed
     * and should be drawn again.
     */
    public boolean handlePostEvent(PostEvent event) {
        if (event == null || event.getBean() == null || !event.success) {
            return false;
        }
        int module = event.getBean().getModule();
        if (module != getFeedType() && module != getFeedType() + 1) {
            return false;
        }
        int position = event.getBean().getPosition();
        PostFeedBean.PostDataBean item = getPostItem(position);
        if (item == null) {
            return false;
        }
        // The next module's actions are on the forwarded original, as the forwarded rows' menus send them.
        PostBean post = module == getFeedType() ? item.getInfo() : item.getParentinfo();
        switch (event.getBean().getAction()) {
            case ACTION_DELETE:
            case ACTION_BLOCK:
            case ACTION_REPORT:
                if (post != null && event.getBean().getId() != null
                        && !event.getBean().getId().equals(post.getId())) {
                    return false;
                }
                listView.deleteItem(position);
                return false;
            case ACTION_FAVORITE:
                if (!event.isSilent()) {
                    showToast(R.string.action_collect_success);
                }
                post.setIs_fav("1");
                return true;
            case ACTION_UNFAVORITE:
                if (!event.isSilent()) {
                    showToast(R.string.action_collect_cancel);
                }
                post.setIs_fav("0");
                return true;
            case ACTION_LIKE:
            case ACTION_UNLIKE:
                // A like is dispatched when sent and again on the answer: the flag lets it count once.
                boolean like = event.getBean().getAction() == ACTION_LIKE;
                if (like != Util.isTrue(post.getIs_zan())) {
                    post.setIs_zan(like ? "1" : "0");
                    post.setHeart(like ? Util.increase(post.getHeart()) : Util.decrease(post.getHeart()));
                }
                return true;
            case ACTION_FORWARD:
                post.setForward(Util.increase(post.getForward()));
                return true;
            case ACTION_UNFORWARD:
                post.setForward(Util.decrease(post.getForward()));
                return true;
            default:
                return true;
        }
    }

    public void hideTip() {
        emptyTip.setVisibility(View.GONE);
        loginTip.setVisibility(View.GONE);
    }

    /** The empty-feed tip with its recommendation button for the given feed type ("friend", ...). */
    public void showEmptyTip(String type) {
        loginTip.setVisibility(View.GONE);
        emptyTip.setType(type);
        emptyTip.setVisibility(View.VISIBLE);
    }

    public void showLoginTip() {
        emptyTip.setVisibility(View.GONE);
        loginTip.setVisibility(View.VISIBLE);
    }
}

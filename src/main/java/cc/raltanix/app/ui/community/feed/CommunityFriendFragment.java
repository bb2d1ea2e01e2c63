/*
 * Shows the signed-in user's friend feed, or a public feed when no user id is set, in a
 * pull-to-refresh list. Refreshes replace `dataList`, while load-more requests append to it using
 * the last item's `lastid` as the cursor. Both paths then create or notify the one adapter, which
 * builds a row view for each type code from `PostItemUtil`. After a refresh is laid out, a
 * one-time highlight guide may point at the first row's arrow, and a logged-in user with an empty
 * feed may get a recommended-follow dialog that is held back until the fragment is visible. Post
 * events that arrive while the fragment is stopped are queued and replayed in `onResume`.
 */
package cc.raltanix.app.ui.community.feed;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.OfficialListBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.network.com.FeedCom;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.receiver.broadcast.BroadcastHelper;
import cc.raltanix.app.ui.community.feed.base.BaseListviewControlFragment;
import cc.raltanix.app.ui.community.feed.event.FeedRecommendEvent;
import cc.raltanix.app.ui.community.feed.recommend.RecommendFollowDailogActivity;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.module.FriendPostEvent;
import cc.raltanix.app.ui.thread.item.FowardDeleteItem;
import cc.raltanix.app.ui.thread.item.FowardImageTextItem;
import cc.raltanix.app.ui.thread.item.PostAdItem;
import cc.raltanix.app.ui.thread.item.PostNullItem;
import cc.raltanix.app.ui.thread.item.RecommendImageTextItem;
import cc.raltanix.app.ui.thread.item.TopicFriendsItem;
import cc.raltanix.app.ui.thread.util.PostItemUtil;
import cc.raltanix.app.ui.thread.util.PostRefreshUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.view.highlight.HighLight;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import kale.adapter.AdapterItem;
import kale.adapter.abs.CommonAdapter;

import login.utils.LoginUtils;

/**
 * 好友页面
 *
 */
public class CommunityFriendFragment extends BaseListviewControlFragment implements SwipeListViewDeleteListener {

    /**
     * Created on the first successful response in `setupAdapter` and only notified after that; it
     * is backed by `dataList` itself, so list changes show up after a notify.
     */
    protected CommonAdapter<PostFeedBean.PostDataBean> adapter;
    ImageView arrowImage;
    /**
     * `userVisible`, `listLaidOut` and `guideShown` must all allow it before `showGuide` does
     * anything; `guideShown` limits the guide to once per fragment instance.
     */
    boolean userVisible = false;
    boolean listLaidOut = false;
    boolean guideShown = false;
    /**
     * 是否禁止显示提示
     */
    boolean guideSuppressed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Swipes go to `onItemSwipe`, and the row's data is removed later in `onItemRemoved`.
        listView.setSwipeListViewDeleteListener(this);//创建接口 侧滑删除事件
        // Each callback reads the current user id at call time, so a login or logout between
        // refreshes changes which feed is requested.
        refreshView.setRefreshListener(new IRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeed(GlobalVariable.getInstance().getUserId());
            }

            @Override
            public void onLoadMore() {
                loadMore(GlobalVariable.getInstance().getUserId());
            }

            @Override
            public void onLoadMoreClick() {
                loadMore(GlobalVariable.getInstance().getUserId());
            }
        }, null, false);

        // Starts the first load as soon as the list and refresh view are ready.
        refreshView.startRefresh(true, 0);//界面加载进程

    }

    @Override
    public void scrollToTopAndRefresh(Bundle arguments) {
        // An empty list is not refreshed here; only a list with content is scrolled to the top and
        // reloaded.
        if (dataList.size() > 0) {
            listView.setSelection(0);
            refreshView.startRefresh(true, 0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // While a dialog is pending, becoming hidden keeps it pending, and the next visible call
        // launches it.
        if (!isVisibleToUser && pendingRecommendDialog) {
            return;
        }
        if (pendingRecommendDialog) {
            pendingRecommendDialog = false;
            // With no usable list the dialog is started without data.
            if (recommendBean == null || recommendBean.getData() == null || recommendBean.getData().getList() == null || recommendBean.getData().getList().size() == 0) {
                RecommendFollowDailogActivity.start(getActivity());
            }else{
                RecommendFollowDailogActivity.startWithList(getActivity(), recommendBean.getData().getList());
            }
        }else{
            // With nothing pending, every visibility change, whether to shown or hidden, may
            // request recommendations.
            showRecommendFollow();
        }
    }

    private void showGuide() {

        // The checks run from cheapest to costliest; the persisted "shown" flag is read only after
        // `findArrowView` has run.
        if(!userVisible || !listLaidOut || guideShown)return;
        if(guideSuppressed)return;

        if(!isFirstItemRecommend())return;
        if(SharePreferenceUtil.isArrowGuideDisabled(getActivity().getApplicationContext()))return;
        findArrowView();
        if(SharePreferenceUtil.isArrowGuideShown(getActivity().getApplicationContext()))return;

        // A null `lastId` means the list is empty or its last item has no cursor, and in that case
        // no guide is shown.
        if(getLastId()!=null){
            if(arrowImage==null)return;
            if(listView==null)return;
        HighLight highLight = new HighLight(getActivity())
                .setAutoRemove(true)
                .intercept(true, listView)
                .addHighLight(arrowImage, R.layout.layout_guide_10, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float v, float v1, RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.leftMargin = 0;
                        marginInfo.topMargin = 0;
                    }
                });

            // A final copy lets the anonymous button callback remove this same guide.
            final HighLight curhl = highLight;
            highLight .setOnBtnClickCallback(new HighLight.OnBtnClickCallback() {
                @Override
                public void onClick() {
                    curhl.remove();
                    // The persistent "shown" flag is written only when the guide's button is
                    // clicked.
                    SharePreferenceUtil.setArrowGuideShown(getActivity().getApplicationContext());
                }
            });
            highLight.show();
            guideShown = true;
        }
    }

    /**
     * True only when the first data item has type 10 or 30, both of which `createItem` builds as
     * `RecommendImageTextItem`; any exception gives false.
     */
    private boolean isFirstItemRecommend() {

        boolean result = false;
        try {
            PostFeedBean.PostDataBean firstItem = getPostItem(0);
            if(firstItem!=null){
                int postItemType = PostItemUtil.getItemType(firstItem);
                if(postItemType==10||postItemType==30){
                    result = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns data index 0 into a visible child view by matching ids across the visible adapter
     * positions. For example, if the first visible position is 2 and the match is at 3, the child
     * index is 1. If item 0 is off screen, `arrowImage` keeps its earlier value.
     */
    private void findArrowView() {
        try {
            if(listView!=null && getPostItem(0) != null) {
                long firstItemId = getPostItem(0).getId();
                int firstPosition = listView.getFirstVisiblePosition();
                int lastPosition = listView.getLastVisiblePosition();
                for (int i = firstPosition; i <= lastPosition; i++) {
                    final PostFeedBean.PostDataBean itemObj = (PostFeedBean.PostDataBean) listView.getItemAtPosition(i);
                    if (firstItemId == itemObj.getId()) {
                        int itemIdx = i - firstPosition;
                        View itemView = listView.getChildAt(itemIdx);
                        arrowImage = (ImageView) itemView.findViewById(R.id.img_arrow);
                        return;
                    }
                }
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    //请求好友数据接口并做相应的处理,处理refreshView的控件
    public void loadFeed(String userId) {
        // The user id passed in only picks the branch; the logged-in requests read the id from
        // `GlobalVariable` again. An empty string as cursor asks for the first page.
        if (TextUtils.isEmpty(userId)) {
            //未登录、、获取公共api接口数据
            FeedCom.getOfficialMomentsAd(this, "", refreshResponseListener, refreshErrorListener);
        } else {
            //已登录下
            if(dataList==null||dataList.size()==0) {
                // An empty list uses the "Immediate" variant, and a list that already has content
                // uses the regular request.
                FeedCom.getMomentsAdImmediate(this, GlobalVariable.getInstance().getUserId(), "", refreshResponseListener, refreshErrorListener);
            }else{
                FeedCom.getMomentsAd(this, GlobalVariable.getInstance().getUserId(), "", refreshResponseListener, refreshErrorListener);
            }

        }

    }

    /**
     * Asks for the page after the last loaded item. If there is no cursor, nothing is sent and
     * `finishLoadMore` is not called here.
     */
    public void loadMore(String userId) {
        String lastId = getLastId();
        if (!TextUtils.isEmpty(lastId)) {
            if (TextUtils.isEmpty(userId)) {
                FeedCom.getOfficialMomentsAd(this, getLastId(), loadMoreResponseListener, loadMoreErrorListener);
            } else {
                FeedCom.getMomentsAd(this, GlobalVariable.getInstance().getUserId(), getLastId(), loadMoreResponseListener, loadMoreErrorListener);
            }
        }
    }

    /**
     * The first call attaches a new adapter and later calls only notify it. Both end in
     * `showEmptyView`, so the empty or login tip follows every successful load.
     */
    private void setupAdapter() {
        if (adapter == null) {
            //自定义adapter
        adapter = new CommonAdapter<PostFeedBean.PostDataBean>(dataList, 7) {
            @Override
            public Object getItemType(PostFeedBean.PostDataBean postFeedBean) {
                return getPostItemType(postFeedBean);
            }

            @Override
            public AdapterItem<PostFeedBean.PostDataBean> createAdapterItem(Object itemType) {
                return CommunityFriendFragment.this.createAdapterItem(itemType);
            }

            public Object getPostItemType(PostFeedBean.PostDataBean mData) {
                return PostItemUtil.getItemType(mData);
            }
        };
        listView.setAdapter(adapter);
        } else {
        adapter.notifyDataSetChanged();
        }
        showEmptyView();
    }

    /**
     * Returns the paging cursor, which is the `lastid` of the last loaded item; it is null for an
     * empty list.
     */
    private String getLastId() {
        String lastId = null;
        if (dataList != null && dataList.size() > 0) {
            lastId = dataList.getLast().getLastid();
        }
        return lastId;
    }

    private Response.Listener<PostFeedBean> refreshResponseListener = new Response.Listener<PostFeedBean>() {
        public void handleResult(PostFeedBean result) {
            // The spinner stops before the result is checked, so a failed or malformed response
            // still ends the refresh.
            refreshView.finishRefresh();
            // Only `error_code` "0", compared without case, counts as success. Any other code
            // leaves the current list and tips as they were.
            if (result!=null&&"0".equalsIgnoreCase(result.getError_code())) {
                List<PostFeedBean.PostDataBean> tempList = result.getData();
                //刷新之前清空列表的内容datiaList
                dataList.clear();

                //把拿到数据填充到dataList中
                for (PostFeedBean.PostDataBean infoBean : tempList) {
                    dataList.add(infoBean);
                }
                // The "more data" flag comes only from the size of this page, through
                // `BaseCom.hasMoreData`.
                refreshView.setHasMoreData(BaseCom.hasMoreData(result.getData().size()));
                clearUnreadBadge();
                setupAdapter();
                // The guide needs the new rows to exist, so it waits for the next layout pass. The
                // listener removes itself, so it fires once per refresh.
                refreshView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        listLaidOut = true;
                        showGuide();
                        refreshView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }
        }

        @Override
        public void onResponse(PostFeedBean result) {
            handleResult(result);
        }
    };

    private Response.ErrorListener refreshErrorListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            // On a network error the current data is kept; the empty or login tip shows only if
            // the list is already empty.
            refreshView.finishRefresh();
            showEmptyView();
        }
    };

    private Response.Listener<PostFeedBean> loadMoreResponseListener = new Response.Listener<PostFeedBean>() {
        public void handleResult(PostFeedBean result) {
            refreshView.finishLoadMore();
            if (result!=null&&"0".equalsIgnoreCase(result.getError_code())) {
                // Appends to the list and never clears it; duplicates from overlapping pages are
                // kept as they come.
                for (PostFeedBean.PostDataBean infoBean : result.getData()) {
                    dataList.add(infoBean);
                }
                refreshView.setHasMoreData(BaseCom.hasMoreData(result.getData().size()));
                setupAdapter();
            }
        }

        @Override
        public void onResponse(PostFeedBean result) {
            handleResult(result);
        }
    };

    private Response.ErrorListener loadMoreErrorListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            // A failed page only stops the load-more indicator, and loaded items stay.
            refreshView.finishLoadMore();
        }
    };

    /**
     * Set when recommendations arrive while the fragment is hidden; `setUserVisibleHint` consumes
     * it and shows the dialog using `recommendBean`.
     */
    private boolean pendingRecommendDialog = false;
    private OfficialListBean recommendBean = null;

    /**
     * Runs only for a logged-in user whose feed is empty, judged by `getLastId`. Recommendations
     * are requested when no user id is saved or when the saved id differs from the current one,
     * ignoring case. For example, saved "a1" with current "A1" sends no request, while saved "a1"
     * with current "b2" sends one.
     */
    private void showRecommendFollow(){
        if (LoginUtils.isLoggedIn() && getLastId() == null) {
            //取xml文件中是否清空登录之前的用户登录数据
            String savedUserid = SharePreferenceUtil.getSavedUserId(getContext());
            String newUserid = GlobalVariable.getInstance().getUserId();

            boolean doRequestRecommends = TextUtils.isEmpty(savedUserid)?true:false;
            if(!TextUtils.isEmpty(savedUserid)&&!TextUtils.isEmpty(newUserid)){
                //登录之前本地保存的不是同个用户，则请求推荐关注人
                if(!savedUserid.equalsIgnoreCase(GlobalVariable.getInstance().getUserId())){
                    doRequestRecommends=true;
                }
            }

            // The arguments "", 20 and 0 are passed to `UserCom.getOfficialList` as given.
            if(doRequestRecommends) {
                //请求推荐关注人
                UserCom.getOfficialList(this, "", 20, 0,
                        new Response.Listener<OfficialListBean>() {
                            @Override
                            public void onResponse(OfficialListBean officialListBean) {
                                handleResult(officialListBean);
                            }

                            public void handleResult(OfficialListBean bean) {
                                // The user id is saved as soon as a non-null list arrives, even an
                                // empty one, so the same user is not asked again. An empty list
                                // shows no dialog.
                                recommendBean = bean;
                                try {
                                    //请求推荐关注人列表展示
                                    if (recommendBean != null && recommendBean.getData() != null && recommendBean.getData().getList() != null) {
                                        //更新xml中存在的用户id，作为登录之前用户的数据表示标识
                                        SharePreferenceUtil.saveUserId(getActivity(), GlobalVariable.getInstance().getUserId());
                                        if(recommendBean.getData().getList().size()==0)return;

                                        // When the fragment is hidden, the dialog is deferred
                                        // instead of started.
                                        if(userVisible) {
                                            RecommendFollowDailogActivity.startWithList(getActivity(), recommendBean.getData().getList());//展示推荐关注页面
                                            pendingRecommendDialog = false;
                                        }else{
                                            pendingRecommendDialog = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            // Failures are dropped silently; the saved id is not updated, so a
                            // later call retries the request.
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        });
            }
        }
    }

    //更新未读信息的数量
    private void clearUnreadBadge(){
        // Called after each successful refresh. For a logged-in user it resets the global unread
        // count to zero and broadcasts the change.
        if(LoginUtils.isLoggedIn()) {
            //全局变量改变
            GlobalVariable.getInstance().setUnreadCount(0);
        //app未读广播
            BroadcastHelper.getInstance().sendUnreadBroadcast(getContext());
        }
    }

    /**
     * Called from `onResume`. It refreshes only when the user is logged in, no refresh is running
     * and the list is empty, and it hides any tip first.
     */
    private void autoRefreshIfEmpty() {
        if(LoginUtils.isLoggedIn()) {
            if (!refreshView.isRefreshing()) {
                if (dataList.size() == 0) {
                    hideTip();
                    refreshView.startRefresh(true, 0);
                }
            }
        }

    }

    private void showEmptyView() {
        // Does nothing when the list has items. An empty user id shows the login tip, and
        // otherwise the empty tip for "friend" is shown.
        if(dataList.size()==0) {
            if (TextUtils.isEmpty(GlobalVariable.getInstance().getUserId())) {
            //未登录下的提示控件
                showLoginTip();
            } else {
            //登录下的提示空控件
                showEmptyTip("friend");
            }
        }
    }

    /**
     * `position` is a data index. If that item is on screen, its row is rebound by passing the
     * existing child as the convert view to `adapter.getView`, so only that row updates.
     * Off-screen rows are left to bind when they scroll into view.
     */
    public void refreshItemView(int position) {
            if(listView!=null && getPostItem(position) != null) {//避免监听到position和调取getPostItem(position)出现错误
                long firstItemId = getPostItem(position).getId();
                int firstPosition = listView.getFirstVisiblePosition();
                int lastPosition = listView.getLastVisiblePosition();
                for (int i = firstPosition; i <= lastPosition; i++) {
                    final PostFeedBean.PostDataBean itemObj = (PostFeedBean.PostDataBean) listView.getItemAtPosition(i);
                    if (firstItemId == itemObj.getId()) {
                        int itemIdx = i - firstPosition;
                        View itemView = listView.getChildAt(itemIdx);
                        adapter.getView(i, itemView, listView);
                        return;
                    }
                }
            }
    }

    @Override
    public void reload() {
        hideTip();
        // Hides the tip before the refresh, as `autoRefreshIfEmpty` does.
        refreshView.startRefresh(true, 300);
    }

    @Override
    public AdapterItem<PostFeedBean.PostDataBean> createItem(Object itemType) {
        AdapterItem item;
        // The type object is cast to `int`, which needs a boxed `Integer`. Codes without a case
        // fall back to `PostNullItem`.
        switch ((int) itemType) {
            case 10:
                item = RecommendImageTextItem.create(getHostActivity(), getItemListener(),getCheckedStates());
                break;
            case 30:
                item = RecommendImageTextItem.create(getHostActivity(), getItemListener(),getCheckedStates());
                break;
            case 20:
                item = FowardImageTextItem.create(getHostActivity(), getItemListener(),getCheckedStates());
                break;
            case 40:
                item = TopicFriendsItem.create(getHostActivity());
                break;
            case 50:
                item=FowardDeleteItem.create(getHostActivity(),getItemListener());
                break;
            case 60:
                item=PostAdItem.create(getHostActivity(),getAdListener());
                break;
            default:
                item = new PostNullItem();
                break;
        }
        return item;
    }

    @Override
    public void onItemSwipe(int position) {
        // The row is animated away only if `deletePost` reports success; the data is removed
        // afterwards in `onItemRemoved`.
        if (deletePost(position)) {
            listView.deleteItem(position);
        }

    }

    @Override
    public void onItemRemoved(int position, View view) {
        // The bounds check makes a stale position past the end of the list do nothing.
        if (dataList != null && dataList.size() > position) {
            dataList.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public boolean handlePostEvent(PostEvent event) {
        return super.handlePostEvent(event);
    }

    @Override
    public SparseBooleanArray getCheckedStates() {
        return super.getCheckedStates();
    }

    @Override
    public View getListView() {
        // Returns the refresh container, not the inner `listView`.
        return refreshView;
    }

    @Override
    public int getFeedType() {
        return 10;
    }

    @Override
    public void onEvent(FeedRecommendEvent event) {
        // Only events of type 1 reach the base handler; other types are ignored.
        switch (event.type) {
            case 1:
            super.onEvent(event);
            break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While inactive, `onEvent(FriendPostEvent)` queues events instead of applying them.
        postRefreshUtil.setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        postRefreshUtil.setActive(true);
        postRefreshUtil.setPostUpdateCallBack(postUpdateCallback);
        // Queued events are replayed through `postUpdateCallback`, and then one full notify
        // redraws every row instead of refreshing each row separately.
        if (postRefreshUtil.hasPendingEvents()) {
            postRefreshUtil.dispatchPendingEvents();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        autoRefreshIfEmpty();
    }

    private PostRefreshUtil postRefreshUtil = new PostRefreshUtil();
    /**
     * Routes replayed events into the same `handlePostEvent` that live events use.
     */
    private PostRefreshUtil.PostUpdateCallBack postUpdateCallback = new PostRefreshUtil.PostUpdateCallBack() {
        @Override
        public void onPostUpdate(PostEvent event) {
            CommunityFriendFragment.this.handlePostEvent(event);
        }
    };


    /**
     * 好友界面
     */
    public void onEvent(FriendPostEvent event) {
        // When active, the event is applied at once and, if it was handled, the affected visible
        // row is rebound; when stopped, it waits in the queue for `onResume`.
        if (postRefreshUtil.isActive()) {
            if (handlePostEvent(event)) {
                refreshItemView(event.getBean().getPosition());
            }
        } else {
            postRefreshUtil.addPendingEvent(event);
        }
    }

}

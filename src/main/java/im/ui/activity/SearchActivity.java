/*
 * Searches users by keyword, lists the results page by page and lets the viewer follow, unfollow
 * or open a result. Pressing search stores the keyword and routes the list's refresh and load-more
 * callbacks to loadFirstPage and loadNextPage, which fill userList, the list the adapter shows.
 * Follow actions go through UserRelationUtils and report back through onFollowResult and
 * onUnfollowResult with the row position carried in a map. Relation changes posted on EventBus
 * reach onEvent and are matched by user id.
 */
package im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.ui.search.bean.SearchUserMoreBean;
import cc.raltanix.app.ui.search.bean.SearchUserReturn;
import cc.raltanix.app.ui.search.net.SearchCom;
import cc.raltanix.app.ui.search.ui.SearchMoreUserAdapter;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.keyboard.utils.Utils;

import de.greenrobot.event.EventBus;

import im.event.UserRelationEvent;
import im.utils.IRelationCallBack;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseTitleBarActivity implements SearchMoreUserAdapter.OnFollowListener, IRelationCallBack {


    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Package-private rather than private so the generated injector in this package can assign
     * them during ButterKnife.inject.
     */
    PullToRefreshListView pullToRefreshListView;
    ClearEditText searchEditText;
    ImageView backButton;
    Button searchButton;
    TextView emptyTextView;

    private ListView listView;

    /**
     * Set only when search is pressed, so both loaders keep querying this value even if the box
     * text is edited afterwards.
     */
    private String keyword;

    /**
     * Created on the first non-empty search; once non-null it is already attached to the list, so
     * later searches only trigger a refresh.
     */
    private IRefreshListener refreshListener;

    /**
     * The adapter is built over this same list instance, so loaders and follow updates change it
     * in place and then call notifyDataSetChanged.
     */
    private List<SearchUserMoreBean> userList = new ArrayList<>();
    private SearchMoreUserAdapter adapter = null;

    /**
     * 0 means the next request is a first page; loadFirstPage sets it to 1 and each successful
     * loadNextPage adds one.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks up the night or day
        // styling.
        this.setTheme(NightModeUtils.getInstance().getThemeRes());
        this.setContentView(R.layout.activity_search_friends);
        ButterKnife.inject(this);

        setTitle(getString(R.string.title_activity_add_friends));
        initSearchBar();
    }

    private void initSearchBar() {
        searchEditText.setHint(getString(R.string.search_friends));
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        backButton.setImageResource(NightModeUtils.getInstance().getBackgroundRes());

        Utils.openSoftKeyboard(searchEditText);
        initListView();
    }

    private void initListView() {
        // Manual pull gestures are off. Later pages arrive only through scroll loading, and a
        // repeat search starts the first page through startRefresh in search().
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setPullRefreshEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);

        listView = pullToRefreshListView.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(0);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));

        adapter = new SearchMoreUserAdapter(getActivityContext(), userList, this);
        listView.setAdapter(adapter);
        EventBus.getDefault().register(this);
    }

    public void close() {
        finish();
    }

    public void search() {
        keyword = searchEditText.getText().toString();
        // An empty box makes no request, and because keyword was just overwritten with the empty
        // text, later load callbacks also return without a request.
        if (!TextUtils.isEmpty(keyword)) {
            Utils.hideSoftKeyboard(this);
            // Resetting to 0 makes getPageParam send the empty page parameter for the new
            // keyword's first page.
            pageIndex = 0;
            if (refreshListener == null) {
                refreshListener = new IRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadFirstPage();
                    }

                    @Override
                    public void onLoadMore() {
                        loadNextPage();
                    }

                    @Override
                    public void onAutoLoadMore() {
                        loadNextPage();
                    }
                };

                pullToRefreshListView.setRefreshListener(refreshListener);

            } else {
                pullToRefreshListView.startRefresh(true, 0L);
            }
        }
    }

    /**
     * Maps the counter to the request parameter: 0 sends an empty string, otherwise the next page
     * number. After the first page pageIndex is 1, so the request asks for "2"; once that succeeds
     * it is 2 and the request asks for "3".
     */
    private String getPageParam() {
        return pageIndex == 0 ? "" : (pageIndex + 1) + "";
    }

    private void loadFirstPage() {
        if (!TextUtils.isEmpty(keyword)) {
            SearchCom.searchUsers(SearchActivity.this, keyword, getPageParam(), GlobalVariable.getInstance().getUserId(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    onSearchSuccess((SearchUserReturn) response);
                }

                public void onSearchSuccess(SearchUserReturn response) {
                    // finishRefresh runs before the checks so the indicator stops even when the
                    // response has no data; in that case the list is left unchanged.
                    pullToRefreshListView.finishRefresh();
                    if (response != null && response.getData() != null) {
                        userList.clear();
                        pageIndex = 1;
                        if (response.getData().getUser().size() != 0) {
                            showEmptyResult(false, null);
                            for (SearchUserMoreBean item : response.getData().getUser()) {
                                userList.add(item);
                            }
                        } else {
                            // Reads the keyword field as it is when the response arrives.
                            showEmptyResult(true, keyword);
                        }
                        // A first page of 20 or more users enables loading more; for example 7
                        // results end scroll loading.
                        pullToRefreshListView.setHasMoreData(response.getData().getUser().size() >= 20 ? true : false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the indicator stops; the old list and pageIndex stay as they
                    // were.
                    pullToRefreshListView.finishRefresh();
                }
            });

        }
    }

    private void loadNextPage() {
        if (!TextUtils.isEmpty(keyword) && pullToRefreshListView.getHasMoreData()) {

            SearchCom.searchUsers(SearchActivity.this, keyword, getPageParam(), GlobalVariable.getInstance().getUserId(), new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    onLoadMoreSuccess((SearchUserReturn) response);
                }

                public void onLoadMoreSuccess(SearchUserReturn response) {
                    pullToRefreshListView.finishLoadMore();
                    if (response != null && response.getData() != null) {
                        // The counter advances only on a response with data, so a failed page is
                        // asked for again with the same parameter next time.
                        pageIndex++;
                        for (SearchUserMoreBean item : response.getData().getUser()) {
                            userList.add(item);
                        }

                        // Unlike the first page, the end-of-results decision here is left to
                        // BaseCom.hasMoreData with this page's size.
                        pullToRefreshListView.setHasMoreData(BaseCom.hasMoreData(response.getData().getUser().size()));

                        adapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pullToRefreshListView.finishLoadMore();
                }
            });

        }
    }


    /**
     * When shown, formats the empty-result message with the keyword and colors the keyword's
     * characters, gray in night mode and blue-grey otherwise.
     */
    private void showEmptyResult(boolean show, String keyword) {
        if (show) {
            String emptyHint = String.format(getString(R.string.searchfriend_search_empty_result), keyword);
            // Coloring starts at the keyword's first occurrence, falling back to 0 when indexOf
            // returns -1; a keyword of length 3 found at index 14 colors characters 14 to 16.
            int start = emptyHint.indexOf(keyword);
            start = start > 0 ? start : 0;
            SpannableString styledText = new SpannableString(emptyHint);
            styledText.setSpan(new ForegroundColorSpan(
                    NightModeUtils.getInstance().isNightModeSaved(SearchActivity.this) ? getResources().getColor(R.color.gray_day) : getResources().getColor(R.color.app_color_text_bluegrey)), start, start + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(styledText);
        } else {
            emptyTextView.setVisibility(View.GONE);
            emptyTextView.setText("");
        }
    }

    /** 关注、取消********start*******************************************/
    private void toggleFollow(int position) {
        // A state of "1", compared without case, means the row is already followed, so the tap
        // unfollows; any other value, null included, follows.
        if (JmpUtils.requireLogin(SearchActivity.this)) {
            if ("1".equalsIgnoreCase(userList.get(position).getIs_followed())) {//取消关注
                unfollow(position);
            } else {//关注
                follow(position);
            }
        }
    }

    private void follow(int position) {
        // The login check repeats here; the row position stored under KEY_POSITION lets the result
        // callback on this activity update that row.
        if (JmpUtils.requireLogin(SearchActivity.this)) {
            String followedUserId = userList.get(position).getUser_id();
            HashMap<String, Object> relationData = new HashMap<>();
            relationData.put(UserRelationUtils.KEY_POSITION, position);
            UserRelationUtils.follow(SearchActivity.this, followedUserId, relationData, SearchActivity.this);
        }
    }

    private void unfollow(int position) {
        if (JmpUtils.requireLogin(SearchActivity.this)) {
            String unFollowedUserId = userList.get(position).getUser_id();
            HashMap<String, Object> relationData = new HashMap<>();
            relationData.put(UserRelationUtils.KEY_POSITION, position);
            UserRelationUtils.unfollow(SearchActivity.this, unFollowedUserId, relationData, SearchActivity.this);

        }
    }

    private void updateFollowByUserId(String follow_status, String userId) {
        // Updates the first row whose id matches without case and whose state differs, then stops;
        // rows already in the requested state are passed over. A null or empty id updates nothing.
        if (!TextUtils.isEmpty(userId)) {
            for (SearchUserMoreBean item : userList) {
                if (userId.equalsIgnoreCase(item.getUser_id())) {
                    if (!follow_status.equalsIgnoreCase(item.getIs_followed())) {
                        item.setIs_followed(follow_status);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

    }

    private void updateFollowByPosition(String follow_status, int position) {
        if (!follow_status.equals(userList.get(position).getIs_followed())) {
            userList.get(position).setIs_followed(follow_status);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFollowClick(int position) {
        toggleFollow(position);
    }

    @Override
    public void onAvatarClick(int position) {
        if(JmpUtils.requireLogin(SearchActivity.this)){
            JmpUtils.openPersonMain(SearchActivity.this,
                    userList.get(position).getUser_id(),
                    userList.get(position).getUsername(),
                    userList.get(position).getAvatar());
        }
    }


    // Called by EventBus when a UserRelationEvent is posted
    public void onEvent(UserRelationEvent event) {
        if (event != null) {
            // Type 1 marks the user followed, type 0 unfollowed; other types are ignored.
            if (event.getType() == 1) {
                updateFollowByUserId("1", event.getUserId());
            } else if (event.getType() == 0) {
                updateFollowByUserId("0", event.getUserId());
            }
        }

    }

    @Override
    public void onFollowResult(boolean isMyOwn, HashMap<String, Object> relationData, String msg) {
        // Only a result for this screen's own request that carries a position updates a row; the
        // message toast is shown in every case.
        if (isMyOwn && relationData != null && relationData.get(UserRelationUtils.KEY_POSITION) != null) {
            updateFollowByPosition("1", (Integer) relationData.get(UserRelationUtils.KEY_POSITION));
        }

        showToast(msg);
    }

    @Override
    public void onUnfollowResult(boolean isMyOwn, HashMap<String, Object> relationData, String msg) {
        // As with following, only the viewer's own request updates the row at the stored position,
        // and the toast always shows.
        if (isMyOwn) {
            updateFollowByPosition("0", (Integer) relationData.get(UserRelationUtils.KEY_POSITION));
        }

        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running on a subscriber that was never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /** 关注、取消********end*******************************************/

}

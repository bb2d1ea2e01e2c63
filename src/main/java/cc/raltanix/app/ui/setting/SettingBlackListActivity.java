/*
 * Shows the signed-in user's blacklist as a paged, pull-to-refresh list and lets each entry be
 * removed. Refresh calls loadFirstPage and scrolling to the end calls loadNextPage; their results
 * go through fillFirstPage or appendPage, which keep pageIndex and the has-more flag in step with
 * blackList. Removal runs from a row's unblock button through a confirmation popup to
 * UserRelationUtils, whose callback deletes the row. selectedPosition and isRemoving carry the
 * chosen row between those steps and block a second removal until the first reports back.
 */
package cc.raltanix.app.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.PersonBlackListDataReturn;
import cc.raltanix.app.models.PersonBlackListDataReturn.PersonBlackData;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.adapter.PersonBlackListAdapter;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinItem;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import im.utils.IBlackRelationCallBack;
import im.utils.UserRelationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingBlackListActivity extends BaseTitleBarActivity implements
		OnItemClickListener, SwipeListViewDeleteListener,
		IBlackRelationCallBack {

	private PullToRefreshDeleteListView pullToRefreshListView;
	private DeleteListView listView;
	private ImageView reloadView;

	/**
	 * Backing list shared with the adapter by reference; every change here must be followed by
	 * notifyDataSetChanged for the rows to update.
	 */
	private ArrayList<PersonBlackData> blackList = new ArrayList<PersonBlackData>();
	private PersonBlackListAdapter adapter = null;
	/**
	 * Number of pages loaded so far, or 0 before any page. Each next-page request asks for
	 * pageIndex + 1.
	 */
	private int pageIndex = 0;
	/**
	 * Index of the row whose removal is in flight, or -1 when none; set on the unblock tap and
	 * read when the removal result comes back.
	 */
	private int selectedPosition = -1;
	/**
	 * True from the removal request until its result arrives, so taps on other unblock buttons are
	 * ignored meanwhile.
	 */
	private boolean isRemoving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.view_commonlist);
		setTitleBarBackground(NightModeUtils.getInstance()
				.getBackgroundRes());
		initTitleBar();
		setTitleText("黑名单");

		reloadView = (ImageView) findViewById(R.id.community_topic_reload);
		reloadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadView.setVisibility(View.GONE);
				pullToRefreshListView.startRefresh(true, 0L);
				loadFirstPage();
			}
		});

		pullToRefreshListView = (PullToRefreshDeleteListView) findViewById(R.id.community_topic_details_pulltorefreshlistview);
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		listView = (DeleteListView) pullToRefreshListView.getRefreshableView();
		listView.setFadingEdgeLength(0);
		listView.setDividerHeight(0);
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));
		listView.setSwipeListViewDeleteListener(this);
		adapter = new PersonBlackListAdapter(getContext(), blackList,
				unblockClickListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		pullToRefreshListView.setRefreshListener(new IRefreshListener() {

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
		});
	}

	/**
	 * Requests page 1 through the third argument and leaves the page argument used by loadNextPage
	 * null; the list is replaced only by a successful, non-empty response.
	 */
	private void loadFirstPage() {
		final int firstPage = 1;
		UserCom.getBlackList(this, getLoginUserId(),
				firstPage + "", null,
				new Response.Listener<PersonBlackListDataReturn>() {
					@Override
					public void onResponse(PersonBlackListDataReturn response) {
						if (response.isSuccess()) {
							fillFirstPage(response.getData().getList(), response
									.getData().getTotal());
							// Ends the refresh indicator 150 ms after the list is filled, skipping
							// it if the activity is already finishing.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (!isFinishing()) {
										pullToRefreshListView.finishRefresh();
									}
								}
							}, 150);
						} else {
							if (blackList.size() == 0) {
								reloadView.setVisibility(View.VISIBLE);
							}
							pullToRefreshListView.finishRefresh();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (blackList.size() == 0) {
							reloadView.setVisibility(View.VISIBLE);
						}
						showToast(R.string.http_error);
						pullToRefreshListView.finishRefresh();
					}
				});
	}

	/**
	 * Asks for the page after the last one loaded, e.g. page 3 when pageIndex is 2. pageIndex only
	 * moves in appendPage, so after a failed request the next attempt asks for the same page
	 * again.
	 */
	private void loadNextPage() {
		UserCom.getBlackList(this, getLoginUserId(), null,
				(pageIndex + 1) + "", new Listener<PersonBlackListDataReturn>() {
					@Override
					public void onResponse(PersonBlackListDataReturn response) {
						if (response.isSuccess()) {
							appendPage(response.getData().getList(), response
									.getData().getTotal());
							pullToRefreshListView.finishLoadMore();
						} else {
							if (blackList.size() == 0) {
								reloadView.setVisibility(View.VISIBLE);
							}
							pullToRefreshListView.finishLoadMore();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (blackList.size() == 0) {
							reloadView.setVisibility(View.VISIBLE);
						}
						showToast(R.string.http_error);
						pullToRefreshListView.finishLoadMore();
					}
				});
	}

	/**
	 * An empty or null first page returns early and keeps the old rows, so a refresh that brings
	 * nothing back never clears the list.
	 */
	private void fillFirstPage(List<PersonBlackData> newlist, int totalCount) {
		if (newlist == null || newlist.size() == 0) {
			return;
		}
		blackList.clear();
		pageIndex = 1;
		// More data is reported unless totalCount equals the number of pages loaded, here 1; with
		// totalCount 3, loading continues until appendPage has raised pageIndex to 3.
		pullToRefreshListView.setHasMoreData(totalCount == pageIndex ? false
				: true);
		for (PersonBlackData item : newlist) {
			blackList.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * A non-empty page advances pageIndex and appends; an empty or null page leaves pageIndex
	 * alone and turns further loading off.
	 */
	private void appendPage(List<PersonBlackData> newlist, int totalCount) {
		if (newlist != null && newlist.size() != 0) {
			pageIndex++;
			pullToRefreshListView.setHasMoreData(totalCount == pageIndex ? false
					: true);
			for (PersonBlackData info : newlist) {
				blackList.add(info);
			}
			adapter.notifyDataSetChanged();
		} else {
			pullToRefreshListView.setHasMoreData(false);
		}
	}

	private OnClickListener unblockClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isRemoving == true) {
				return;
			}

			// The clicked view's tag must hold its row index as an Integer; the range check drops
			// indexes that no longer fit the list.
			int index = (Integer) v.getTag();
			if (index > -1 && index < blackList.size()) {
				selectedPosition = index;
				showUnblockDialog(blackList.get(index).getUser_id(), blackList
						.get(index).getUsername());
			}
		}
	};

	private void removeFromBlackList(String uid) {
		UserRelationUtils.removeBlacklist(this, getRequestTag(), uid, null, this);
	};

	@Override
	public void onRemoveBlackResult(boolean isSuccess, HashMap<String, Object> extras,
			String message) {
		// Deletes the row only when the removal succeeded and selectedPosition still points inside
		// the list; the toast shows the result's message.
		try {
			if (isSuccess && selectedPosition > -1
					&& selectedPosition < blackList.size()) {
				deleteItem(selectedPosition);
				selectedPosition = -1;
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both flags are cleared after every result, whether success, failure or exception, so the
		// next unblock tap is accepted.
		selectedPosition = -1;
		isRemoving = false;
	}

	private void deleteItem(int position) {
		// Only asks the list view to delete the row; blackList itself changes in onItemRemoved,
		// the delete listener registered in onCreate.
		listView.deleteItem(position);
	}

	private void showUnblockDialog(final String userId, String userName) {
		HchCommonPopwin hchCommonPopwin = new HchCommonPopwin(getContext());
		// Item 1 only shows the quoted user name; the listener below acts on id 2 alone.
		HchCommonPopwinItem item1 = new HchCommonPopwinItem(1, "\"" + userName
				+ "\"", 1);
		hchCommonPopwin.addItem(item1);
		HchCommonPopwinItem item2 = new HchCommonPopwinItem(2, "移出黑名单",
				1);
		hchCommonPopwin.addItem(item2);

		hchCommonPopwin.setListener(new HchCommonPopwinListener() {
			@Override
			public void onItemClick(int id) {
				switch (id) {
				case 2:
					removeFromBlackList(userId);
					isRemoving = true;
					break;
				}
			}
		});
		hchCommonPopwin.show(pullToRefreshListView);
	}

	@Override
	protected void onLeftButtonClick() {
		super.onLeftButtonClick();
		finish();
	}

	@Override
	public void onItemRemoved(int position, View view) {
		// The size check skips positions that no longer exist in blackList, for example after a
		// refresh.
		if (blackList != null && blackList.size() > position) {
			blackList.remove(position);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onAddBlackResult(boolean isSuccess, HashMap<String, Object> extras, String message) {
		
	}

}

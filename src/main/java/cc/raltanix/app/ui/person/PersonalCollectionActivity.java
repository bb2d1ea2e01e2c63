/*
 * Shows the favorites list and lets the user open or delete entries. onCreate builds the title bar
 * and list, then loadData fetches the first page, and loadMore appends later pages when
 * ScrollStateListener reports the list end. After each successful load, sendMusicList numbers the
 * music entries and broadcasts them. A delete runs confirmDelete, then deleteCollection (the
 * server call), then listView.dismissItem; the onItemRemoved callback then drops the row, with
 * isDeleting and pendingDeletePosition carrying state between these steps. The adapter's integer
 * editMode drives the slide-in delete icons toggled by the right title button.
 */
package cc.raltanix.app.ui.person;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.models.PersonCollectionListDataReturn;
import cc.raltanix.app.models.PersonCollectionListDataReturn.PersonColletionListData;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.services.music.MusicInfo;
import cc.raltanix.app.ui.common.activity.BaseTitleBarFragmentActivity;
import cc.raltanix.app.ui.homepage.HomePageSingleFragmentActivity;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.FootView;
import cc.raltanix.app.view.FootView.LoadState;
import cc.raltanix.app.view.ScrollStateListener;
import cc.raltanix.app.view.ScrollStateListener.IScrollStateCallback;
import cc.raltanix.app.view.sharepopwin.ShareEvent;
import cc.raltanix.app.view.swipelistview.SwipeListView;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.utils.JmpUtils;

import java.util.ArrayList;

/**
 * 个人收藏页面
 * */
public class PersonalCollectionActivity extends BaseTitleBarFragmentActivity
		implements OnItemClickListener, IScrollStateCallback,
		SwipeListViewDeleteListener {
	/**
	 * The adapter keeps this same list object, so any add or remove here shows after
	 * notifyDataSetChanged.
	 */
	public ArrayList<PersonColletionListData> collectionList = new ArrayList<PersonColletionListData>();
	public MyCollectionAdapter adapter = null;

	private SwipeListView listView;
	private ScrollStateListener scrollListener;
	private FootView footView;
	private ImageView loadingView;
	/**
	 * Only one unfavorite request may be in flight; set in confirmDelete and cleared in every
	 * delete response and error path.
	 */
	private boolean isDeleting = false;

	/**
	 * Last page loaded, 1-based; loadMore asks for currentPage + 1 and increments only after a
	 * successful, non-null page.
	 */
	private int currentPage = 1;
	/**
	 * Position captured when a delete starts, read back in handleDeleteResponse to dismiss that
	 * row.
	 */
	private int pendingDeletePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.mycollection_activity_layout);
		super.setTitleText(getResources().getString(R.string.mycollection));
		super.setRightButtonText(getResources().getString(R.string.edit));
		super.setTitleBarBackground(NightModeUtils.getInstance().getBackgroundRes());
		super.initTitleBar();
		// initViews must run before loadData, whose callbacks use footView, listView and adapter.
		initViews();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonUtils.recycleImageView(loadingView);
	}

	private void initViews() {
		listView = (SwipeListView) findViewById(R.id.collections_listview);
		listView.setOnItemClickListener(this);
		listView.setSwipeListViewDeleteListener(this);
		footView = new FootView(getActivityContext());
		scrollListener = new ScrollStateListener(this);
		listView.setOnScrollListener(scrollListener);
		// The footer is added before setAdapter, which older Android ListView releases require.
		listView.addFooterView(footView);
		adapter = new MyCollectionAdapter(this, collectionList);
		listView.setAdapter(adapter);

		// 202 is the same read-mode value the adapter checks when choosing night colours.
		if (readMode == 202) {
			applyNightMode();
		}
	}

	private void loadData() {
		showLoading();
		// A first load replaces the whole list; the loading image is hidden on both the success
		// and error paths.
		ThreadCom.getFavoriteList(this, "", new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((PersonCollectionListDataReturn) response);
			}

			public void handleResponse(PersonCollectionListDataReturn data) {
				hideLoading();
				if (data.isSuccess()) {
					// A failed result or a null list leaves the current items and footer
					// untouched.
					if (data.getData().getList() != null) {
						collectionList.clear();
						for (int i = 0; i < data.getData().getList().size(); i++) {
							collectionList.add(data.getData().getList().get(i));
						}
						// no more pages: remove the footview and stop loading
						// more
						if (data.getData().getTotal() <= 1) {
							footView.setLoadState(LoadState.LOADNOMORE);
							listView.removeFooterView(footView);
						}
						adapter.notifyDataSetChanged();
						// 以上操作完成之后 发广播 给音乐播放页
						sendMusicList();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				isDeleting = false;
				showToast(R.string.http_error);
			}
		});
	}

	private void loadMore() {
		footView.setLoadState(LoadState.LOADSTART);
		ThreadCom.getFavoriteList(this, "" + (currentPage + 1),
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((PersonCollectionListDataReturn) response);
					}

					public void handleResponse(
							PersonCollectionListDataReturn data) {
						footView.setLoadState(LoadState.LOADCOMPLETE);
						// Called on both success and error so the listener's flag is reset however
						// the request ends.
						scrollListener.setLoadFinished(false);
						if (data.isSuccess()) {
							if (data.getData().getList() != null) {
								for (int i = 0; i < data.getData().getList().size(); i++) {
									collectionList.add(data.getData().getList()
											.get(i));
								}
								// Example: currentPage 2 requests page 3; on success currentPage
								// becomes 3, and if getTotal() is 3 the footer is removed and
								// paging stops.
								currentPage++;
								// no more pages: remove the footview and
								// stop loading more
								if (data.getData().getTotal() <= currentPage) {
									footView.setLoadState(LoadState.LOADNOMORE);
									listView.removeFooterView(footView);
								}
								adapter.notifyDataSetChanged();
								// 以上操作完成之后 发广播 给音乐播放页
								sendMusicList();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						footView.setLoadState(LoadState.LOADCOMPLETE);
						isDeleting = false;
						showToast(R.string.http_error);
						scrollListener.setLoadFinished(false);
					}
				});
	}

	/**
	 * Rebuilt from the full list after every load, so each music item's index matches its place in
	 * the broadcast list; e.g. types [article, music, video, music] give indices 0 and 1 to items
	 * 1 and 3. Nothing is sent when there is no music item.
	 */
	private void sendMusicList() {
		if (null != collectionList && 0 < collectionList.size()) {
			ArrayList<MusicInfo> musicList = new ArrayList<MusicInfo>();
			int size = collectionList.size();
			for (int i = 0; i < size; i++) {
				if (null != collectionList.get(i) && "music".equals(collectionList.get(i).getType())) {
					collectionList.get(i).setMusicListIndex(musicList.size());
					musicList.add(toMusicInfo(collectionList.get(i).getInfos()));
				}
			}
			if (musicList.size() > 0) {
				Intent intent = new Intent("cc.raltanix.app.ACTION_PLAY_ITEM");
				intent.putExtra("musicList", musicList);
				intent.putExtra("where", "collection");
				sendBroadcast(intent);
			}
		}
	}
	

	/**
	 * Copies the display and playback fields; returns null when the item has no info, and that
	 * null is still added to musicList.
	 */
	private MusicInfo toMusicInfo(HomePageDataReturn.ItemData.Info data) {
		MusicInfo info = null;
		if (data != null) {
			info = new MusicInfo();
			info.setId(data.getId());
			info.setMusicName(data.getTitle());
			info.setMusicThumb(data.getThumb());
			info.setMusicUri(data.getMp3());
			info.setSongerName(data.getAuthor());
			info.setHeight(data.getHeight());
			info.setWidth(data.getWidth());
		}

		return info;
	}

	@Override
	protected void applyNightMode() {
		super.applyNightMode();
		Resources resources = getResources();
		setLeftIcon(R.drawable.left_arrow_night);
		
		listView.setDivider(resources.getDrawable(R.drawable.drawable_line_night));
		// Height is set again because ListView.setDivider resets the divider height to the
		// drawable's intrinsic height.
		listView.setDividerHeight(resources.getDimensionPixelSize(R.dimen.line_height));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 从个人收藏跳转到详情页，trick：只有在没出现编辑选项的时候，position才可以点击
		if (!listView.hasOpenedItem()) {
			// position < size keeps the footer row, whose position equals the list size, from
			// being opened.
			if (!adapter.isEditMode()
					&& position < collectionList.size()) {
				PersonColletionListData data = collectionList.get(position);
				if (data != null) {
					// Topics and threads open their own detail screens by id; every other type
					// passes the whole item to the single-item home page.
					if (data.getType().equals("topic")) {
						Intent topicIntent = new Intent(
								PersonalCollectionActivity.this,
								TopicDetailsActivity.class);
						topicIntent.putExtra("isFromCollection", true);
						topicIntent.putExtra("topic_id", data.getInfos().getId());
						topicIntent.putExtra("topic_name", data.getInfos()
								.getTitle());
						PersonalCollectionActivity.this
								.startActivity(topicIntent);
					} else if (data.getType().equals("thread")) {
						ThreadDetailsActivity.startWithId(PersonalCollectionActivity.this, data.getInfos().getId());
					} else {
						Intent intent = new Intent(
								PersonalCollectionActivity.this,
								HomePageSingleFragmentActivity.class);
						intent.putExtra("homePageData",
								collectionList
										.get(position));
						intent.putExtra("isCanScroll", false);
						startActivity(intent);
					}
				}
			}
		}
	}

	@Override
	protected void onLeftButtonClick() {
		super.onLeftButtonClick();
		finish();
	}

	@Override
	protected void onRightButtonClick() {
		// Tapping Edit while editing starts the exit animation (mode 2) and re-enables swipe.
		// Otherwise, a row already swiped open is just closed on the first tap, and only the next
		// tap enters edit mode (mode 4) with swipe disabled.
		super.onRightButtonClick();
		// 用户点击了编辑按钮，如果已经是编辑状态，则取消编辑状态
		if (true == adapter.isEditMode()) {
			// 置非可见范围为编辑取消模式，使得动画可以一直存在
			adapter.setVisibleRange(listView.getFirstVisiblePosition(),
					listView.getLastVisiblePosition());
			// 把Adapter设置为编辑取消模式,并且此时已经没有删除的编辑了
			adapter.setEditMode(2);
			// 使能SwipeList
			listView.setSwipeEnable(true);
			// title修改标题
			setRightButtonText(getResources().getString(R.string.edit));
		} else {
			// 用户点击编辑按钮，当前非编辑状态
			// 看当前是否有条目已经处于编辑状态
			if (listView.hasOpenedItem()) {
				// 放弃非编辑状态的操作
				listView.closeOpenedItems();
			} else {
				// The visible range must be set before setEditMode, whose notifyDataSetChanged
				// redraws rows, and getView uses lastVisible to settle the mode.
				adapter.setVisibleRange(listView.getFirstVisiblePosition(),
						listView.getLastVisiblePosition());
				// 把Adapter设置为编辑状态
				adapter.setEditMode(4);
				// 禁能SwipeList
				listView.setSwipeEnable(false);
				// 设置标题
				setRightButtonText(getResources().getString(R.string.edit_cancel));
			}
		}
	}

	// 功能： 1.可以删除条目；2,。可以取消正在删除动画的条目；
	private void deleteCollection(final PersonColletionListData data) {
		// Only a successful response whose result is "1" dismisses the row; any other answer just
		// clears isDeleting, leaving the item in place.
		ThreadCom.unfavoriteThread(this, data.getInfos().getId(),
				GlobalVariable.getInstance().getUserId(), data.getType(),
				GlobalVariable.getInstance().getDeviceId(), null,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						handleDeleteResponse((ActionReturn) response);
					}

					public void handleDeleteResponse(ActionReturn data) {
						isDeleting = false;
						if (data.isSuccess()) {
							if ("1".equals(data.getData().getResult())) {
								showToast("删除成功");
								listView.dismissItem(pendingDeletePosition);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isDeleting = false;
						showToast(R.string.http_error);
					}
				});
	}

	private void handleRemovedItem(PersonColletionListData data) {

	}

	/**
	 * Returns silently when the login check fails; taps made while a delete is pending are
	 * dropped.
	 */
	private void confirmDelete(int position) {
		if (!JmpUtils.requireLogin(PersonalCollectionActivity.this)) {
			return;
		}
		if (!isDeleting) {
			isDeleting = true;
			pendingDeletePosition = position;
			deleteCollection(collectionList.get(position));
		}
	}

	private void shareCollection(String id, String type){
		ShareEvent.postCollectChange(id, type, -1);
	}
	@Override
	public void onItemRemoved(int position, View convertView) {
		// The type sent with the event is read from the item's infos, not from the item itself.
		shareCollection(collectionList.get(position).getInfos().getId(), collectionList.get(position).getInfos().getType());
		// 响应正式的删除
		PersonColletionListData data = collectionList.get(position);
		collectionList.remove(position);
		listView.resetOpenedItems();
		adapter.setVisibleRange(listView.getFirstVisiblePosition(),
				listView.getLastVisiblePosition());
		adapter.refreshEditMode();
		handleRemovedItem(data);
	}
	
	/**
	 * editMode: 1 idle, 4 sliding into edit, 3 held in edit, 2 sliding out. The transitional 4 and
	 * 2 become 3 and 1 once getView binds the row at lastVisible.
	 */
	public class MyCollectionAdapter extends BaseAdapter {
		
		private ArrayList<PersonColletionListData> items = null;
		private LayoutInflater inflater;
		private int editMode = 1;
		private int firstVisible;
		/**
		 * When this is 0 the settle step in getView is skipped.
		 */
		private int lastVisible;

		public MyCollectionAdapter(Context con, ArrayList<PersonColletionListData> items) {
			inflater = LayoutInflater.from(con);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows reuse inflated views through the ViewHolder tag; a view without one is inflated
			// fresh.
			if (null == convertView || null == convertView.getTag()) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.mycollection_listitem_layout, null);
				holder.frontLayout = (RelativeLayout) convertView
						.findViewById(R.id.front);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.typeAndTitle_View);
				holder.dateText = (TextView) convertView
						.findViewById(R.id.collection_date);
				holder.cancelButton = (ImageView) convertView
						.findViewById(R.id.collection_cancel);
				holder.removeText = (TextView) convertView
						.findViewById(R.id.collection_remove);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(null != items){
				String type = "";
				// If reading the type throws, type stays empty and the plain-title branch is used.
				try {
					type = items.get(position).getType();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(type.equals("music")){
					holder.titleText.setText("歌: " + items.get(position).getInfos().getTitle());
				}else if(type.equals("article")){
					holder.titleText.setText("文: " + items.get(position).getInfos().getTitle());
				}else if(type.equals("poetry")){
					// Poetry rows show the author rather than the title.
					holder.titleText.setText("诗: " + items.get(position).getInfos().getAuthor() + "的语录" );
				}else if(type.equals("video")){
					holder.titleText.setText("影: " + items.get(position).getInfos().getTitle());
				}else if(type.equals("image")){
					holder.titleText.setText("图: " + items.get(position).getInfos().getTitle());
				}else if(type.equals("topic")){
					holder.titleText.setText("话题:" + items.get(position).getInfos().getTitle());
				}else if(type.equals("thread")){
					holder.titleText.setText("帖子:" + items.get(position).getInfos().getTitle());
				}else{
					holder.titleText.setText(items.get(position).getInfos().getTitle());
				}

				try {
					holder.dateText.setText(items.get(position).getInfos().getDate());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The read mode is read from preferences on every bind; day mode only resets the front
			// background.
			if(SharePreferenceUtil.getSettingReadMode(getActivityContext()) == 202){
				convertView.findViewById(R.id.collection_re_remove_edit).setBackgroundColor(getActivityContext().getResources().getColor(R.color.app_bg_night));
				holder.frontLayout.setBackgroundColor(getActivityContext().getResources().getColor(R.color.app_bg_night));
				holder.titleText.setTextColor(getActivityContext().getResources().getColor(R.color.gray_night));
				holder.dateText.setTextColor(getActivityContext().getResources().getColor(R.color.gray_night));
			}else{
				holder.frontLayout.setBackgroundColor(getActivityContext().getResources().getColor(R.color.app_bg_day));
			}
			// 点击直接删除
			if (!isEditMode()) {
				holder.removeText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDelete(position);
					}
				});
			}
			// 如果处于删除编辑状态，显示按钮，并且能够删除条目
			if (editMode == 4 || editMode == 3) {
				holder.cancelButton.setVisibility(View.VISIBLE);
				holder.cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDelete(position);
					}
				});
			}
			// 非编辑状态
			if (editMode == 1) {
				holder.cancelButton.setVisibility(View.GONE);
			} else {
				holder.cancelButton.setVisibility(View.VISIBLE);
			}
			// Offsets are 40dp converted to pixels. Mode 3 animates from the offset to itself, so
			// rows bound while editing appear already shifted. Mode 1 slides zero to zero,
			// clearing any earlier fill-after offset.
			switch (editMode) {
			// 新进入非编辑状态，恢复到初始未偏移状态
			case 1:
				holder.frontLayout.startAnimation(createSlideAnimation(0, 0.0f, null));
				break;
			// 已处于编辑模式，保持偏移位置
			case 3:
				float length = StringUtil.dp2px(
						PersonalCollectionActivity.this
								.getApplicationContext(), 40);
				holder.frontLayout.startAnimation(createSlideAnimation(length,
						length, null));
				break;
			// 进入编辑模式，滑动到编辑位置
			case 4:
				holder.frontLayout.startAnimation(createSlideAnimation(0,
						StringUtil.dp2px(
								PersonalCollectionActivity.this
										.getApplicationContext(), 40), null));
				break;
			// 退出编辑模式，滑回初始位置并隐藏删除按钮
			case 2:
				holder.frontLayout.startAnimation(createSlideAnimation(
						StringUtil.dp2px(
								PersonalCollectionActivity.this
										.getApplicationContext(), 40), 0, holder.cancelButton));

				break;
			}
			// 最后一个可见条目绘制之后，动画状态转为稳定状态
			if (lastVisible != 0) {
				// Example: with rows 0 to 7 visible and mode 4, rows 0 to 7 slide in, and binding
				// row 7 switches to mode 3, so rows scrolled in later render already shifted.
				if (position == lastVisible) {
					if (editMode == 4) {
						editMode = 3;
					} else if (editMode == 2) {
						editMode = 1;
					}
				}
			}
			return convertView;
		}

		/**
		 * Mode 2 counts as not editing, so row clicks and the remove text work again during the
		 * exit animation.
		 */
		public boolean isEditMode() {
			if (editMode == 4
					|| editMode == 3) {
				return true;
			}
			return false;
		}

		/**
		 * Every call redraws all visible rows, even when the mode is unchanged.
		 */
		public void setEditMode(int editMode) {
			this.editMode = editMode;
			notifyDataSetChanged();
		}

		public void setVisibleRange(int firstVisible, int lastVisible) {
			this.firstVisible = firstVisible;
			this.lastVisible = lastVisible;
		}

		/**
		 * After a removal, 4 becomes 3 so the other rows don't replay the slide-in; 3 stays 3; 1
		 * and 2 both become 1.
		 */
		public void refreshEditMode() {
			// 正在进入编辑模式
			if (editMode == 4) {
				// 进入到编辑模式，需要图标在右侧
				setEditMode(3);
			} else if (editMode != 1 && editMode != 2) {
				setEditMode(editMode);
			} else {
				setEditMode(1);
			}
		}

		/**
		 * A horizontal pixel slide of 400 ms with decelerate factor 0.8; fill-after keeps the end
		 * position, and the optional view is hidden when the animation ends.
		 */
		private Animation createSlideAnimation(float from, float to,
				final View view) {
			Animation slideAnimation = null;
			slideAnimation = new TranslateAnimation(from, to, 0, 0);
			slideAnimation.setDuration(400);
			slideAnimation.setFillAfter(true);
			DecelerateInterpolator sDecelerator = new DecelerateInterpolator(0.8f);
			slideAnimation.setInterpolator(sDecelerator);
			// 退出编辑状态的时候，在动画结束时隐藏传入的视图
			slideAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation rotate) {
				}

				@Override
				public void onAnimationRepeat(Animation rotate) {
				}

				@Override
				public void onAnimationEnd(Animation rotate) {
					if (view != null) {
						view.setVisibility(View.GONE);
					}
				}
			});
			return slideAnimation;
		}

		private final class ViewHolder {
			public TextView titleText;
			public TextView dateText;
			public RelativeLayout frontLayout;
			public ImageView cancelButton;
			public TextView removeText;
		}
	
	}

	/**
	 * The drawable must be an AnimationDrawable for the cast; hideLoading relies on this having
	 * set loadingView first.
	 */
	protected void showLoading() {
		loadingView = (ImageView) findViewById(R.id.collections_loading);
		loadingView.setImageResource(R.drawable.loading);
		loadingView.setVisibility(View.VISIBLE);
		AnimationDrawable animation = (AnimationDrawable) loadingView.getDrawable();
		animation.start();
	}

	protected void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onScrolling() {
	}

	@Override
	public void onScrollIdle() {
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

}

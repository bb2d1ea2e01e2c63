/*
 * Shows a pull-to-refresh, swipe-deletable feed of topic and thread rows and keeps those rows in
 * step with the results of user actions. loadFirstPage fetches page one through
 * ThreadCom.getTopicThreadList and replaces the rows through applyFirstPage. loadNextPage sends
 * the last row's id and pageIndex + 1, and appendPage adds the result. The rows live in shareList
 * and the page total in shareChannel; the static clearThreads touches both, so both are static,
 * outlive one fragment instance, and let onCreateView redraw cached rows without a fetch. Taps,
 * adapter callbacks and popups start actions tagged by createPostAction, whose results arrive as
 * EventBus events that onPostEvent applies, or that queue in postRefreshUtil while stopped.
 */
package cc.raltanix.app.ui.community.box;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.TopicAndThreadFindListReturn;
import cc.raltanix.app.models.TopicAndThreadFindListReturn.TopicAndThreadFindListData;
import cc.raltanix.app.models.TopicAndThreadFindListReturn.TopicFindDataInfo;
import cc.raltanix.app.network.bean.thread.BeanUtil;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.network.com.thread.PostActionCom;
import cc.raltanix.app.receiver.broadcast.BroadcastHelper;
import cc.raltanix.app.services.MessageRefreshService;
import cc.raltanix.app.ui.adapter.TopicFindListAdapterIOS;
import cc.raltanix.app.ui.common.fragment.BaseThreadShareFragment;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.module.HuoChaiPostEvent;
import cc.raltanix.app.ui.thread.util.PopwinUtil;
import cc.raltanix.app.ui.thread.util.PostRefreshUtil;
import cc.raltanix.app.ui.thread.util.Util;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.ui.topic.utils.IPostFollowCallBack;
import cc.raltanix.app.ui.topic.utils.IPostNotInterestedCallBack;
import cc.raltanix.app.ui.topic.utils.PostRelationUtils;
import cc.raltanix.app.utils.CLog;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinFactory;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.commonpopwin.view.HchCloseCallBack;
import cc.raltanix.app.view.commonpopwin.view.HchShareView;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.dialog.selectdialog.ISelectItemListener;
import cc.raltanix.app.view.interfaces.ITopicThreadCallBack;
import cc.raltanix.app.view.pullrefresh.IRefreshListener;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.DeleteListView;
import cc.raltanix.app.view.pullrefresh.listview.Utils;
import cc.raltanix.app.view.swipelistview.SwipeListViewDeleteListener;
import cc.raltanix.app.view.widget.ExpandableTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import im.utils.IRelationCallBack;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import login.utils.LoginUtils;

/**
 * Implements SwipeListViewDeleteListener so onItemRemoved runs after listView2 finishes
 * deleteItem. It implements IRelationCallBack so UserRelationUtils reports follow and unfollow
 * results back through onFollowResult and onUnfollowResult.
 */
public class CommunityBoxFragment extends BaseThreadShareFragment implements
		OnItemClickListener, OnItemLongClickListener,
		SwipeListViewDeleteListener, IRelationCallBack {

	/**
	 * Inflated once per instance; later onCreateView calls detach it from its old parent and
	 * return the same view.
	 */
	private View rootView;
	
	private ImageView reloadImage;
	/**
	 * The DeleteListView inside the pull-to-refresh wrapper listView; used for scroll selection,
	 * visible-range checks and animated deleteItem.
	 */
	private DeleteListView listView2;
	
	private TopicFindListAdapterIOS adapter = null;

	/**
	 * Count of pages loaded: applyFirstPage sets it to 1 and appendPage adds one per non-empty
	 * page. For example, after page one and two appends it is 3, so the next request asks for page
	 * "4".
	 */
	private int pageIndex;

	/**
	 * Calls setSelection only when position is at least 0 and is also the first visible row, so
	 * only a row whose top sits at the top of the list is scrolled back to; rows further down keep
	 * their offset.
	 */
	private ExpandableTextView.IListViewSelectionCallBack selectionCallback = new ExpandableTextView.IListViewSelectionCallBack() {
		@Override
		public void onItemSelected(int position) {
			adjustCenterWidth();
			if (position > -1 && listView2.getFirstVisiblePosition() == position) {
				listView2.setSelection(position);
			}
		}
	};

	private OnClickListener itemViewClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The adapter must tag each clickable child with its Integer row index in shareList;
			// the same index drives every branch below.
			Integer position_normalposition = (Integer) v.getTag();
			TopicAndThreadFindListData data = shareList.get(position_normalposition);
			TopicFindDataInfo info = data.getInfos();
			// Rows without an info object ignore every child click, including the content toggle.
			if (info == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.person_friend_comments_list_layout_topicname:
			case R.id.person_friend_comments_list_tv_topicname:
				TopicDetailsActivity.launch(getActivity(), info.getTopic_id(), info.getTopic_name());
				break;
			case R.id.person_friend_comments_list_img_follow:
				followUser(position_normalposition);
				break;
			case R.id.person_friend_comments_list_img_avatar:// 用户头像
				if (JmpUtils.requireLoginWithTarget(getActivity(), getContext().getResources().getString(R.string.login_tips_others)))	PersonMainActivity.startPage(getActivity(), info.getAuthor(), info.getAuthor_id(), info.getAvatar());
				break;
			case R.id.person_friend_comments_list_tv_content:
				// The second tag holds the row's current expanded state; the inverse is stored on
				// the model and onShareTypeSelected rebinds the row only if it is on screen.
				boolean showMore = (Boolean) v.getTag(R.id.tag_first);
				if (position_normalposition < shareList.size()) {
					shareList.get(position_normalposition).getInfos()
							.setContentShowMore(!showMore);
					onShareTypeSelected(position_normalposition);
				}
				break;
				case R.id.person_friend_comments_list_img_arrow:
					if (JmpUtils.requireLoginWithTarget(getActivity(), getContext().getResources().getString(R.string.login_tips_person))) {
						showActionPopwin(position_normalposition, info);
					}
					break;
			case R.id.person_friend_comments_list_img_essence:
				// Only rows whose type is "Creamthread" (any case) react to this icon.
				if (shareList.get(position_normalposition).getType().equalsIgnoreCase("Creamthread")) {
					openEssenceTopic(info.getTopic_id(), info.getTopic_name());
				}
				break;
			}
		}
	};

	/**
	 * 重载按钮监听
	 */
	private OnClickListener reloadClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views without a String tag are ignored; both known tags hide the reload image and
			// start a refresh, which reaches loadFirstPage through the refresh listener's
			// onRefresh.
			String tag = (String) v.getTag();
			if (tag != null) {
				if (tag.equals("nocomment")) {
					reloadImage.setVisibility(View.GONE);
					listView.startRefresh(true, 0);
				} else if (tag.equals("reload")) {
					reloadImage.setVisibility(View.GONE);
					listView.startRefresh(true, 0);
				}
			}
		}
	};

	/**
	 * Each callback runs the handler named inside it, not one implied by its own name:
	 * onThreadReplied opens the delete dialog, onThreadRefreshed opens the thumbnail page,
	 * onThreadCollected likes, onThreadDeleted shows the post popup and onThreadPraised opens
	 * details.
	 */
	protected ITopicThreadCallBack threadCallBack = new ITopicThreadCallBack() {

		@Override
		public void onThreadReplied(int position, String postId) {
			deleteThread(position, postId);
		}

		@Override
		public void onThreadRefreshed(int position) {
			adjustCenterWidth();
			TopicAndThreadFindListReturn.TopicFindDataInfo info = shareList.get(position).getInfos();
			if (info != null) {
				openWebPage(info.getThumb(), info.getThumb_org());
			}
		}

		@Override
		public void onThreadCollected(int position) {
			adjustCenterWidth();
			likeThread(position);
		}
		
		@Override
		public void onThreadDeleted(int position) {
			adjustCenterWidth();
			showPostPopup(position);
		}
		
		@Override
		public void onThreadPraised(int position) {
			// Login is checked here with a comment-specific prompt; openThreadDetails then checks
			// requireLogin once more.
			if (JmpUtils.requireLoginWithTarget(getActivity(), getString(R.string.login_tips_comment))) {
				adjustCenterWidth();
				openThreadDetails(position);
			}
		}

	};

	/**
	 * Active between onResume and onStop; while inactive, onEvent queues events here instead of
	 * applying them.
	 */
	private PostRefreshUtil postRefreshUtil = new PostRefreshUtil();

	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// shareList is static, so it may already hold rows from an earlier instance; it is created
		// only when null.
		if (shareList == null) {
			shareList = new ArrayList<TopicAndThreadFindListData>();
		}

		// Guarded so a re-created fragment does not register twice; onDestroy unregisters with the
		// same guard.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = NightModeUtils.getInstance().getInflater(getContext()).inflate(R.layout.view_commonlist_withhead, container, false);
			bindViews(rootView);
			
			setTitle(getString(R.string.ac_main_funcbtn_name_find));

			reloadImage = (ImageView) rootView.findViewById(R.id.community_topic_reload);
			reloadImage.setOnClickListener(reloadClickListener);
			
			listView = (PullToRefreshDeleteListView) rootView.findViewById(R.id.community_topic_details_pulltorefreshlistview);
			// Pull-up loading is off; further pages load when the user scrolls to the end, through
			// onAutoLoadMore.
			listView.setPullLoadEnabled(false);
			listView.setScrollLoadEnabled(true);
			listView2 = (DeleteListView) listView.getRefreshableView();
			Utils.initListView(listView2, getContext());
			listView2.setSwipeListViewDeleteListener(this);
			listView2.setSelector(getResources().getDrawable(R.drawable.transparent));
			listView2.setOnItemClickListener(this);
			listView2.setOnItemLongClickListener(this);
			// The adapter gets shareList itself, so later list edits show after refresh or
			// notifyDataSetChanged without passing a new list.
			adapter = new TopicFindListAdapterIOS(getActivity(), shareList, itemViewClickListener, threadCallBack, selectionCallback);
			adapter.setUserId(GlobalVariable.getInstance().getUserId());
			listView2.setAdapter(adapter);

			boolean firstLoad = false;
			// Empty cached rows or a zero total (as left by clearThreads) count as a first load,
			// passed as the last setRefreshListener argument. Otherwise the cached rows are
			// redrawn through applyFirstPage with isRefreshFragment true, which leaves shareList
			// untouched.
			if (shareList.size() == 0 || shareChannel == 0) {
				// 第一次加载数据
				firstLoad = true;
			} else {
				applyFirstPage(shareList, shareChannel, true);
			}
			listView.setRefreshListener(new IRefreshListener() {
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
			}, null, firstLoad);
		}
		// A reused rootView can still belong to the previous container; Android rejects adding a
		// view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onRestoreState(Bundle savedInstanceState) {
		// Scrolls to the top when rows exist and forces a fresh first-page load.
		if (shareList != null) {
			// 刷新列表
			if (listView2 != null && shareList.size() > 0)	listView2.setSelection(0);
			if (listView != null) listView.startRefresh(true, 0);
		}
		
	}

	/**
	 * 存储第一条thread线程id
	 */
	private void storeFirstThreadId() {
		// Records the newest row's thread id in MessageRefreshService, zeroes the square message
		// count and broadcasts a refresh. applyFirstPage calls it only after it replaces the list
		// from the server.
		if (shareList != null && shareList.size() > 0 && shareList.get(0) != null && shareList.get(0).getInfos() != null) {	
			MessageRefreshService.threadId = shareList.get(0).getInfos().getId();
			GlobalVariable.getInstance().setSquareMsgCount2(0);
			BroadcastHelper.getInstance().sendMessageRefresh(getContext());
		}
	}

	/**
	 * 清除数据
	 */
	public static void clearThreads() {
		// Because shareChannel becomes 0, the next onCreateView treats its load as a first load
		// even if another list object is later assigned.
		if (shareList != null) shareList.clear();
		shareChannel  =0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Only rows of type "topic" react to a whole-row tap; other rows act through the child
		// click listener.
		if (isValidPosition(position) && isTopicItem(position)) {
			openTopic(shareList.get(position).getInfos().getTopic_id(), shareList.get(position).getInfos().getTopic_name());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Consumes the long press only for a logged-in user on a topic row; otherwise returns
		// false so default handling continues.
		if (LoginUtils.isLoggedIn() && isValidPosition(position) && isTopicItem(position)) {
			showFollowDialog(shareList.get(position).getInfos().getTopic_id(), shareList.get(position).getInfos().getTopic_name(),
							 Util.isYes(shareList.get(position).getInfos().getIs_follow()), position);
			return true;
		}
		return false;
	}

	@Override
	protected void onShareTypeSelected(int position) {
		super.onShareTypeSelected(position);
		// Off-screen rows are not rebound here; they show the new model state the next time the
		// adapter binds them.
		if (position >= listView2.getFirstVisiblePosition() && position <= listView2.getLastVisiblePosition()) {
			refreshItemView(listView2, position);
		}
	}


	/**
	 * 刷新首页
	 */
	private void loadFirstPage() {
		reloadImage.setVisibility(View.GONE);
		// No last id and no page number are sent, which asks for the first page.
		ThreadCom.getTopicThreadList(getActivity(), GlobalVariable.getInstance().getUserId(), null, null,
				new Response.Listener<TopicAndThreadFindListReturn>() {
					@Override
					public void onResponse(final TopicAndThreadFindListReturn result) {
						if (result.isSuccess()) {
							applyFirstPage(result.getData().getList(), result
									.getData().getTotal(), false);
							// finishRefresh is delayed by 150 ms and skipped if the activity is
							// gone or finishing by then.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (getActivity() == null
											|| getActivity().isFinishing()) {
										return;
									}
									listView.finishRefresh();
								}
							}, 150);
						} else {
							// A failed load shows the reload image only when nothing is cached;
							// cached rows stay visible and the refresh simply ends.
							if (shareList.size() == 0) {
								// 无缓存
								showReloadState("nocomment");
							}
							listView.finishRefresh();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CLog.debug(error.getLocalizedMessage());

						if (shareList.size() == 0) {
							// 无缓存
							showReloadState("reload");
						}
						listView.finishRefresh();
					}
				});

	}

	/**
	 * 加载下一页数据
	 */
	private void loadNextPage() {
		// With no rows there is no last id to page after, so load-more ends at once.
		if (shareList.size() == 0) {
			listView.finishLoadMore();
		} else {
			// The next page is keyed by the id of the last row and pageIndex + 1 as a string;
			// pageIndex only advances in appendPage, so a failed request retries the same page.
			ThreadCom.getTopicThreadList(this, null, shareList.get(shareList.size() - 1).getInfos().getId(), (pageIndex + 1) + "",
					new Response.Listener<TopicAndThreadFindListReturn>() {
						@Override
						public void onResponse(final TopicAndThreadFindListReturn result) {
							if (result.isSuccess() && result != null) {
								listView.finishLoadMore();
								appendPage(result.getData().getList(), result.getData().getTotal());
							} else {
								if (shareList.size() == 0) {
									// 无缓存
									showReloadState("nocomment");
								}
								listView.finishLoadMore();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (shareList.size() == 0) {
								// 无缓存
								showReloadState("reload");
							}
							listView.finishLoadMore();
						}
					});
		}

	}

	/**
	 * 添加文章到列表
	 * 
	 * @param list
	 * @param pageCount
	 */
	private void applyFirstPage(
			List<TopicAndThreadFindListReturn.TopicAndThreadFindListData> list,
			int pageCount, boolean isRefreshFragment) {

		// An empty first page changes neither pageIndex nor shareChannel; showFooterState(1) shows
		// the no-data image only when shareList is empty.
		if (list == null || list.size() == 0) {
			showFooterState(1);
			return;
		}

		pageIndex = 1;
		shareChannel = pageCount;
		// More data is reported unless the total equals exactly 1; for example, a total of 5
		// leaves load-more on after page one.
		listView.setHasMoreData(shareChannel == pageIndex ? false : true);
		
		// With isRefreshFragment true, list is shareList itself (the cached redraw from
		// onCreateView), so clearing it before copying would wipe the rows being shown.
		if (shareList != null && !isRefreshFragment) {
			shareList.clear();
			for (TopicAndThreadFindListReturn.TopicAndThreadFindListData topic : list) {
				shareList.add(topic);
			}

			// 加载小区文章后需要做的操作
			storeFirstThreadId();
		}
		adapter.refresh();
	}

	/**
	 * 将后一页的数据加到当前列表
	 * 
	 * @param list
	 * @param pageCount
	 */
	private void appendPage(
			List<TopicAndThreadFindListReturn.TopicAndThreadFindListData> list,
			int pageCount) {
		// An empty page turns load-more off and keeps pageIndex and the rows as they were.
		if (list == null || list.size() == 0) {
			listView.setHasMoreData(false);
			return;
		}

		// For example, with a reported total of 3 and pageIndex 2, the increment gives 3, 3 >= 3
		// holds, and load-more stops.
		pageIndex++;
		// More data is offered while fewer pages than the reported total have been loaded.
		listView.setHasMoreData(pageIndex >= pageCount ? false : true);
		for (TopicAndThreadFindListReturn.TopicAndThreadFindListData topic : list) {
			shareList.add(topic);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Acts only when shareList is empty: 1 shows the no-data image, 0 shows a tappable reload
	 * image, and other values do nothing.
	 */
	private void showFooterState(int position) {
		if (shareList.size() == 0) {
			switch (position) {
			case 1: {
				listView.setLoadFooterImageView(createNoDataView());
				listView.setHasNoData();
			}
				break;
			case 0: {
				listView.setLoadFooterImageView(createLoadingView());
				listView.setHasNoData();
			}
				break;
			}
		}
	}

	/**
	 * Empty topic ids are ignored and no activity starts.
	 */
	private void openTopic(String topicId, String topicName) {
		if (!StringUtil.isEmpty(topicId)) {
			Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
			intent.putExtra("topic_id", topicId);
			intent.putExtra("topic_name", topicName);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * 刷新单个列表项
	 * @param position
	 */
	private void refreshItemView(ListView listView, int position) {
		// getChildAt takes an index among the on-screen children, so the caller must pass a
		// visible position; onShareTypeSelected checks that range first.
		if (position > -1 && position < shareList.size()) {
			TopicFindListAdapterIOS.ViewHolderThread holder = (TopicFindListAdapterIOS.ViewHolderThread) listView.getChildAt(position - listView.getFirstVisiblePosition()).getTag();
			if (holder != null) {
				holder.bind(shareList.get(position));
			}
		}
	}
	
	/**
	 * The tag chosen here decides what reloadClickListener does on tap; only "reload" swaps the
	 * image, while "nocomment" keeps whatever image is set.
	 */
	private void showReloadState(String type) {
		reloadImage.setTag(type);
		reloadImage.setVisibility(View.VISIBLE);
		if (type.equals("nocomment")) {
		} else if (type.equals("reload")) {
			reloadImage.setImageResource(R.drawable.loading_reload);
		}
	}
	
	private ImageView createNoDataView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.default_bg_sofa_friend_nothread);
		return imageView;
	}

	/**
	 * 创建加载图片
	 * @return
	 */
	private ImageView createLoadingView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.loading_reload);
		// Tapping this footer image restarts the first-page refresh.
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.startRefresh(true, 0);
			}
		});
		return imageView;
	}

	/**
	 * Left empty; loading is driven by the refresh listener set in onCreateView.
	 */
	@Override
	public void onLoadData() {
		
	}
	
	/**
	 * 显示操作菜单
	 * @param position
	 * @param post
	 */
	private void showActionPopwin(final int position, final TopicFindDataInfo post){
		if (post == null) return;

		// The popup is built with whether the author can be followed, whether the author is
		// followed, and whether the thread is a favourite.
		final HchCommonPopwin popwin = HchCommonPopwinFactory.create(getActivity(), isFollowable(position), UserRelationUtils.isFollowed(post.getUser_follow()), Util.isYes(post.getIs_fav()));
		popwin.setListener(new HchCommonPopwinListener() {
			@Override
			public void onItemClick(int action) {
				// Action codes not listed below do nothing.
				switch (action) {
				case 11:
					// 取消/添加 关注用户
					toggleFollow(position);
					break;
				case 12:
					// 私信	
					JmpUtils.openChatting(getActivity(), post.getAuthor_id(), post.getAuthor(), post.getAvatar(), UserRelationUtils.isFollowed(post.getUser_follow()));
					break;
				case 13:
					// 收藏/取消收藏
					PostActionCom.favoriteOrUnfavorite(getActivity(), createPostAction(position), GlobalVariable.getInstance().getUserId(), post.getId(), post.getIs_fav());
					break;
				case 15:
					// 屏蔽
					PostActionCom.blockThread(getContext(), createPostAction(position), "th", GlobalVariable.getInstance().getUserId(), post.getId());
					break;
				case 17:
					// 举报
					PostActionCom.reportThread(getContext(), createPostAction(position), "th", GlobalVariable.getInstance().getUserId(), post.getAuthor_id(), post.getId());
					break;
				}
			}
		});
		// Closing the share view dismisses the whole popup if it is still showing.
		popwin.setShareView(HchShareView.create(getActivity(), HchBundleUtil.buildShareBundle(position, post.getTopicComments()), new HchCloseCallBack() {
			@Override
			public void onClose() {
				if (popwin != null && popwin.isShowing()) {
					popwin.dismiss();
				}
			}
		}));
		popwin.show(listView);
	}

	/**
	 * 展示关注或不感兴趣对话框
	 * @param topicId
	 * @param topicName
	 * @param isFollowed
	 * @param position
	 */
	private void showFollowDialog(String topicId, String topicName, boolean isFollowed, int position) {
		// is_follow changes only on success and is not redrawn here; the server message is shown
		// either way.
		IPostFollowCallBack followCallBack = new IPostFollowCallBack() {
			@Override
			public void onFollow(boolean succ, String topicId, String message) {
				if (succ) setFollowState(true, position);
				showToast(message);
			}

			@Override
			public void onUnfollow(boolean succ, String topicId, String message) {
				if (succ) setFollowState(false, position);
				showToast(message);
			}
		};
		ISelectItemListener followListener = new ISelectItemListener() {
			@Override
			public void onSelected() {
				// The choice uses isFollowed as it was when the dialog opened, not the row's
				// current state.
				if (isFollowed) {
					PostRelationUtils.unfollowTopic(CommunityBoxFragment.this, topicId, followCallBack);
				} else {
					PostRelationUtils.followTopic(CommunityBoxFragment.this, topicId, followCallBack);
				}
			}
		};
		ISelectItemListener notInterestedListener = new ISelectItemListener() {
			@Override
			public void onSelected() {
				// A stored preference decides whether a confirmation dialog comes first.
				if (SharePreferenceUtil.shouldConfirmNotInterested(getContext())) {
					showNotInterestedConfirm(position, topicId);
				} else {
					markNotInterested(position, topicId);
				}
			}
		};
		DialogUtil.showTopicActionDialog(getActivity(), topicName, isFollowed, followListener, notInterestedListener);
	}
	
	private void markNotInterested(final int position, String topicId) {
		PostRelationUtils.notInterested(this, topicId, position, new IPostNotInterestedCallBack() {
			@Override
			public void onResult(boolean isSucc, int postion, String message) {
				if (isSucc) {
					// Removal uses the position handed back by the callback and goes through the
					// animated deleteItem, which leads to onItemRemoved.
					removeItemAt(postion);
				} else {
					showToast(message); 
				}
			}
		});
	}

	private void showNotInterestedConfirm(final int position, final String topicId) {
		DialogUtil.DialogClickListener confirmListener = new DialogUtil.DialogClickListener() {
			@Override
			public void onConfirm() {
				markNotInterested(position, topicId);
			}

			@Override
			public void onCancel() {
				
			}
		};
		DialogUtil.showNotInterestedDialog(getActivity(), confirmListener);
	}
	
	private void setFollowState(boolean follow, int position){
		if (isValidPosition(position)) {
			// Positions out of range are ignored; no row redraw follows.
			shareList.get(position).getInfos().setIs_follow(follow ? "1" : "0");
		}
	}
	
	/**
	 * 打开帖子详情
	 * @param position
	 */
	protected void openThreadDetails(int position){
		if (!JmpUtils.requireLogin(getContext())) {
			return;
		}
		if (position > -1 && shareList.size() > position) {
			TopicAndThreadFindListReturn.TopicAndThreadFindListData listdata = shareList.get(position);

			// The row's topicComments are converted by BeanUtil, and the action bean lets results
			// from the details screen reach this row.
			ThreadDetailsActivity.launch(getActivity(), BeanUtil.formatBean(listdata.getInfos().getTopicComments()), createPostAction(position), true);
		}
	}

	/**
	 * 更新点赞状态
	 * @param position
	 */
	protected void likeThread(int position) {
		if (!JmpUtils.requireLogin(getContext())) {
			return;
		}
		if (position > -1 && shareList.size() > position) {
			TopicAndThreadFindListReturn.TopicAndThreadFindListData postData = shareList.get(position);
			if (postData != null) {
				// The row's current is_zan state is sent along; the row itself changes only when a
				// matching event reaches onZanChanged (codes 41 and 42).
				PostActionCom.applyLikeAction(getContext(), createPostAction(position), GlobalVariable.getInstance().getUserId(), 
						postData.getInfos().getId(), "author", postData.getInfos().getAuthor_id(), postData.getInfos().getIs_zan());				
			}
		}
	}

	/**
	 * 显示popup选项
	 * @param position
	 */
	private void showPostPopup(int position) {
		if (!JmpUtils.requireLogin(getContext())) {
			return;
		}
		// The popup is not shown for the user's own posts; a null current user id would throw
		// here.
		if (isValidPosition(position) && !GlobalVariable.getInstance().getUserId().equalsIgnoreCase(shareList.get(position).getInfos().getAuthor_id())) {
			PopwinUtil.showPostPopwin(getActivity(), listView, createPostAction(position), BeanUtil.formatBean(shareList.get(position).getInfos().getTopicComments()),
					GlobalVariable.getInstance().getUserId());
		}
	}

	protected void onFavoriteChanged(boolean isSucc, int position, int action, String id, boolean silent) {
		// The event is applied only if the row at that position still has the same id, so a list
		// that shifted after a removal is not changed at the wrong row; silent suppresses the
		// toast.
		if (isSucc && isValidPosition(position) && id.equalsIgnoreCase(shareList.get(position).getInfos().getId())) {
			if (action == 11) {
				// 收藏
				if (!silent) {
					showToast(getResources().getString(R.string.action_collect_success));
				}
				shareList.get(position).getInfos().setIs_fav("1");
			} else if (action == 12) {
				// 取消收藏
				if (!silent) {
					showToast(getResources().getString(R.string.action_collect_cancel));
				}
				shareList.get(position).getInfos().setIs_fav("0");
			}
		}
	}
	
	private void onZanChanged(boolean isSucc, int position, int action, String id) {
		if (isSucc && isValidPosition(position) && isSameThread(position, id)) {
			// Each branch checks the current state first, so a repeated event cannot count twice:
			// for example, heart "7" becomes "8" on code 41, and a second 41 is ignored because
			// is_zan is already yes.
			if (action == 41 && !Util.isYes(shareList.get(position).getInfos().getIs_zan())) {
				shareList.get(position).getInfos().setIs_zan("1");
				shareList.get(position).getInfos().setHeart("" + (StringUtil.parseIntSafe(shareList.get(position).getInfos().getHeart()).intValue() + 1));
			} else if (action == 42 && Util.isYes(shareList.get(position).getInfos().getIs_zan())) {
				shareList.get(position).getInfos().setIs_zan("0");
				shareList.get(position).getInfos().setHeart("" + (StringUtil.parseIntSafe(shareList.get(position).getInfos().getHeart()).intValue() - 1));
			}
			onShareTypeSelected(position);
		}
	}
	
	private void onRepostChanged(boolean isSucc, int position, int action, String id) {
		if (isSucc && isValidPosition(position) && isSameThread(position, id)) {
			// Same guard as the like handler, using isself and the repost count: 44 only acts when
			// not yet set, 45 only when set.
			if (action == 44 && !Util.isYes(shareList.get(position).getInfos().getIsself())) {
				shareList.get(position).getInfos().setIsself("1");
				shareList.get(position).getInfos().setRepost(Util.increase(shareList.get(position).getInfos().getRepost()));
			} else if (action == 45 && Util.isYes(shareList.get(position).getInfos().getIsself())) {
				shareList.get(position).getInfos().setIsself("0");
				shareList.get(position).getInfos().setRepost(Util.decrease(shareList.get(position).getInfos().getRepost()));
			}
			onShareTypeSelected(position);
		}
	}

	private void onRepostNotified(boolean isSucc, int position, int action, String id) {
		// Code 43 has no state guard, so each matching event adds one to the repost count.
		if (isSucc && isValidPosition(position) && isSameThread(position, id) && action == 43) {
				shareList.get(position).getInfos().setRepost(Util.increase(shareList.get(position).getInfos().getRepost()));
				onShareTypeSelected(position);
		}
	}

	/**
	 * 删除帖子
	 * @param position
	 * @param threadId
	 */
	private void deleteThread(final int position, final String threadId) {
		DialogUtil.showDeleteDialog(getActivity(), new DialogUtil.DialogClickListener() {
			@Override
			public void onConfirm() {
				ThreadCom.deleteThread(getActivity(), threadId, 
						null, new Response.Listener<ActionReturn>() {
					@Override
					public void onResponse(ActionReturn result) {
						// The row is removed only when the server reports success; errors leave
						// the list unchanged (a failed request shows an error toast).
						if (result.isSuccess()) removeItemAt(position);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only a toast appears and the row stays.
						showToast(R.string.http_error);
					}
				});
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}

	private boolean isFollowable(int position){
		// True only for an in-range non-topic row when a user id is set and the author is someone
		// else.
		return shareList.size() > 0 && position >= 0 && position < shareList.size() && !"topic".equalsIgnoreCase(shareList.get(position).getType()) && GlobalVariable.getInstance().getUserId() != null && 
				!GlobalVariable.getInstance().getUserId().equalsIgnoreCase(shareList.get(position).getInfos().getAuthor_id());
	}
	/**
	 * 设置用户的关注状态
	 * @param followed
	 * @param position
	 * @param userId
	 */
	private synchronized void setUserFollowed(boolean followed, int position, String userId){
		if (!TextUtils.isEmpty(userId)) {
			// 设置自己本身
			shareList.get(position).getInfos().setUser_follow(followed ? "1" : "0");
			onShareTypeSelected(position);
			// 设置其他与此用户有关联的thread(保证列表UI关注情况一致)
			int size = shareList.size();
			for (int i = 0; i < size; i++) {
				// Rows whose state already matches are skipped, so they are not redrawn twice;
				// each row needs a non-null user_follow.
				if (userId.equalsIgnoreCase(shareList.get(i).getInfos().getAuthor_id()) && !shareList.get(i).getInfos().getUser_follow().equalsIgnoreCase(followed ? "1" : "0")) {
					shareList.get(i).getInfos().setUser_follow(followed ? "1" : "0");
					onShareTypeSelected(i);
				}
			}
		}
	}

	private void toggleFollow(int position){
		TopicAndThreadFindListData data = shareList.get(position);
		if (data != null) {
			// Only "1" counts as followed; any other value leads to a follow request.
			if (data.getInfos().getUser_follow().equals("1")) {
				unfollowUser(position);
			} else {
				followUser(position);
			}

		}
	}
	
	/**
	 * 移除列表项
	 * @param position
	 */
	private void removeItemAt(int position) {
		// shareList itself is shortened only in onItemRemoved, the delete listener registered on
		// listView2.
		listView2.deleteItem(position);
	}
	
	@Override
	public void onItemRemoved(int position, View view) {
		// Out-of-range positions are ignored, so the list and adapter stay unchanged.
		if (isValidPosition(position)) {
			shareList.remove(position);
			adapter.refresh();
		}
	}

	private void openEssenceTopic(String topicId, String topicName) {
		if (!StringUtil.isEmpty(topicId)) {
			Intent intent = new Intent(getActivity(), TopicDetailsActivity.class);
			intent.putExtra("topic_id", topicId);
			// Essence topics open with a fixed title and the "ess" sort instead of the topic's own
			// name.
			intent.putExtra("topic_name", "往日的火柴");	
			intent.putExtra("sort", "ess");
			
			getActivity().startActivity(intent);
		}
	}

	private void followUser(int position){
		if (!JmpUtils.requireLoginWithTarget(getActivity(), getString(R.string.login_tips_person))) {
			return;
		}
		if (isFollowable(position)) {
			String targetId = shareList.get(position).getInfos().getAuthor_id();
			// The tag map carries the position and author id back to onFollowResult and
			// onUnfollowResult.
			HashMap<String, Object> tag = new HashMap<String, Object>();
			tag.put(UserRelationUtils.KEY_POSITION, position);
			tag.put(UserRelationUtils.KEY_USER_ID, targetId);
			UserRelationUtils.follow(this, targetId, tag, this);
		}
	}
	/**
	 * 取消关注
	 * @param position
	 */
	private void unfollowUser(int position) {
		if (!JmpUtils.requireLoginWithTarget(getActivity(), getString(R.string.login_tips_person))) {
			return;
		}
		if (isFollowable(position)) {
			String targetId = shareList.get(position).getInfos().getAuthor_id();
			HashMap<String, Object> tag = new HashMap<String, Object>();
			tag.put(UserRelationUtils.KEY_POSITION, position);
			tag.put(UserRelationUtils.KEY_USER_ID, targetId);
			UserRelationUtils.unfollow(this, targetId, tag, this);
		}
	}

	
	@Override
	public void onFollowResult(boolean succ, HashMap<String, Object> tag, String msg) {
		if (succ) {
			// Any exception while reading the tag or updating rows is swallowed, so the toast
			// below still shows.
			try {
				String targetId = (String) tag.get(UserRelationUtils.KEY_USER_ID);
				setUserFollowed(true, (Integer) tag.get(UserRelationUtils.KEY_POSITION), targetId);
			} catch (Exception e) {
			}
		}
		im.utils.Utils.showToast(msg);
	}

	@Override
	public void onUnfollowResult(boolean succ, HashMap<String, Object> tag, String msg) {
		if (succ) {
			try {
				String targetId = (String) tag.get(UserRelationUtils.KEY_USER_ID);
				setUserFollowed(false, (Integer) tag.get(UserRelationUtils.KEY_POSITION), targetId);
			} catch (Exception e) {
			}
		}
		im.utils.Utils.showToast(msg);
	}
	
	private boolean isValidPosition(int position){
		// Valid means 0 through size - 1 of a non-null shareList.
		return shareList != null && position > -1 && position < shareList.size();
	}
	private boolean isTopicItem(int position){
		return "topic".equalsIgnoreCase(shareList.get(position).getType());
	}
	
	private boolean isSameThread(int position, String threadId){
		// The row's id must be non-null; comparison ignores case.
		return shareList.get(position).getInfos().getId().equalsIgnoreCase(threadId);
	}
	
	public PostActionBean createPostAction(int position) {
		return new PostActionBean(position, getModuleId());
	}
	
	public int getModuleId() {
		// onPostEvent accepts this module id and the next one (70 and 71).
		return 70;
	}
	
	/**
	 * 处理post事件
	 * @param postEvent
	 */
	public void onPostEvent(PostEvent postEvent) {
		if (postEvent == null || postEvent.bean == null) {
			return;
		}
		PostActionBean action = postEvent.getBean();
		// Events from any other module are dropped, since their positions refer to other lists.
		if (action.getModule() != getModuleId() && action.getModule() != (getModuleId() + 1)) {
			return;
		}

		// The row is checked again inside each handler; a null row ends processing here.
		if (!isValidPosition(action.getPosition()) || shareList.get(action.getPosition()) == null) {
			return;
		}
		switch (action.getAction()) {
		case 11:
		case 12:
			onFavoriteChanged(postEvent.success, action.getPosition(), action.getAction(), action.getId(), postEvent.isSilent());
			break;
		case 41:
		case 42:
			onZanChanged(postEvent.success, action.getPosition(), action.getAction(), action.getId());
			break;
		case 44:
		case 45:
			onRepostChanged(postEvent.success, action.getPosition(), action.getAction(), action.getId());
			break;
		case 43:
			onRepostNotified(postEvent.success, action.getPosition(), action.getAction(), action.getId());
			break;
		// Codes 71 and 72 both remove the row, and only when its id still matches the event.
		case 71:
			if (postEvent.success && isValidPosition(action.getPosition()) && isSameThread(action.getPosition(), action.getId())) {
				removeItemAt(action.getPosition());
			}
			break;
		case 72: {
			if (postEvent.success && isValidPosition(action.getPosition()) && isSameThread(action.getPosition(), action.getId())) {
				removeItemAt(action.getPosition());
			}
			break;
		}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// From here until onResume, incoming events are queued rather than applied.
		postRefreshUtil.setActive(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		postRefreshUtil.setActive(true);
		postRefreshUtil.setPostUpdateCallBack(postUpdateCallBack);
		// Queued events replay through postUpdateCallBack into onPostEvent, then a full notify
		// redraws rows that changed while they were off screen.
		if (postRefreshUtil.hasPendingEvents()) {
			postRefreshUtil.dispatchPendingEvents();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * EventBus delivers HuoChaiPostEvent to this method by its onEvent name once register has run
	 * in onCreate.
	 */
	public void onEvent(final HuoChaiPostEvent postEvent) {
		if (postRefreshUtil.isActive()) {
			onPostEvent(postEvent);
		} else {
			postRefreshUtil.addPendingEvent(postEvent);
		}
	}
	
	private PostRefreshUtil.PostUpdateCallBack postUpdateCallBack = new PostRefreshUtil.PostUpdateCallBack() {
		@Override
		public void onPostUpdate(PostEvent event) {
			onPostEvent(event);
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 清除threadId
		MessageRefreshService.threadId = null;

		if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
	}
}

package cc.raltanix.app.ui.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.models.CheckVersionReturn;
import cc.raltanix.app.models.MessageRefreshBean;
import cc.raltanix.app.network.com.AppCom;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.receiver.NetStateReceiver;
import cc.raltanix.app.receiver.push.PushTagUtil;
import cc.raltanix.app.services.MessageRefreshService;
import cc.raltanix.app.services.music.MusicPlayerService;
import cc.raltanix.app.ui.common.activity.BaseFragmentActivity;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.ui.community.box.CommunityBoxFragment;
import cc.raltanix.app.ui.community.feed.CommunityFeedFragment;
import cc.raltanix.app.ui.community.message.CommunityMsgFragment;
import cc.raltanix.app.ui.community.person.CommunityPersonFragment;
import cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2;
import cc.raltanix.app.utils.CLog;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.umengcount.UmengCountUtil;
import cc.raltanix.app.view.custompopwin.CheckVersionPopwin;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.widget.FlowRadioGroup;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import de.greenrobot.event.EventBus;

import im.bean.ConvType;
import im.event.IMMsgCountChangeEvent;
import im.im.data.bean.RoomBean;
import im.im.data.db.greendao.TMsgsTable;
import im.im.data.db.greendao.TRoomsTable;
import im.im.manage.ChatManager;
import im.utils.JmpUtils;
import im.utils.NetAsyncTask;
import im.utils.preference.Settings;

import java.util.ArrayList;
import java.util.List;

public class CommunityMainActivity extends BaseFragmentActivity {

	private NetStateReceiver netStateReceiver;
	/**
	 * Static, so a pending exit is shared by every instance of this activity.
	 */
	private static Boolean exitPending = false;

	public static void startMessagePage(Context context) {
		startPage(context, INDEX_MESSAGE, null);
	}

	public static void startNewTask(Context context, int page,
			CheckVersionReturn.VersionData versionData) {
		if (JmpUtils.requireLogin(context)) {
			Intent intent = new Intent();
			intent.setClass(context, CommunityMainActivity.class);
			intent.putExtra("EXTRA_PAGE", page);
			if (versionData != null) {
				intent.putExtra("EXTRA_VERSIONDATA", versionData);
			}
			// Reuses a running instance, which receives the page through onNewIntent instead of a
			// new activity being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
	}

	public static void startPage(Context context, int page,
			CheckVersionReturn.VersionData versionData) {
		if (!JmpUtils.requireLogin(context)) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, CommunityMainActivity.class);
		intent.putExtra("EXTRA_PAGE", page);
		if (versionData != null) {
			intent.putExtra("EXTRA_VERSIONDATA", versionData);
		}
		context.startActivity(intent);
	}

	// 启动社群页面并展开表情面板
	public static void startSmiling(Context context) {
		if (JmpUtils.requireLogin(context)) {
			Intent intent = new Intent();
			intent.setClass(context, CommunityMainActivity.class);
			intent.putExtra("EXTRA_OPENSMILING", true);
			// NEW_TASK lets a non-activity context start this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	private int themeMode;

	private static final int INDEX_FRIEND = 0;
	private static final int INDEX_FIND = 1;
	/* 消息 */
	private static final int INDEX_MESSAGE = 2;
	private static final int INDEX_BOX = 3;
	private static final int INDEX_PERSON = 4;

	private ImageView findDot;
	private ImageView friendDot;

	private FlowRadioGroup tabRadioGroup;
	private FragmentManager fragmentManager;

	// 刷新用户信息的时间间隔（毫秒）
	private final int refreshIntervalMs = 60000;
	private ImageView messageDot;
	private BaseFragment[] fragments = new BaseFragment[5];
	private int messageCount = 0;
	private int findCount = 0;
	private int friendCount = 0;
	private int currentPage = -1;
	private boolean shouldShowFriendTab = true;
	private boolean initialized = false;
	private long lastStopTime = 0;
	private CommunityMsgFragment msgFragment;
	private CommunityPersonFragment personFragment;
	private EventBus eventBus = EventBus.getDefault();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// avoid fragment recreated
		if (savedInstanceState != null) {
			// The support library would otherwise restore the old tab fragments on recreation,
			// while the fragments array starts empty. Each tab would then be added a second time
			// on top of the restored copy.
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);

		if (!JmpUtils.requireLogin(this)) {
			this.finish();
			return;
		}

		initSdkAndViews();
		initContentView();

		// Delayed 3000 ms so the version popup and push-tag refresh do not compete with the first
		// layout.
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				showVersionPopup();
				registerPushTag();
			}
		}, 3000);
	}

	private void initSdkAndViews() {
		ShareSDK.initSDK(this.getApplicationContext());
		initFragmentManager();
		registerReceivers();
		startServices();

		startRoomCheck();
	}

	private void initFragmentManager() {
		fragmentManager = getSupportFragmentManager();
		themeMode = SharePreferenceUtil.getSettingReadMode(getActivityContext());
	}

	private void registerReceivers() {
		registerBroadcastReceivers();
		registerNetReceiver();
	}

	private void startServices() {
		if (!MusicPlayerService.isRunning()) {
			startService(new Intent(this, MusicPlayerService.class));
		}
		startService(new Intent(this, MessageRefreshService.class));
	}

	protected void initContentView() {
		int theme = NightModeUtils.getInstance().getThemeRes();
		setTheme(theme);

		setContentView(R.layout.community_main_activity_layout);

		findViews();
		refreshMessageDot();
	}

	private FlowRadioGroup.OnCheckedChangeListener checkedListener = new FlowRadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged2(FlowRadioGroup group, int checkedId) {
			// Tapping the friend, message or box tab while it is already shown reloads it. Topic
			// and person are only selected.
			switch (checkedId) {
			case R.id.community_main_tab_rdoBtn_friend:
				if (currentPage == INDEX_FRIEND) {
					reloadFragment(INDEX_FRIEND);
				} else {
					selectTab(INDEX_FRIEND);
				}
				if (shouldShowFriendTab) {
					reportPageView(INDEX_FRIEND);
				}
				shouldShowFriendTab = true;
				break;
			case R.id.community_main_tab_rdoBtn_topic:// 话题
				selectTab(INDEX_FIND);
				reportPageView(INDEX_FIND);
				break;
			case R.id.community_main_tab_rdoBtn_message:
				if (currentPage == INDEX_MESSAGE) {
					reloadFragment(INDEX_MESSAGE);
				} else {
					selectTab(INDEX_MESSAGE);
				}
				reportPageView(INDEX_MESSAGE);
				break;
			case R.id.community_main_tab_rdoBtn_find:
				if (currentPage == INDEX_BOX) {
					reloadFragment(INDEX_BOX);
				} else {
					selectTab(INDEX_BOX);
				}
				reportPageView(INDEX_BOX);
				break;
			case R.id.community_main_tab_rdoBtn_person:// 个人
				selectTab(INDEX_PERSON);
				reportPageView(INDEX_PERSON);
				break;
			default:
				selectTab(INDEX_FIND);
				break;
			}
		}

		// Called when an already checked button is tapped again, so the friend and box tabs can
		// reload.
		@Override
		public void onRadioButtonChecked(int checkedId) {
			switch (checkedId) {
			case R.id.community_main_tab_rdoBtn_friend:
				if (currentPage == INDEX_FRIEND) {
					reloadFragment(INDEX_FRIEND);
				}
				break;
			case R.id.community_main_tab_rdoBtn_find:
				if (currentPage == INDEX_BOX) {
					reloadFragment(INDEX_BOX);
				}
				break;
			default:
				break;
			}
		}
	};

	private void findViews() {
		tabRadioGroup = (FlowRadioGroup) findViewById(R.id.community_main_tab_radiogroup);
		tabRadioGroup.setOnCheckedChangeListener(checkedListener);
		findDot = (ImageView) findViewById(R.id.community_main_tab_img_dot_find);
		friendDot = (ImageView) findViewById(R.id.community_main_tab_img_dot_friend);
		messageDot = (ImageView) findViewById(R.id.community_main_tab_img_dot_message);
		messageDot
				.setImageResource(NightModeUtils.getInstance().pickByMode(
						R.drawable.community_main_message_dots,
						R.drawable.community_main_message_dots_night));
		findDot.setImageResource(NightModeUtils.getInstance().pickByMode(
				R.drawable.community_main_message_dots,
				R.drawable.community_main_message_dots_night));

		/* 设置社群默认选中*/
		if (initialized) {
			initialized = true;
			// Only true after onResume's first pass, that is, when views are rebuilt for a theme
			// change. The checked tab is then re-applied to the new radio group.
			int viewPage = INDEX_FRIEND;
			if (currentPage > -1) {
				viewPage = currentPage;
			} else if (getIntentPage() > -1) {
				viewPage = getIntentPage();
			}

			// Reset so selectTab does not return early for the page that was already showing.
			currentPage = -1;
			tabRadioGroup.getRadioButtonAt(viewPage).setChecked(true);
		}
	}

	public int getIntentPage() {
		return parsePage(this.getIntent());
	}

	public int parsePage(Intent intent) {
		int pageIndex = -1;
		if (intent != null) {
			pageIndex = intent.getIntExtra("EXTRA_PAGE", -1);
		}
		// Range check
		if (pageIndex < 0 || pageIndex >= fragments.length) {
			// Valid pages are 0 to 4. -1 means "no page requested".
			pageIndex = -1;
		}

		return pageIndex;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Chooses the first tab only once. The order is the page already shown, then EXTRA_PAGE,
		// then the friend tab.
		if (!initialized) {
			initialized = true;
			int viewPage = INDEX_FRIEND;
			if (currentPage > -1) {
				viewPage = currentPage;
			} else if (getIntentPage() > -1) {
				viewPage = getIntentPage();
			}

			currentPage = -1;
			tabRadioGroup.getRadioButtonAt(viewPage).setChecked(true);
		}
		if (!JmpUtils.requireLogin(this)) {
			this.finish();
			return;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			int viewPage = parsePage(intent);
			// Checking the radio button fires the listener, which calls selectTab for the new
			// page.
			if (viewPage > -1 && viewPage != currentPage) {
				reloadFragment(viewPage);
				if (null != tabRadioGroup) {
					tabRadioGroup.getRadioButtonAt(viewPage).setChecked(true);
				}
			}
		}
	}

	/**
	 * Removes the fragments through a transaction and drops the reference.
	 */
	private void detachFragments() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			BaseFragment fragment = fragments[i];
			if (fragment != null) {
				transaction.remove(fragment);
				fragments[i] = null;
			}
		}
		transaction.commitAllowingStateLoss();
	}

	// Detect theme change and refresh async options and UI
	private void refreshForThemeChange() {
		int newMode = SharePreferenceUtil.getSettingReadMode(getActivityContext());
		if (themeMode != newMode) {
			themeMode = newMode;

			MatchBoxInfos.ImageLoaderOptions.resetFallbackOptions();
			detachFragments();

			// detachFragments emptied the array, so every tab is recreated with the new theme on
			// its next selection.
			initContentView();
			// The dots belong to the new content view and start from the layout defaults. They are
			// re-applied from the cached counts.
			updateFriendDot(friendCount);
			updateMessageBadge(messageCount);
			updateFindDot(findCount);
		}
	}

	private void releaseStaticFragments() {
		CommunityTopicFindFragment2.releaseStatic();

		CommunityBoxFragment.clearThreads();

		CommunityPersonFragment.releaseStatic(); // 个人
	}

	private void showVersionPopup() {
		if (getIntent().getSerializableExtra("EXTRA_VERSIONDATA") != null) {// 版本更新
			try {
				final CheckVersionReturn.VersionData versionData = (CheckVersionReturn.VersionData) getIntent()
						.getSerializableExtra("EXTRA_VERSIONDATA");
				final CheckVersionPopwin popwin = new CheckVersionPopwin(this,
						versionData, true);
				popwin.setOnButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.checkversion_sure:
							popwin.startUpdate();
							popwin.dismiss();
							break;
						case R.id.checkversion_ignore:
							// 忽略最近更新
							popwin.dismiss();

							// "Ignore" stores the version code together with the current time in
							// seconds.
							SharePreferenceUtil
									.setVersionIgnoreCode(
											getApplicationContext(),
											Integer.valueOf(versionData
													.getCode()));
							SharePreferenceUtil
									.setVersionIgnoreTime(
											getApplicationContext(),
											System.currentTimeMillis() / 1000);
							break;
						case R.id.checkversion_cancel:
							// 取消
							SharePreferenceUtil
									.setVersionIgnoreCode(
											getApplicationContext(),
											Integer.valueOf(versionData
													.getCode()));
							// "Cancel" stores the same code with a time of 0.
							SharePreferenceUtil.setVersionIgnoreTime(
									getApplicationContext(), 0L);
							popwin.dismiss();
							break;
						default:
							break;
						}
					}
				});
				popwin.showAtLocation(
						(View) findViewById(R.id.community_main_find_rootlayout),
						Gravity.CENTER, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注册标签
	 * */
	private void registerPushTag() {
		PushTagUtil tagUtil = new PushTagUtil();
		tagUtil.refreshTags(getActivityContext());
	}

	private void registerNetReceiver() {
		if (netStateReceiver == null) {
			netStateReceiver = new NetStateReceiver();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netStateReceiver, filter);
		// Called once directly with a null intent so the current connectivity is handled without
		// waiting for a broadcast.
		netStateReceiver.onReceive(this, null);
	}

	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("ACTION_REFRESH_MSGCOUNT".equals(action)) {
					try {
						// The nested getters can throw while the refresh bean is not loaded yet,
						// so the catch skips the update.
						updateMessageBadge(GlobalVariable.getInstance()
								.getMessageRefreshBean().getData()
								.getMsgCount().getTotal());
						// 通知其他页面消息数
						eventBus.post(GlobalVariable.getInstance()
								.getMessageRefreshBean().getData()
								.getMsgCount());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("ACTION_REFRESH_SQUAREMSGCOUNT"
						.equals(action)) {
					// -1 means "no value". 0 hides the dot.
					int diff = GlobalVariable.getInstance()
							.getMessageRefreshBean().getData()
							.getSquareMsgCount();
					if (diff > -1) {
						updateFindDot(diff);
					}
				} else if ("ACTION_REFRESH_FRIENDCOUNT"
						.equals(action)) {
					int diff = GlobalVariable.getInstance()
							.getMessageRefreshBean().getData().getFriendCount();
					if (diff > -1) {
						updateFriendDot(diff);
					}
				} else if ("ACTION_LOGIN_SUCCESS".equals(action)) {
					refreshFragments(false);
				} else if ("ACTION_REGIST_LOGIN_SUCCESS"
						.equals(action)) {
					refreshFragments(true);
				} else if ("ACTION_LOGOUT".equals(action)) {
					CommunityMainActivity.this.finish();
				}
			}
		}
	};

	private void registerBroadcastReceivers() {
		if (msgReceiver != null) {
			// 确保消息刷新服务已启动
			startService(new Intent(this, MessageRefreshService.class));
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_LOGIN_SUCCESS");
			filter.addAction("ACTION_REGIST_LOGIN_SUCCESS");
			filter.addAction("ACTION_LOGOUT");
			filter.addAction("ACTION_REFRESH_FRIENDCOUNT");
			filter.addAction("ACTION_REFRESH_SQUAREMSGCOUNT");
			filter.addAction("ACTION_REFRESH_MSGCOUNT");
			LocalBroadcastManager.getInstance(this).registerReceiver(
					msgReceiver, filter);
		}
	}

	private void refreshFragments(boolean onRegist) {
		for (BaseFragment fragment : fragments) {
			if (fragment != null) {
				try {
					fragment.onLoadData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (onRegist) {
			// 如果注册成功,进入社群首页为关注tab。
			if (!tabRadioGroup.getRadioButtonAt(INDEX_FRIEND).isChecked()) {
				// After registration the user lands on the friend tab.
				tabRadioGroup.getRadioButtonAt(INDEX_FRIEND).setChecked(true);
			}
		}
	}

	private void reloadFragment(int index) {
		BaseFragment fragment = fragments[index];
		if (fragment != null) {
			fragment.onRestoreState(null);
		}
	}

	private void selectTab(int index) {
		if (currentPage == index) {
			return;
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Hide fragment other fragments
		for (int i = 0; i < fragments.length; i++) {
			BaseFragment fragment = fragments[i];
			if (i != index && fragment != null) {
				transaction.hide(fragment);
			}
		}
		// With -1 every fragment is hidden and none is shown.
		if (index != -1) {
			currentPage = index;
			// Select the new
			BaseFragment selectedFragment = fragments[index];
			// Fragments are created lazily on the first selection and then kept in the array.
			if (selectedFragment == null) {
				selectedFragment = createFragment(index);
				fragments[index] = selectedFragment;
				transaction.add(R.id.community_main_content, selectedFragment);
			}
			transaction.show(selectedFragment);
		}
		// Tab switches can come from broadcasts or onNewIntent after state is saved. This commit
		// does not throw then, but the change may be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	private BaseFragment createFragment(int index) {
		BaseFragment selectedFragment = null;
		switch (index) {
		case INDEX_FRIEND:
			selectedFragment = CommunityFeedFragment
					.newInstance(getIntent().getBooleanExtra(
							"EXTRA_OPENSMILING", false));
			break;
		case INDEX_FIND:
			selectedFragment = new CommunityTopicFindFragment2();
			break;
		// 消息
		case INDEX_MESSAGE:
			msgFragment = new CommunityMsgFragment();
			// The message fragment receives the message-count events that msgReceiver posts.
			if (EventBus.getDefault().isRegistered(msgFragment) == false) {
				EventBus.getDefault().register(msgFragment);
			}
			selectedFragment = msgFragment;
			break;
		case INDEX_BOX:
			selectedFragment = new CommunityBoxFragment();
			break;
		case INDEX_PERSON:
			personFragment = CommunityPersonFragment.newInstance();
			selectedFragment = personFragment;
			break;
		default:
			selectedFragment = CommunityFeedFragment
					.newInstance(getIntent().getBooleanExtra(
							"EXTRA_OPENSMILING", false));
			break;
		}
		return selectedFragment;
	}

	@SuppressWarnings("incomplete-switch")
	private void reportPageView(int index) {
		switch (index) {
		case INDEX_FRIEND:
			UmengCountUtil.getInstance(getActivityContext()).countFriendTab();
			break;
		case INDEX_FIND:
			UmengCountUtil.getInstance(getActivityContext()).countTopicTab();
			break;
		case INDEX_BOX:
			UmengCountUtil.getInstance(getActivityContext()).countBoxTab();
			break;
		case INDEX_PERSON:
			UmengCountUtil.getInstance(getActivityContext()).countPersonTab();
			break;
		}
	}

	/**
	 * Shown when there is a count or when the display mode is above 0. Both must be 0 or below to
	 * hide it.
	 */
	private synchronized void updateMessageBadge(int count) {
		if (count <= 0 && GlobalVariable.getInstance().getDisplayMode() <= 0) {
			messageDot.setVisibility(View.GONE);
		} else {
			messageDot.setVisibility(View.VISIBLE);
		}
		messageCount = count;
	}

	private synchronized void refreshMessageDot() {
		if (messageCount <= 0 && GlobalVariable.getInstance().getDisplayMode() <= 0) {
			messageDot.setVisibility(View.GONE);
		} else {
			messageDot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only exactly 0 hides the dot.
	 */
	private void updateFindDot(int count) {
		findCount = count;
		if (count == 0) {
			findDot.setVisibility(View.GONE);
		} else {
			findDot.setVisibility(View.VISIBLE);
		}
	}

	private void updateFriendDot(int count) {
		friendCount = count;
		if (count == 0) {
			friendDot.setVisibility(View.GONE);
		} else {
			friendDot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新消息UI
	 * **/
	public void onEvent(MessageRefreshBean.DataEntity.MsgCountEntity bCountEntity) {
		if (bCountEntity != null) {
			updateMessageBadge(bCountEntity.getTotal());
		}
	}

	public void onEvent(IMMsgCountChangeEvent event) {
		if (event != null) {
			refreshMessageDot();
		}
	}

	private void showExitDialog() {

		DialogUtil.showDialog(this, new DialogUtil.DialogClickListener() {

			@Override
			public void onCancel() {
				// Keeps music playing in the background instead of closing the activity.
				CommunityMainActivity.this.moveTaskToBack(false);

			}

			@Override
			public void onConfirm() {
				if (MusicPlayerService.isRunning()) {
					stopService(new Intent(CommunityMainActivity.this, MusicPlayerService.class));
				}

				refreshAppToken();
				// The 100 ms delay gives refreshAppToken's request a moment to start before
				// finish.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 100);
			}
		}, getString(R.string.ac_main_playing), null,
				getString(R.string.ac_main_playinbackground),
				getString(R.string.ac_main_exit_completely));
	}

	private void refreshAppToken() {
		String uid = GlobalVariable.getInstance().getUserId();
		// shutdownApp is called only when no user id is set.
		if (TextUtils.isEmpty(uid)) {
			AppCom.shutdownApp(CommunityMainActivity.this, null,
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError e) {
							CLog.error(CLog.TAG, e.getLocalizedMessage());
						}
					});
		}
	}

	private void refreshUserIfStale(long now, long last) {
		// Elapsed-realtime milliseconds. For example, stopping at 100000 and restarting at 170000
		// gives 70000 > 60000, so user info is refreshed.
		if ((now - last) > refreshIntervalMs) {
			UserCom.refreshUserInfo(this, GlobalVariable.getInstance().getUserId(), null,
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							CLog.error(CLog.TAG, error.getLocalizedMessage());
						}
					});
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
		if (eventBus.isRegistered(this) == false) {
			eventBus.register(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		lastStopTime = SystemClock.elapsedRealtime();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		long now = SystemClock.elapsedRealtime();
		refreshUserIfStale(now, lastStopTime);
	}

	private Handler handler = new Handler();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int selectTab = tabRadioGroup.getCheckedRadioButtonId();
			if (selectTab == R.id.community_main_tab_rdoBtn_person) {
				// The person tab gets the first chance to consume back.
				if (personFragment.backHandler != null
						&& personFragment.backHandler.handleBack()) {
					return true;
				}

			}
			if (selectTab != R.id.community_main_tab_rdoBtn_friend) {// 当前页面不是关注页时
				// Keeps the friend tab's analytics count from firing for this programmatic switch.
				// The listener sets the flag back to true.
				shouldShowFriendTab = false;
				tabRadioGroup.getRadioButtonAt(INDEX_FRIEND).setChecked(true);
				return true;
			} else { // 当前页面是关注页
				if (MusicPlayerService.isPlaying()) {
					showExitDialog();
					return true;
				}

				// Two back presses within 2000 ms are needed to exit. The first only shows the
				// toast and arms the flag.
				if (!exitPending) {
					exitPending = true;
					Toast.makeText(this, getString(R.string.ac_main_exit),
							Toast.LENGTH_SHORT).show();

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							exitPending = false;
						}
					}, 2000);
					return false;
				} else {
					// On the second press within the window, the event falls through to super,
					// which closes the activity.
					refreshAppToken();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1000 goes only to the person tab (index 4). Request 100 with RESULT_OK rebuilds
		// the UI for the new read mode. Any other request goes to every created fragment.
		if (requestCode == 1000) {
			if (fragments[4] != null) {
				fragments[INDEX_PERSON].onActivityResult(requestCode,
						resultCode, data);
			}
		} else if (requestCode == 100) {
			// 晚间模式切换后要刷新UI
			if (resultCode == RESULT_OK) {
				refreshForThemeChange();
			}
		} else {
			for (int i = 0; i < fragments.length; i++) {
				if (fragments[i] != null) {
					fragments[i].onActivityResult(requestCode, resultCode, data);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the registrations made in onCreate. The network receiver is nulled so it is
		// unregistered only once.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(msgReceiver);
		if (netStateReceiver != null) {
			unregisterReceiver(netStateReceiver);
			netStateReceiver = null;
		}
		releaseStaticFragments();

		// Stop msg service and music service
		stopService(new Intent(this, MessageRefreshService.class));
		if (MusicPlayerService.isRunning()) {
			stopService(new Intent(this, MusicPlayerService.class));
		}
		// 取消事件的注册
		eventBus.unregister(this);
		// 清除社群页面的引导
		if (SharePreferenceUtil.isSettingGuideFriend(this.getApplicationContext()))
			SharePreferenceUtil.setSettingGuideFriend(this
					.getApplicationContext());
	}

	private boolean pendingRoomCheck;

	private void startRoomCheck() {
		// Runs only while the stored conversation-check flag is 1. The flag is reset to 0 further
		// down, so the check normally happens once.
		if (Settings.getConvCheckFlag() == 1) {
			pendingRoomCheck = true;
			new NetAsyncTask(MatchBoxActivityManager.appContext, false) {
				@Override
				protected void doInBack() throws Exception {
					checkConversations();
				}

				@Override
				protected void onPost(Exception e) {
				}
			}.execute();
		}
	}

	private List<RoomBean> rooms;
	private void checkConversations() {
		rooms = TRoomsTable.queryAllRooms();
		if (rooms != null && rooms.size() > 0) {
			ChatManager.getInstance().openWithCurrentUser(
					new ChatManager.getAVIMClientCallBack() {
						@Override
						public void onOpened(AVIMClient client) {
							if (client == null) {
								pendingRoomCheck = false;
							} else {
								checkRoomConvId(client);
							}
						}
					});
			// The flag is cleared right after the client is requested. If onOpened has already
			// reported a null client and cleared pendingRoomCheck, the flag stays at 1 and the
			// check runs again on a later start.
			if (pendingRoomCheck)
				Settings.setConvCheckFlag(0);
		}
	}

	// 逐个校验本地单聊房间的会话ID，与服务端不一致时更新本地表
	private void checkRoomConvId(final AVIMClient client) {
		if (rooms != null) {
			if (rooms.size() == 0 || null == client) {
				return;
			}
			final RoomBean room = rooms.get(0);
			rooms.remove(0);
			if (room != null && !TextUtils.isEmpty(room.getUserId())) {
				try {
					// Both the other user and the current user must be members. Only single-chat
					// conversations count, and the most recently updated one is taken.
					final List<String> ids = new ArrayList<String>();
					ids.add(room.getUserId());
					ids.add(GlobalVariable.getInstance().getUserId());
					final AVIMConversationQuery apiQuery = client.getQuery();
					if (apiQuery != null) {
					apiQuery.withMembers(ids);
					apiQuery.whereEqualTo("attr.type",
							ConvType.Single.getValue());
					apiQuery.orderByDescending("updatedAt");
					apiQuery.setQueryPolicy(AVQuery.CachePolicy.NETWORK_ONLY);
					apiQuery.findInBackground(new AVIMConversationQueryCallback() {

						@Override
						public void done(List<AVIMConversation> convs,
								AVIMException e) {
							// Moves on to the next room before handling this result, so a failure
							// here does not stop the remaining rooms.
							checkRoomConvId(client);
							if (e != null) {
								CLog.debug("checkConvId", "查询失败", null);
								Settings.setConvCheckFlag(0);
							} else {
								if (convs.size() > 0) {
									AVIMConversation conv = convs.get(0);
									if (conv.getAttribute("type") != null) {
										// Only a room that already has a local conversation id is
										// rewritten. Rooms and messages are updated with the same
										// old/new pair, so messages keep pointing at their room.
										if (!TextUtils.isEmpty(room.getConvId()) && !room.getConvId().equals(conv.getConversationId())) {
											TRoomsTable.updateConvId(room.getConvId(), conv.getConversationId());
											TMsgsTable.updateConversationId(room.getConvId(), conv.getConversationId());
										}
									}
								}
							}
						}
					});
					}else{
						// With no query object this room is skipped. The flag is still cleared so
						// the check is not retried.
						Settings.setConvCheckFlag(0);
						checkRoomConvId(client);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				checkRoomConvId(client);
			}
		}
	}
}

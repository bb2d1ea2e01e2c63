/*
 * Shows a swipeable home feed of music, article, poetry, topic and ad pages, loaded from the
 * server or from a local database cache. Data comes in through fetchHomeData (network, parsed
 * asynchronously) or loadCachedHomeData. It then passes through SaveDataRunnable, which rebuilds
 * the fragment list with showHomeData, installs a fresh adapter, may rewrite the cache, and
 * signals the handler to clear the loading state. homeData, fragments, positionById and pageById
 * are shared state rebuilt together on each load, and EventBus like and share events patch
 * counters in homeData by data index. Back navigation opens the community page first when the
 * screen was launched from the welcome flow.
 */
package cc.raltanix.app.ui.homepage;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.CheckVersionReturn;
import cc.raltanix.app.models.HomePageDataInfo;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.services.music.MusicInfo;
import cc.raltanix.app.services.music.MusicPlayerService;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.homepage.db.HomePageDataInfoDao;
import cc.raltanix.app.ui.homepage.event.HomePageLikeEvent;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NetworkUtil;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.json.MJsonUtil;
import cc.raltanix.app.view.MyViewPager;
import cc.raltanix.app.view.interfaces.IHomePageCallBack;
import cc.raltanix.app.view.sharepopwin.ShareEvent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageFragmentActivity extends HomePageBaseFragmentActivity implements MyViewPager.IHomeDataRefreshCallBack, IHomePageCallBack{
	private MyViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	private RelativeLayout reloadLayout;
	private ImageView loadingImage;
	private HomePageDataReturn homeData;
	private String type;
	private String targetId;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Maps an item id to its index in homeData's data list, so share events that carry only an id
	 * can find the item.
	 */
	private HashMap<String, Integer> positionById = new HashMap<String, Integer>();
	/**
	 * Maps an item id to its pager page index. This differs from the data index when an item of an
	 * unrecognised type gets no fragment: for data [article, video, music], the music item has
	 * index 2 but page 1.
	 */
	private HashMap<String, Integer> pageById = new HashMap<String, Integer>();
	/**
	 * Ids of music items in feed order; a music fragment's musicUrlIndex is its position both here
	 * and in musicList.
	 */
	private ArrayList<String> musicIds = new ArrayList<String>();
	public ArrayList<MusicInfo> musicList = new ArrayList<MusicInfo>();
	/**
	 * Page to open after the next adapter setup, set by restoreCurrentPosition; 0 doubles as "no
	 * target".
	 */
	private int pendingPosition = 0;
	private boolean startedFromWelcome = false;
/**
 * Selects the full-screen first-loading indicator for the first request only; later requests use
 * the small progress indicator.
 */
private boolean firstLoad = true;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		android.os.Process.setThreadPriority(android.os.Process.myTid(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
		setContentLayout(R.layout.homepage_fragment_layout);
		setLeftIcon(NightModeUtils.getInstance().getLogoRes());
		initTitleBar();
		setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());
		setProgressVisibility(View.GONE);
		if(NightModeUtils.getInstance().isNightModeSaved(getActivityContext())){
			applyNightMode();
		}
		// id and type pick the item to open once data is shown; setupPagerAdapter clears them
		// after applying them.
		targetId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		startedFromWelcome = getIntent().getBooleanExtra("isStartFromWelcomeActivity", false);
		viewPager = (MyViewPager)findViewById(R.id.homepage_fragment_viewpager);
		ImageView imgView = (ImageView)findViewById(R.id.homepage_fragment_img_refresh);
		imgView.setImageResource(NightModeUtils.getInstance().pickByMode(R.drawable.left_refresh_bg, R.drawable.left_refresh_bg_night));
		viewPager.setRefreshImageView(imgView);
		TextView tvTips = (TextView)findViewById(R.id.homepage_fragment_tv_tips);
		viewPager.setRefreshTextView(tvTips);
		viewPager.setHomePageRefreshCallBack(this);
		viewPager.setOffscreenPageLimit(2);
		loadingImage = (ImageView)findViewById(R.id.homepage_fragment_img_loading);
		AnimationDrawable animDrawable =  (AnimationDrawable)loadingImage.getDrawable();
		animDrawable.start();
		reloadLayout = (RelativeLayout)findViewById(R.id.homepage_fragment_re_reload);
		reloadLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				
				reloadLayout.setVisibility(View.GONE);
				loadingImage.setVisibility(View.VISIBLE);
				AnimationDrawable animDrawable =  (AnimationDrawable)loadingImage.getDrawable();
				animDrawable.start();
				reloadHomeData();

			}

		});
		// Unregistered in onDestroy; while registered, the onEvent methods receive like and share
		// events.
		EventBus.getDefault().register((Object)this);

		if(startedFromWelcome){
			if(!MusicPlayerService.isRunning()){

				Intent intent = new Intent(this, MusicPlayerService.class);
				startService(intent);
			}
		}
        
       // The cache is used when offline or when opened from a thumbnail; otherwise homeData stays
       // null here and a network fetch follows.
       if(!NetworkUtil.isNetworkAvailable(getApplicationContext()) || getIntent().getBooleanExtra("isStartForClickThumb", false)){
			loadCachedHomeData();
		} 
        // If nothing was cached, a fetch is made. Otherwise the cached data is shown in mode 3,
        // which skips writing the same data back to the database.
        if(homeData == null || homeData.getData().size() == 0){
        	reloadHomeData();
        } else {
			Thread thread = new Thread(new SaveDataRunnable(homeData, 3));
			// run() executes the runnable on the current thread, so the pager is built before
			// onCreate continues.
			thread.run();
			if(!getIntent().getBooleanExtra("isStartForClickThumb", false))
				showToast("离线阅读");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		
		if(intent != null){
			// A refresh request is ignored while the pager is already refreshing, so two fetches
			// are not sent at once.
			if(intent.getBooleanExtra("isStartForRefresh", false)){
				targetId = intent.getStringExtra("id");
				type = intent.getStringExtra("type");
				if(viewPager != null && viewPager.getRefreshing() == false){
					fetchHomeData();
				}
			} else if(intent.getBooleanExtra("isStartForClickThumb", false)){
				CommonUtils.handleThumbClick(getActivityContext());
				// The id maps to a page index from the last showHomeData. Unknown ids and
				// out-of-range indexes leave the pager where it is.
				if(pageById.get(intent.getStringExtra("id")) != null){
					int targetPosition = pageById.get(intent.getStringExtra("id"));
					if(viewPager != null && pagerAdapter != null && pagerAdapter.getCount() > targetPosition){
						if(targetPosition > -1){
							viewPager.setCurrentItem(targetPosition, true);
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	private void reloadHomeData(){
		fetchHomeData();
	}
	
	private void loadCachedHomeData(){
		HomePageDataInfoDao dao = new HomePageDataInfoDao(this.getApplicationContext());
		List<HomePageDataInfo> list = dao.queryAll();
		// With an empty cache homeData stays null, which makes onCreate fetch from the network.
		if(list != null && list.size() != 0){
			homeData = new HomePageDataReturn();
			// Error code "0" and an empty message make the rebuilt object look like a successful
			// server response.
			homeData.setError_code("0");
			homeData.setError_msg("");
			List<HomePageDataReturn.ItemData> dateList = new ArrayList<HomePageDataReturn.ItemData>();
			for(HomePageDataInfo info : list){
				HomePageDataReturn.ItemData itemData = new HomePageDataReturn.ItemData();
				itemData.setType(info.getTypeInfo());
				itemData.setTypename(info.getTypename());
				itemData.setInfos(info);
				dateList.add(itemData);
			}
			homeData.setData(dateList);
			
		}
		// Closed outside the if, so the dao is closed even when no rows were found.
		dao.close();
	}
	
	private void fetchHomeData(){
		// Marks the pager as refreshing; every callback below clears this again.
		viewPager.setRefreshing(true);
		if(firstLoad){
			setFirstLoadingVisibility(View.VISIBLE);
			firstLoad = false;
		} else {
			setProgressVisibility(View.VISIBLE);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ac", "getHomeDataTiny");
		if(GlobalVariable.getInstance().getUserId() != null){
			params.put("user_id", GlobalVariable.getInstance().getUserId());
		}
		sendRequest(params, new Response.Listener<String>(){
					@Override
					public void onResponse(String response){
						parseResponse(response);
					}
					
			protected void parseResponse(String response){
				// Parsing runs asynchronously; both outcomes hide all loading indicators before
				// doing anything else.
				MJsonUtil.fromJsonAsync(response, HomePageDataReturn.class, new MJsonUtil.MJsonCallBack(){
					@Override
					public void onSuccess(Object result){
						loadingImage.setVisibility(View.GONE);
						viewPager.setRefreshing(false);
						setProgressVisibility(View.GONE);
						onHomeDataReceived((HomePageDataReturn)result);
						
					}
					
					@Override
					public void onFailure(int errorcode, String errmsg){
						loadingImage.setVisibility(View.GONE);
						viewPager.setRefreshing(false);
						setProgressVisibility(View.GONE);
						// The reload button appears only when nothing is on screen; a failed
						// refresh over existing data keeps the old pages.
						if(homeData == null){
							reloadLayout.setVisibility(View.VISIBLE);
						}
						handleError(errorcode, errmsg);
					}
				});
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error){
				loadingImage.setVisibility(View.GONE);
				viewPager.setRefreshing(false);
				setProgressVisibility(View.GONE);
				if(homeData == null){
					reloadLayout.setVisibility(View.VISIBLE);
					showToastRes(R.string.http_error);
				}
			}
		});
	}
	
	private void onHomeDataReceived(HomePageDataReturn data){
		// Null parse results are dropped; other results go to saveHomeData, which shows and caches
		// them.
		if(data != null){
			if(homeData == null){
				saveHomeData(data);
			} else {
				if(isSameHomeData(data) == false){
					saveHomeData(data);
				}
			}
		}
	}
	
	private boolean isSameHomeData(HomePageDataReturn newData){
		HomePageDataReturn.ItemData.Info oldInfo = homeData.getFirstDataInfo().getInfos();
		HomePageDataReturn.ItemData.Info newInfo = newData.getFirstDataInfo().getInfos();
		
		return false;
	}

	private void saveHomeData(HomePageDataReturn data){
		homeData = data;
		// Mode 1 rebuilds the pages and then, by falling through, rewrites the cache.
		Thread thread = new Thread(new SaveDataRunnable(homeData, 1));
		thread.run();		
	}
	private void showHomeData(HomePageDataReturn data){
		homeData = data;
     // Every lookup table and the fragment list are rebuilt from scratch so they stay in step with
     // the new data.
     positionById.clear();
     pageById.clear();
     fragments.clear();
     musicIds.clear();
     musicList.clear();
     int length = homeData.getData().size();
		for(int i = 0; i < length; i++){
			HomePageDataReturn.ItemData dataInfo = homeData.getData().get(i);
			// A null item or null info ends the loop, so later items get no page and no map
			// entries.
			if(dataInfo == null) 
				break;
			HomePageDataReturn.ItemData.Info info = dataInfo.getInfos();
			if(info == null)
				break;
			// Stores the data index i, which is what event positions use to find an item.
			positionById.put(info.getId(), i);
			// The page index this item takes if a fragment is added for it below.
			int page = fragments.size();

			// Passes the page index, not the data index, because pendingPosition is later handed
			// to the pager.
			restoreCurrentPosition(dataInfo.getType(), dataInfo.getInfos().getId(), page);
			if("music".equals(dataInfo.getType())){
				musicIds.add(info.getId());
				addMusicInfo(info);
				HomePageMusicFragment fragment = new HomePageMusicFragment();
				Bundle bundle = new Bundle();
				 bundle.putInt("position", i);
				// Index of this track in musicList, the list broadcast after the loop.
				bundle.putInt("musicUrlIndex", musicIds.size() - 1);
				 bundle.putSerializable("homePageMusicData", info);
				 fragment.setArguments(bundle);
			     fragments.add(fragment);
			} else if("article".equals(dataInfo.getType())){
				HomePageEssayFragment fragment = new HomePageEssayFragment();
				Bundle bundle = new Bundle();
				 bundle.putInt("position", i);
				 bundle.putSerializable("homePageArticleData", info);
				 fragment.setArguments(bundle);
			     fragments.add(fragment);
			} else if("poetry".equals(dataInfo.getType())){
				HomePagePoetryFragment fragment = new HomePagePoetryFragment();
				Bundle bundle = new Bundle();
				 bundle.putInt("position", i);
				 bundle.putSerializable("homePagePoetryData", info);
				 fragment.setArguments(bundle);
			     fragments.add(fragment);
			} else if("topic".equals(dataInfo.getType())){
				HomePageTopicFragment fragment = new HomePageTopicFragment();
				Bundle bundle = new Bundle();
				 bundle.putInt("position", i);
				 bundle.putSerializable("homePageTopicData", info);
				 fragment.setArguments(bundle);
			     fragments.add(fragment);
			}else if("ad".equals(dataInfo.getType())){
				HomePageAdFragment fragment = new HomePageAdFragment();
				Bundle bundle = new Bundle();
				 bundle.putInt("position", 1);
				 bundle.putSerializable("homePageAdData", info);
				 fragment.setArguments(bundle);
			     fragments.add(fragment);
			}
			// Only recognised types add a fragment; other types keep their positionById entry but
			// get no page.
			if(fragments.size() > page)
				pageById.put(info.getId(), page);
		}
		// Sends the feed's tracks to receivers of this action, tagged with "homepage" as the
		// source.
		Intent intent = new Intent("cc.raltanix.app.ACTION_PLAY_ITEM");
		intent.putExtra("musicList", musicList);
		intent.putExtra("where", "homepage");
		sendBroadcast(intent);
	
	}
	private void addMusicInfo(HomePageDataReturn.ItemData.Info info){
		if(info != null){
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setId(info.getId());
			musicInfo.setMusicName(info.getTitle());
			musicInfo.setMusicThumb(info.getThumb());
			musicInfo.setMusicUri(info.getMp3());
			musicInfo.setSongerName(info.getAuthor());
			musicInfo.setHeight(info.getHeight());
			musicInfo.setWidth(info.getWidth());
			musicInfo.setDate(info.getDate());
			musicList.add(musicInfo);
		}
	}
	/**
	 * Mode 1 shows, signals and caches; mode 2 only caches; mode 3 only shows and signals.
	 */
	public class SaveDataRunnable implements Runnable{
		private HomePageDataReturn data;
		private int mode;
				
		public SaveDataRunnable(HomePageDataReturn data, int mode){
			this.data = data;
			this.mode = mode;
		}
		
		@Override
		public void run(){
			switch(mode){
			case 1:
				showHomeData(data);
				setupPagerAdapter();
				handler.sendEmptyMessage(1);
				// falls through to also persist the fresh data
			case 2:
				List<HomePageDataInfo> list = new ArrayList<HomePageDataInfo>();
				for(HomePageDataReturn.ItemData item : data.getData()){
					HomePageDataInfo info = new HomePageDataInfo(item);
					info.setTypeInfo(item.getType());
					info.setTypename(item.getTypename());
					list.add(info);
				}
				HomePageDataInfoDao dao = new HomePageDataInfoDao(getApplicationContext());
				// deleteAll before insertAll leaves the cache holding exactly the latest feed.
				dao.deleteAll();
				dao.insertAll(list);
				dao.close();
				break;
			case 3:
				showHomeData(data);
				setupPagerAdapter();
				// Message 1 reaches the handler, which clears the refresh, loading and reload
				// views.
				handler.sendEmptyMessage(1);
				break;
				
			}
		}
	}
	private void setupPagerAdapter(){
		// A new adapter is built for each load because the fragment list was replaced underneath
		// the old one.
		pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		try{
			// pendingPosition is applied only when that page exists: 2 with 5 pages opens page 2,
			// while 7 with 5 pages stays on page 0.
			if(pagerAdapter.getCount() > pendingPosition){
				viewPager.setCurrentItem(pendingPosition);
			}
			// Clearing the target keeps later refreshes from jumping back to it.
			pendingPosition = 0;
			targetId = null;
			type = null;
			final DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The pull distance for refresh is a tenth of the screen width, for example 108 px on
			// a 1080 px wide screen.
			viewPager.setRefreshDistance(dm.widthPixels / 10);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * Records the page of the first item whose type and id both match the requested ones. A match
	 * at page 0 leaves pendingPosition at 0, where the pager starts anyway.
	 */
	private void restoreCurrentPosition(String type, String id, int position){
		if(pendingPosition == 0){
			if(TextUtils.isEmpty(this.type) == false && TextUtils.isEmpty(targetId) == false){
				if(this.type.equals(type) && targetId.equals(id)){
					pendingPosition = position;
				}
			}
		}
	}
	/**
	 * Serves fragments straight from the shared list, so that list must not change while this
	 * adapter is installed.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter{
		public MyPagerAdapter(FragmentManager fm){
			super(fm);
		}

		@Override
		public Fragment getItem(int position){
			return fragments.get(position);
		}

		@Override
		public int getCount(){
			return fragments.size();
		}

		@Override
		public Object instantiateItem(View container, int position){
			return super.instantiateItem(container, position);
		}

	}
	@Override
	public void onRefreshSuccess(){
		fetchHomeData();
	}
	
	@Override
	public void onRefreshFail(){
		showToast("刷新太频繁啦，等一会再刷哦!");
	}
	@Override
	public void onHomePageData(int position, String shareContent){
		// position is the data index that the fragment received in its "position" argument.
		HomePageDataReturn.ItemData.Info info = homeData.getData().get(position).getInfos();
		showSharePopup(findViewById(R.id.fragment_titlebar_root_layout), info, shareContent, position);
	}
	
	@Override
	protected void onTitleBarBack() {
		if(startedFromWelcome){
			// When launched from the welcome flow, the community main page is opened before
			// finishing, with the version data from the launching intent.
			CommunityMainActivity.startPage(HomePageFragmentActivity.this, 0,
					(CheckVersionReturn.VersionData)getIntent().getSerializableExtra("versionData"));
		}			
		HomePageFragmentActivity.this.finish();
	}
	
	@Override
	protected void onResumeActivity() {
		super.onResumeActivity();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
        	EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Like state 1 sets the liked flag and adds one to the heart count; state 0 clears it and
	 * subtracts one. The count is a string parsed with parseIntSafe, so "12" becomes "13".
	 * position indexes homeData's data list.
	 */
	public void onEvent(HomePageLikeEvent event){
		if(event != null) {
			int state = event.getLikeState();
			int position = event.getPosition();
			
			if (state == 1) {
				homeData.getData().get(position).getInfos().setIs_zan(1);
				homeData.getData().get(position).getInfos().setHeart(""+(StringUtil.parseIntSafe(homeData.getData().get(position).getInfos().getHeart()).intValue()+1));
			} else if (state == 0) {
				homeData.getData().get(position).getInfos().setIs_zan(0);
				homeData.getData().get(position).getInfos().setHeart(""+(StringUtil.parseIntSafe(homeData.getData().get(position).getInfos().getHeart()).intValue()-1));
			}
		}
	}
	
	public void onEvent(ShareEvent event){
		if(event != null) {
			int action = event.getShareType();
			String id = event.getThreadId();
			int position = event.getPosition();
			// -1 means the sender gave only an id, so the data index comes from positionById; an
			// unknown id stays -1 and is rejected below.
			if(position == -1 && positionById.containsKey(id)) {
				position = positionById.get(id);
			}
			if(position < 0 || position >= homeData.getData().size()) {
				return;
			}
			
			// Action 1 favourites the item and adds a forward, -1 unfavourites it and removes one,
			// and 0 adds a forward without touching the favourite flag.
			if (action == 1) {
				homeData.getData().get(position).getInfos().setIs_fav(1);
				homeData.getData().get(position).getInfos().setForward(""+(StringUtil.parseIntSafe(homeData.getData().get(position).getInfos().getForward()).intValue()+1));
			} else if (action == -1) {
				homeData.getData().get(position).getInfos().setIs_fav(0);
				homeData.getData().get(position).getInfos().setForward(""+(StringUtil.parseIntSafe(homeData.getData().get(position).getInfos().getForward()).intValue()-1));
			} else if (action == 0) {
				homeData.getData().get(position).getInfos().setForward(""+(StringUtil.parseIntSafe(homeData.getData().get(position).getInfos().getForward()).intValue()+1));
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// After finish the key is still passed on to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(startedFromWelcome){
				CommunityMainActivity.startPage(HomePageFragmentActivity.this, 0,
						(CheckVersionReturn.VersionData)getIntent().getSerializableExtra("versionData"));
			}			
			HomePageFragmentActivity.this.finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created during construction, so it handles messages on the thread that built the activity.
	 * It returns false, so the Handler's own handleMessage also runs.
	 */
	Handler handler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg){
			viewPager.setRefreshing(false);
			viewPager.setpagerCount();
			loadingImage.setVisibility(View.GONE);
			reloadLayout.setVisibility(View.GONE);
			return false;
		}
	});
}

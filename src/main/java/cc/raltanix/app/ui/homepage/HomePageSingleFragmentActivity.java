/*
 * Hosts one home-page item outside the feed. It reads a collection entry from the intent's
 * "homePageData" extra and adds the fragment that matches its type to the root view. Every
 * fragment gets "isCanScroll" false and position 0, which hides like and share and makes music
 * playback report "collection" as its source. A handler turns image-save result codes into toasts.
 */
package cc.raltanix.app.ui.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import cc.raltanix.app.R;
import cc.raltanix.app.models.PersonCollectionListDataReturn;
import cc.raltanix.app.ui.common.activity.BaseTitleBarFragmentActivity;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.interfaces.IHomePageCallBack;

public class HomePageSingleFragmentActivity extends BaseTitleBarFragmentActivity implements IHomePageCallBack{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.homepage_single_fragment_layout);
		setLeftIcon(NightModeUtils.getInstance().getLogoRes());
		setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());
		// setStatusBackgroundColor runs for every readMode except 201.
		if(readMode != 201){
			 setStatusBackgroundColor();
		}
		// On recreation the FragmentManager restores the fragment it already holds, so adding one
		// again here would stack a second copy.
		if (savedInstanceState == null) {
			loadFragment();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 加载fragment
	 */
	private void loadFragment() {
		PersonCollectionListDataReturn.PersonColletionListData data=(PersonCollectionListDataReturn.PersonColletionListData) getIntent().getSerializableExtra("homePageData");
		Bundle args = null;
		if(data!=null){
			args = new Bundle();
			args.putBoolean("isCanScroll",false);
			args.putInt("position", 0);
			FragmentManager fm = getSupportFragmentManager();
			// The types "video" and "thread", any other type, and a missing extra all add no
			// fragment, which leaves the root view empty.
			if ("music".equals(data.getType())) {
				HomePageMusicFragment musicFragment = new HomePageMusicFragment();
				args.putSerializable("homePageMusicData",data.getInfos());
				// Only the music fragment gets the list index, which it broadcasts when playback
				// starts, and the "isStartForClickThumb" flag.
				args.putInt("musicUrlIndex",data.getMusicListIndex());
				args.putBoolean("isStartForClickThumb", getIntent().getBooleanExtra("isStartForClickThumb",false));
				musicFragment.setArguments(args);
				fm.beginTransaction()
				.add(R.id.homepage_single_fragment_rootview, musicFragment).commit();
			}else if ("article".equals(data.getType())) {
				HomePageEssayFragment essayFragment=new HomePageEssayFragment();
				args.putSerializable("homePageArticleData",data.getInfos());
				essayFragment.setArguments(args);
				fm.beginTransaction().add(R.id.homepage_single_fragment_rootview, essayFragment).commit();
			}else if("poetry".equals(data.getType())){
				HomePagePoetryFragment poetryFragment =new HomePagePoetryFragment();
				args.putSerializable("homePagePoetryData",data.getInfos());
				poetryFragment.setArguments(args);
				fm.beginTransaction().add(R.id.homepage_single_fragment_rootview, poetryFragment).commit();
			}else if("video".equals(data.getType())){
			}else if("topic".equals(data.getType())){
				HomePageTopicFragment topicFragment=new HomePageTopicFragment();
				args.putSerializable("homePageTopicData",data.getInfos());
				topicFragment.setArguments(args);
				fm.beginTransaction().add(R.id.homepage_single_fragment_rootview, topicFragment).commit();
			}else if("thread".equals(data.getType())){
			}

		}
	}

	@Override
	protected void onLeftButtonClick() {
		super.onLeftButtonClick();
		// Finishes after the base class has handled the click, which closes this screen.
		this.finish();
	}

	@Override
	public void onHomePageData(int position, String type) {
		
	}

	/**
	 * 主线程等待handler消息
	 */
	Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Codes 2000, 2002 and 2003 show "image saved", "failed to save image" and "image
			// already exists"; other codes show nothing. Returning false lets the Handler's own
			// handleMessage run as well.
			switch (msg.what) {
			case 2000:
				showToast("保存图片成功");
				break;
			case 2002:
				showToast("保存图片失败");
				break;
			case 2003:
				showToast("图片已存在");
				break;
			default:
				break;
			}
			return false;
		}
	});
}

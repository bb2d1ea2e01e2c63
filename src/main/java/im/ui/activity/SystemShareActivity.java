/*
 * Receives content shared with the app and lets the user pick a contact to send it to. The static
 * share helpers or the system share sheet deliver an ACTION_SEND intent. onCreate rejects the
 * launch when the user is not logged in or the intent is not a typed send intent, and otherwise
 * hosts one FollowFragment in a pager. Tapping a contact starts creating a conversation and shows
 * a confirm dialog that matches the content type. On confirm, the whole intent is forwarded to the
 * chat screen and the activity finishes.
 */
package im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarFragmentActivity;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import de.greenrobot.event.EventBus;

import im.im.data.bean.ImUserBean;
import im.im.data.cache.ConvCache;
import im.im.manage.ChatManager;
import im.im.manage.ConversationManager;
import im.ui.fragment.FollowFragment;
import im.ui.view.NoScrollViewPager;
import im.ui.view.sortlist.FollowSortGroupAdapter;
import im.ui.view.sortlist.GroupMemberBean;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;

import java.util.ArrayList;
import java.util.List;

import login.utils.LoginUtils;

public class SystemShareActivity extends BaseTitleBarFragmentActivity {
	/**
	 * Set by ButterKnife.inject in onCreate and null before that.
	 */
	NoScrollViewPager viewPager;
	
	/**
	 * Kept from checkShareIntent so the contact callback can read the shared content and forward
	 * it later.
	 */
	private Intent shareIntent;
	private List<Fragment> fragments = new ArrayList<Fragment>();
    public static String EXTRA_TYPE="EXTAR_TYPE";
	private ParentFragmentStatePagerAdapter pagerAdapter;
	private FollowFragment followFragment;
	
	
	/**
	 * Each helper targets this activity explicitly with setClass, so the send intent never goes
	 * through the system chooser. Audio passes its path as EXTRA_TEXT, and images pass a Uri as
	 * EXTRA_STREAM.
	 */
	public static void shareAudio(Context context,String path){
		Intent sin = new Intent(android.content.Intent.ACTION_SEND);
		sin.setType("audio/*");
		sin.putExtra(android.content.Intent.EXTRA_TEXT, path);
		sin.setClass(context, SystemShareActivity.class);
		context.startActivity(sin);
	}
	
	public static void shareText(Context context,String text){
		Intent sin = new Intent(android.content.Intent.ACTION_SEND);
		sin.setType("text/plain");
		sin.putExtra(android.content.Intent.EXTRA_TEXT, text);
		sin.setClass(context, SystemShareActivity.class);
		context.startActivity(sin);
	}
	
	public static void shareImage(Context context,Uri uri){
		Intent sin = new Intent(android.content.Intent.ACTION_SEND);
		sin.setType("image/*");
		sin.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		sin.setClass(context, SystemShareActivity.class);
		context.startActivity(sin);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both checks run before setContentLayout, so a rejected launch finishes without building
		// any UI.
		if (!JmpUtils.requireLoginWithTarget(this,null)) {
			finish();
			return;
		}
		
		if (!checkShareIntent()) {
			finish();
			return;
		}
		
		setContentLayout(R.layout.activity_contacts);
		initTitleBar();
		setTitleText(getString(R.string.systemshare_title));
		setLeftButtonText(getString(R.string.debug_setting_dialog_cancel));
		ButterKnife.inject(this);
		initData();
		
		// Opens the chat client under the stored user id, giving the conversation created on a
		// contact tap a session to use.
		if (LoginUtils.isLoggedIn()) {
			SharePreferencePersonUtil net = new SharePreferencePersonUtil(this);
			ChatManager.getInstance().openWithSelfId(net.getUserId());
		}
	}

	private boolean checkShareIntent(){
		try {
			shareIntent = this.getIntent();
			String action = shareIntent.getAction();
			String type = shareIntent.getType();
			// Accepts only intents that have a MIME type and a SEND or SEND_MULTIPLE action. Any
			// exception counts as a rejection.
			if(type != null && ( android.content.Intent.ACTION_SEND.equals(action) || android.content.Intent.ACTION_SEND_MULTIPLE.equals(action))){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return false;
	}
	
	private void initData(){
		initFragments();
	}
	
	private void initFragments() {
		viewPager.setNoScroll(false);
		// "android:switcher:<pager id>:0" is the tag FragmentPagerAdapter gives the page at
		// position 0. After recreation, the restored fragment is reused and receives the callback,
		// instead of a second FollowFragment being created.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
		followFragment = restored instanceof FollowFragment ? (FollowFragment) restored : new FollowFragment();
		followFragment.setCallBack(new FollowSortGroupAdapter.CallBack(){
			@Override
			public void onRelationClick(GroupMemberBean contact, final ImUserBean user,int position) {
				if (user != null) {
					try {
						// Conversation creation runs asynchronously, and the result is cached only
						// on success. The dialog below is shown without waiting for it, and a
						// failure here is only logged.
						ConversationManager.getInstance().createSingleConversation(user.getUser_id(),new AVIMConversationCreatedCallback(){
								@Override
								public void done(AVIMConversation conversation, AVIMException e) {
									if(e==null && conversation!=null){
										ConvCache.cacheConversation(conversation);
									}
								}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					DialogUtil.DialogClickListener listener = new DialogUtil.DialogClickListener() {
						@Override
						public void onConfirm() {
							try {
								// The original share intent, with the isnotify flag added, goes to
								// the chat screen, so the shared content and type arrive
								// unchanged.
								shareIntent.putExtra("isnotify", true);								
						        ChattingActivity.startChattingWithIntent(SystemShareActivity.this,shareIntent, user.getUser_id(), user.getUsername(),user.getAvatar(),UserRelationUtils.isFollowed(user.getRelation()));
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCancel() {
						}
					};
					if(shareIntent!=null){
						String action = shareIntent.getAction();
						String type = shareIntent.getType();
						// The dialog is built only for ACTION_SEND, so a SEND_MULTIPLE intent
						// shows nothing on a tap. Text shows the shared text, images show the Uri
						// path, audio shows a fixed label, and other types show nothing.
						if(type != null && android.content.Intent.ACTION_SEND.equals(action)){
							if(type.startsWith("text/")){
							    String text = shareIntent.getStringExtra(android.content.Intent.EXTRA_TEXT);
							    DialogUtil.showDialog(SystemShareActivity.this, listener, String.format(getString(R.string.share_send_name), user.getUsername()), text);
							}else if(type.startsWith("image/")){
								Uri uri = shareIntent.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
								String path = uri!=null ? uri.getPath() : null;
							    DialogUtil.showImageDialog(SystemShareActivity.this, listener, String.format(getString(R.string.share_send_name), user.getUsername()),getString(R.string.share_send_photo), path);
							}else if(type.startsWith("audio/")){
							    DialogUtil.showDialog(SystemShareActivity.this, listener, String.format(getString(R.string.share_send_name), user.getUsername()),getString(R.string.share_send_audio));
							}
						}
					    
					}
				}
			}
		});
		// This registration is matched by the check-then-unregister in onDestroy.
		EventBus.getDefault().register(followFragment);
		fragments.add(followFragment);
		pagerAdapter = new ParentFragmentStatePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Pages come straight from the fragments list, which holds only followFragment, so the pager
	 * has one page.
	 */
	public class ParentFragmentStatePagerAdapter extends FragmentPagerAdapter {

		public ParentFragmentStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return fragments.get(pos);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
	
	@Override
	protected void onLeftButtonClick() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// followFragment is still null when onCreate finished early, and the null check then skips
		// EventBus entirely.
		if(followFragment!=null && EventBus.getDefault().isRegistered(followFragment))
			EventBus.getDefault().unregister(followFragment);
	}
}

/*
 * Screen for adding friends that shows the signed-in user's id, opens SearchActivity from the
 * search view, and offers invite shares to WeChat and QQ with that id in the share text. Both
 * share methods are reached from the click bindings in the view injector, and both do nothing when
 * no login info is present. A completed share is counted through UmengCountUtil.
 */
package im.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.utils.AppInfoUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.umengcount.UmengCountUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.sharepopwin.ShareUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import im.ui.view.DrawableCenterTextView;

import java.util.HashMap;

public class AddFriendActivity extends BaseTitleBarActivity {

	TextView myIdText;
	DrawableCenterTextView searchView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content layout must be set before ButterKnife.inject, which looks up the views in
		// it, and setupViews must follow inject because it uses the bound fields.
		setContentLayout(R.layout.activity_addfriend);
		ButterKnife.inject(this);
		setTitleBarBackground(NightModeUtils.getInstance().getBackgroundRes());
		initTitleBar();
		setTitleText(getString(R.string.addfriend_title));
		setupViews();
	}
	
	private void setupViews() {
		// The id line is made visible only when login info exists; otherwise its visibility is
		// left as the layout sets it.
		if (GlobalVariable.getInstance().getLoginInfo() != null) {
			myIdText.setVisibility(View.VISIBLE);
			myIdText.setText(String.format(getString(R.string.addfriend_myid), 
					GlobalVariable.getInstance().getLoginInfo().getUser_id()));
		}
		
		searchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchActivity.start(AddFriendActivity.this);
			}
		});
	}
	
	/**
	 * 分享到微信
	 */
	public void shareToWechat() {
		// The WeChat share first checks that the WeChat package is installed and shows a tip
		// dialog if it is not; the login check comes only after that.
		if (AppInfoUtils.isPackageInstalled(AddFriendActivity.this, "com.tencent.mm")) {
			if (GlobalVariable.getInstance().getLoginInfo() == null) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("title", getString(R.string.invite_wechat_title));
			// The invite text is the format string with the user id filled in, and the QQ share
			// uses the same link and icon URL.
			bundle.putString("text", String.format(getString(R.string.invite_wechat_content), 
					GlobalVariable.getInstance().getLoginInfo().getUser_id()));
			bundle.putString("url", "http://www.app.example/app/go.php");
            bundle.putString("imageUrl", "http://down.app.example/image/icon.png");
            ShareUtil.getInstance().shareToWechatWithLogo(bundle, this, new PlatformActionListener() {

                @Override
                public void onComplete(Platform arg0, int code,
                                       HashMap<String, Object> arg2) {
                	// Only a completed share is counted; errors and cancellations are silently
                	// ignored.
                	UmengCountUtil.getInstance(getActivityContext()).countWechatInvite();
                }

                @Override
                public void onError(Platform arg0, int code, Throwable arg2) {
                    
                }

                @Override
                public void onCancel(Platform arg0, int code) {
                }
            });
        } else {
        	DialogUtil.showTipDialog(AddFriendActivity.this, getString(R.string.invite_wechat_not_install));
        }
	}
	
	/**
	 * 分享到QQ
	 */
	public void shareToQq() {
		 // Unlike shareToWechat, no install check is made before sharing to QQ.
		 if (GlobalVariable.getInstance().getLoginInfo() == null) {
			 return;
		 }
		 Bundle bundle = new Bundle();
		 bundle.putString("title", getString(R.string.invite_qq_title));
		 bundle.putString("text", String.format(getString(R.string.invite_qq_content), 
					GlobalVariable.getInstance().getLoginInfo().getUser_id()));
		 // QQ takes the link under "titleUrl" rather than the "url" key used for WeChat.
		 bundle.putString("titleUrl", "http://www.app.example/app/go.php");
         bundle.putString("imageUrl", "http://down.app.example/image/icon.png");  
         ShareUtil.getInstance().shareToQQ(bundle, this, new PlatformActionListener() {

             @Override
             public void onComplete(Platform arg0, int code,
                                    HashMap<String, Object> arg2) {
            	 UmengCountUtil.getInstance(getActivityContext()).countQqInvite();
             }

             @Override
             public void onError(Platform arg0, int code, Throwable arg2) {
                 
             }

             @Override
             public void onCancel(Platform arg0, int code) {
             }
        });
	}
	

	@Override
	protected void onLeftButtonClick() {
		finish();
	}
	
}

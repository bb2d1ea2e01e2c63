/*
 * Adds a way back to the community screen. When the launching Intent sets IS_BACK_COMMUNITY, the
 * left title button and the back key both start CommunityMainActivity in a new task; the left
 * button then finishes this screen, and the back key is passed on to the parent handler.
 */
package cc.raltanix.app.ui.common.activity;

import android.view.KeyEvent;

import cc.raltanix.app.ui.community.CommunityMainActivity;

public class BaseBackCommunityActivity extends BaseTitleBarActivity {

	@Override
	protected void onLeftButtonClick() {
		super.onLeftButtonClick();

		if(isBackToCommunity()){
			CommunityMainActivity.startNewTask(this, 0, null);
		}
		
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackToCommunity()) {
			CommunityMainActivity.startNewTask(this, 0, null);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean isBackToCommunity(){
		return getIntent().getBooleanExtra("IS_BACK_COMMUNITY", false);
	}

}

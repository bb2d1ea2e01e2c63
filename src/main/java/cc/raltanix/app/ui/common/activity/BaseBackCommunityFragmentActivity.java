package cc.raltanix.app.ui.common.activity;

import android.view.KeyEvent;
import android.view.View;

import cc.raltanix.app.ui.community.CommunityMainActivity;

/**
 * Fragment-holding title-bar screen that, when launched with IS_BACK_COMMUNITY true, opens the
 * community main screen in a new task on leaving. Its title bar can show two right icons.
 */
public class BaseBackCommunityFragmentActivity extends BaseTitleBarFragmentActivity {

    @Override
    protected void onLeftButtonClick() {
        if (isBackToCommunity()) {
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

    public boolean isBackToCommunity() {
        return getIntent().getBooleanExtra("IS_BACK_COMMUNITY", false);
    }

    public void setRightIcon(int resId) {
        getTitleBarFrame().setRightIcon(resId);
    }

    public void setSecondRightIcon(int resId) {
        getTitleBarFrame().setSecondRightIcon(resId);
    }

    public View getSecondRightButton() {
        return getTitleBarFrame().secondRightButton;
    }
}

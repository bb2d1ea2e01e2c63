package cc.raltanix.app.ui.common.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

/**
 * Base for fragment-holding screens with a title bar: a left button (back by default), a title
 * and a right button above the screen's layout. The left and right buttons call onLeftButtonClick
 * and onRightButtonClick.
 */
public class BaseTitleBarFragmentActivity extends BaseFragmentActivity {

    /** The read mode setting when the screen was created: 201 day, 202 night. */
    protected int readMode;
    /** The whole screen: title bar and layout. Popups anchor to it. */
    protected View rootView;
    private TitleBarFrame titleBarFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readMode = SharePreferenceUtil.getSettingReadMode(getAppContext());
    }

    TitleBarFrame getTitleBarFrame() {
        if (titleBarFrame == null) {
            titleBarFrame = new TitleBarFrame(this, new TitleBarFrame.ClickListener() {
                @Override
                public void onLeftButtonClick() {
                    BaseTitleBarFragmentActivity.this.onLeftButtonClick();
                }

                @Override
                public void onRightButtonClick() {
                    BaseTitleBarFragmentActivity.this.onRightButtonClick();
                }

                @Override
                public void onSecondRightButtonClick() {
                    BaseTitleBarFragmentActivity.this.onSecondRightButtonClick();
                }
            });
            rootView = titleBarFrame.rootView;
        }
        return titleBarFrame;
    }

    @Override
    public void setContentView(int layoutResID) {
        getTitleBarFrame().setContent(layoutResID);
        super.setContentView(rootView);
    }

    public void setContentLayout(int layoutResID) {
        setContentView(layoutResID);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getTitleBarFrame().setTitle(title);
    }

    /**
     * Colours the title bar for the current day or night mode.
     */
    public void initTitleBar() {
        getTitleBarFrame().titleBar.setBackgroundResource(
                NightModeUtils.getInstance().pickByMode(R.color.title_bar_day, R.color.title_bar_night));
    }

    /**
     * Gives the title bar its night colours.
     */
    protected void applyNightMode() {
        getTitleBarFrame().titleBar.setBackgroundResource(R.color.title_bar_night);
        getTitleBarFrame().titleView.setTextColor(getResources().getColor(R.color.app_color_text_gainsboro));
    }

    /** Gives the system status bar the title bar's colour. */
    public void setStatusBackgroundColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(
                    NightModeUtils.getInstance().pickByMode(R.color.title_bar_day, R.color.title_bar_night)));
        }
    }

    /** Also the activity's title, which onPostCreate hands to onTitleChanged again. */
    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleBarBackground(int resId) {
        getTitleBarFrame().titleBar.setBackgroundResource(resId);
    }

    /** The background of the screen below the title bar. */
    public void setBackgroundRes(int resId) {
        getTitleBarFrame().contentView.setBackgroundResource(resId);
    }

    public void setLeftIcon(int resId) {
        getTitleBarFrame().setLeftIcon(resId);
    }

    public void setLeftButtonText(String text) {
        getTitleBarFrame().setLeftText(text);
    }

    public void setRightButtonText(String text) {
        getTitleBarFrame().setRightText(text);
    }

    public void showRightButton() {
        getTitleBarFrame().rightButton.setVisibility(View.VISIBLE);
    }

    public TextView getRightButton() {
        return getTitleBarFrame().rightButton;
    }

    /** The title bar's left button: closes the screen unless a subclass does otherwise. */
    protected void onLeftButtonClick() {
        finish();
    }

    protected void onRightButtonClick() {
    }

    protected void onSecondRightButtonClick() {
    }
}

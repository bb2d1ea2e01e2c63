package cc.raltanix.app.ui.common.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;

/**
 * Base for screens with a title bar: a left button (back by default), a title and a right button
 * above the screen's layout. Subclasses set their layout with setContentLayout (or
 * setContentView) and react to the buttons in onLeftButtonClick and onRightButtonClick.
 */
public class BaseTitleBarActivity extends BaseActivity {

    /** The whole screen: title bar and layout. Popups anchor to it. */
    protected View rootView;
    private TitleBarFrame titleBarFrame;

    TitleBarFrame getTitleBarFrame() {
        if (titleBarFrame == null) {
            titleBarFrame = new TitleBarFrame(this, new TitleBarFrame.ClickListener() {
                @Override
                public void onLeftButtonClick() {
                    BaseTitleBarActivity.this.onLeftButtonClick();
                }

                @Override
                public void onRightButtonClick() {
                    BaseTitleBarActivity.this.onRightButtonClick();
                }

                @Override
                public void onSecondRightButtonClick() {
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

    /** The application context, as BaseFragment.getContext gives it. */
    public Context getContext() {
        return getAppContext();
    }

    public Context getActivityContext() {
        return this;
    }

    /** The tag this screen's requests are queued under, so they can be cancelled together. */
    public Object getRequestTag() {
        return this;
    }

    protected void showToast(int resId) {
        showToastRes(resId);
    }

    /** Closes the screen with RESULT_OK. */
    protected void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /** The title bar's left button: closes the screen unless a subclass does otherwise. */
    protected void onLeftButtonClick() {
        finish();
    }

    protected void onRightButtonClick() {
    }
}

/*
 * Puts the AppCompat screen's layout inside a TitleBarFrame and makes the window shrink above the
 * soft keyboard. The frame is built on first use by getTitleBarFrame, which setContentView and
 * both text setters share, so the setters work before or after the layout is set. setContentView
 * inflates the layout into the frame's content area and then installs the frame's root as the real
 * content view. The left button finishes the screen, the right one calls onRightClick, and the
 * second right button does nothing.
 */
package cc.raltanix.app.ui.common.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * AppCompat screen with a title bar (left and right text buttons) whose layout shrinks above the
 * soft keyboard. The left button closes the screen; the right one calls onRightClick.
 */
public class BaseTitleBarResizeAppCompatActivity extends BaseAppCompatActivity {

    /** The title bar. */
    protected View titleBarView;
    private TitleBarFrame titleBarFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private TitleBarFrame getTitleBarFrame() {
        if (titleBarFrame == null) {
            titleBarFrame = new TitleBarFrame(this, new TitleBarFrame.ClickListener() {
                @Override
                public void onLeftButtonClick() {
                    finish();
                }

                @Override
                public void onRightButtonClick() {
                    onRightClick();
                }

                @Override
                public void onSecondRightButtonClick() {
                }
            });
            // Set only when the frame is first built, so titleBarView stays null until
            // setContentView or a text setter has run.
            titleBarView = titleBarFrame.titleBar;
        }
        return titleBarFrame;
    }

    @Override
    public void setContentView(int layoutResID) {
        getTitleBarFrame().setContent(layoutResID);
        super.setContentView(getTitleBarFrame().rootView);
    }

    public void setLeftText(String text) {
        getTitleBarFrame().setLeftText(text);
    }

    public void setRightText(String text) {
        getTitleBarFrame().setRightText(text);
    }

    protected void onRightClick() {
    }
}

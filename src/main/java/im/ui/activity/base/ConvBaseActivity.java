package im.ui.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;

import com.avos.avoscloud.im.v2.AVIMConversation;

import de.greenrobot.event.EventBus;
import im.event.ClearHistoryEvent;
import im.event.ConvChangeEvent;
import im.event.FinishEvent;

/**
 * Base of the chat screens: a title bar whose right button opens the conversation's settings, and
 * an EventBus registration for the conversation events while the screen lives.
 */
public abstract class ConvBaseActivity extends BaseTitleBarActivity {

    /** The title bar's title, available once the content view is set. */
    protected TextView titleView;
    /** The title bar's right button, which opens the settings. */
    protected View rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleView = (TextView) findViewById(R.id.base_titlebar_title);
        rightButton = getRightButton();
    }

    /** Shows the right button as an icon. */
    public void setRightIcon(int resId) {
        getRightButton().setVisibility(View.VISIBLE);
        getRightButton().setText("");
        getRightButton().setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    @Override
    protected void onRightButtonClick() {
        openSettings();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract void openSettings();

    protected abstract void setConversation(AVIMConversation conversation);

    public abstract void onEvent(ClearHistoryEvent event);

    public abstract void onEvent(ConvChangeEvent event);

    public abstract void onEvent(FinishEvent event);
}

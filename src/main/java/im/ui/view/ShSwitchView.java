package im.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import cc.raltanix.app.view.HchToogleView;

/**
 * On/off switch of the chat settings: the app's switch under the names the chat screens use. A tap
 * flips it and tells the listener; setOn changes the state quietly.
 */
public class ShSwitchView extends HchToogleView {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    public ShSwitchView(Context context) {
        super(context);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOn(boolean on) {
        setChecked(on);
    }

    public boolean isOn() {
        return isChecked();
    }

    public void setOnSwitchStateChangeListener(final OnSwitchStateChangeListener listener) {
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                listener.onSwitchStateChange(checked);
            }
        });
    }
}

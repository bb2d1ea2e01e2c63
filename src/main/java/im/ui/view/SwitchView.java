/*
 * Builds its two children in code: a label that fills the free width and a ShSwitchView at the
 * right end. Only the label text comes from XML. Listeners are set on the switch that
 * getCheckSwitchButton returns.
 */
package im.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Settings row: a label (the layout's android:text) and a switch at the right end.
 */
public class SwitchView extends LinearLayout {

    private final ShSwitchView switchButton;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (attrs != null) {
            // android:text is not a LinearLayout attribute, so it is read by hand from the XML
            // attributes; the array is recycled right after.
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            labelView.setText(array.getText(0));
            array.recycle();
        }
        // Width 0 with weight 1 makes the label take all space the switch leaves, which pushes the
        // switch to the right end.
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        switchButton = new ShSwitchView(context);
        addView(switchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the switch without calling its listener.
     */
    public void setCheck(boolean checked) {
        switchButton.setOn(checked);
    }

    public ShSwitchView getCheckSwitchButton() {
        return switchButton;
    }
}

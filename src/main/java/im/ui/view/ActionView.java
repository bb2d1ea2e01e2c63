/*
 * Sets its whole look in the two-argument constructor, which the one-argument one calls, so a view
 * built in code and one built from XML look the same; these calls override the matching XML
 * attributes.
 */
package im.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Clickable action button under a chat message: centred, blue, one line.
 */
public class ActionView extends TextView {

    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextColor(Color.rgb(0x1e, 0x88, 0xe5));
        // 10 dp turned into pixels by the screen density, e.g. 20 px at density 2.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
    }
}

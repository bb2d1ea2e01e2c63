package im.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cc.raltanix.app.R;

/**
 * Notice bar at the top of a chat with someone the user does not follow. It keeps the other
 * user's id for its holder.
 */
public class UnfollowBarView extends TextView {

    private String othersId;

    public UnfollowBarView(Context context) {
        this(context, null);
    }

    public UnfollowBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xff, 0xf3, 0xe0));
        setTextColor(Color.rgb(0x66, 0x66, 0x66));
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setText(R.string.views_unfollow_bar);
    }

    public void setOthersId(String othersId) {
        this.othersId = othersId;
    }
}

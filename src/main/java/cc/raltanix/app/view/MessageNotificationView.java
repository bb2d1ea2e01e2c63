/*
 * Builds the row in code: an icon, a title that takes the remaining width, and a red badge at the
 * right end. The setters only store values in fields. refresh copies them into the child views, so
 * it must be called after the setters for changes to appear.
 */
package cc.raltanix.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of the message list for a system entry: icon, title and an unread-count badge.
 * The setters store the values; refresh() shows them.
 */
public class MessageNotificationView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView countView;

    private String title;
    private int iconRes;
    private boolean countAsDot;
    private int unreadCount;
    /**
     * Null keeps the title's default text colour.
     */
    private Integer messageColor;

    public MessageNotificationView(Context context) {
        this(context, null);
    }

    public MessageNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);

        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(dp(40), dp(40)));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 lets the title fill the space between icon and badge, which
        // pushes the badge to the right end.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = padding;
        addView(titleView, titleParams);

        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setGravity(Gravity.CENTER);
        countView.setMinWidth(dp(20));
        countView.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        // A 10 dp corner radius on a 20 dp high badge rounds its ends; with one digit and the 20
        // dp minimum width it is a circle.
        badge.setCornerRadius(dp(10));
        countView.setBackgroundDrawable(badge);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(20)));
        countView.setVisibility(GONE);
    }

    /**
     * @param countAsDot true shows unread messages as a plain dot instead of their number
     */
    public void setMessageNotificationInfo(String title, int iconRes, boolean countAsDot) {
        this.title = title;
        this.iconRes = iconRes;
        this.countAsDot = countAsDot;
    }

    public void setMessageNotificationInfo(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setMessageColor(int color) {
        this.messageColor = color;
    }

    public void refresh() {
        titleView.setText(title);
        // Once a colour is set it stays; no setter leads back to the default.
        if (messageColor != null) {
            titleView.setTextColor(messageColor);
        }
        // A zero resource leaves the current image in place.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        if (unreadCount > 0) {
            // For example, 7 shows "7" and 150 shows "99+"; with countAsDot the badge shows
            // without text.
            countView.setText(countAsDot ? "" : unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            countView.setVisibility(VISIBLE);
        } else {
            countView.setVisibility(GONE);
        }
    }

    private int dp(int value) {
        // Truncates, so at density 1.5 dp(12) is 18 and dp(7) is 10.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

/*
 * The constructor builds an empty rounded dark strip as the popup's content; setItems fills it
 * with one TextView per label, and showAt measures the strip and places it over the anchor.
 * setItems must run before showAt, or the strip is empty. Each label click dismisses the popup
 * first, so it is already closed when the listener runs.
 */
package im.ui.view.msgpopupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Long-press menu of a chat bubble: a dark strip of labels (forward, copy, delete...) shown just
 * above the bubble. Tapping a label closes the menu and reports the label.
 */
public class MsgPopupWindowBase extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(String label);
    }

    private final Context context;
    private final LinearLayout strip;

    public MsgPopupWindowBase(Context context) {
        super(context);
        this.context = context;
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xee, 0x33, 0x33, 0x33));
        background.setCornerRadius(dp(4));
        strip.setBackgroundDrawable(background);
        setContentView(strip);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable set let a tap outside or the
        // back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setItems(final OnItemClickListener listener, String... labels) {
        // Earlier labels are removed so repeated calls replace the items instead of adding to
        // them.
        strip.removeAllViews();
        for (final String label : labels) {
            TextView item = new TextView(context);
            item.setText(label);
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(14), dp(8), dp(14), dp(8));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        // The listener gets the label text itself, so callers tell items apart by
                        // comparing strings.
                        listener.onItemClick(label);
                    }
                }
            });
            strip.addView(item);
        }
    }

    /**
     * Shows the menu centred above anchor.
     */
    public void showAt(View anchor) {
        // Measured first because the strip is not laid out before showing, and its size is needed
        // for the offsets.
        strip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (anchor.getWidth() - strip.getMeasuredWidth()) / 2;
        // showAsDropDown places the popup under the anchor's bottom edge; lifting it by both
        // heights puts its bottom on the anchor's top. Example: anchor 200×60, strip 150×40 give x
        // = 25, y = -100.
        int y = -anchor.getHeight() - strip.getMeasuredHeight();
        showAsDropDown(anchor, x, y);
    }

    private int dp(int value) {
        // Example: 14 at density 3 gives 42 px; the cast truncates fractions.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}

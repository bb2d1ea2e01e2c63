/*
 * Collects entries through the add and set methods and builds the sheet's views only in show, so
 * changes made between shows appear on the next one. buildContent stacks the share panel, title,
 * entries, an optional gap and the bottom entries in a grey vertical layout. createEntry styles
 * each entry from its item. For every entry except the title, it also wires a click that dismisses
 * the sheet and then hands the item's id to the listener.
 */
package cc.raltanix.app.view.commonpopwin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet that rises from the bottom of the screen: an optional share panel and title, the
 * entries, then the bottom entries (e.g. cancel). Tapping an entry closes the sheet and reports
 * the entry's id; the title only shows. A tap outside closes the sheet without a report.
 */
public class HchCommonPopwin extends PopupWindow {

    private final Context context;
    private final List<HchCommonPopwinItem> items = new ArrayList<HchCommonPopwinItem>();
    private final List<HchCommonPopwinItem> bottomItems = new ArrayList<HchCommonPopwinItem>();
    private HchCommonPopwinItem titleItem;
    private boolean bottomSeparated;
    private View shareView;
    private HchCommonPopwinListener listener;

    public HchCommonPopwin(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is needed for the window to react to outside touches; being
        // transparent, it leaves the colours to the content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addItem(HchCommonPopwinItem item) {
        items.add(item);
    }

    /**
     * @param separated true puts a gap between the entries and the bottom entries
     */
    public void addBottomItem(HchCommonPopwinItem item, boolean separated) {
        bottomItems.add(item);
        // Or-ed, so one call asking for the gap keeps it even if later calls pass false.
        bottomSeparated |= separated;
    }

    public void setTitleItem(HchCommonPopwinItem item) {
        titleItem = item;
    }

    /**
     * Shows the given share panel above the entries.
     */
    public void setShareView(View view) {
        shareView = view;
    }

    public void setListener(HchCommonPopwinListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the sheet at the bottom of the window that holds anchor.
     */
    public void show(View anchor) {
        setContentView(buildContent());
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private View buildContent() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        if (shareView != null) {
            // A view can have only one parent, so the panel is detached from an earlier show's
            // content before it is added again.
            if (shareView.getParent() instanceof ViewGroup) {
                ((ViewGroup) shareView.getParent()).removeView(shareView);
            }
            content.addView(shareView);
        }
        if (titleItem != null) {
            content.addView(createEntry(titleItem, false));
        }
        for (HchCommonPopwinItem item : items) {
            content.addView(createEntry(item, true));
        }
        // The gap appears only when there are bottom entries; it has no background, so it shows as
        // a 6 dp grey band.
        if (bottomSeparated && !bottomItems.isEmpty()) {
            View gap = new View(context);
            content.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(6)));
        }
        for (HchCommonPopwinItem item : bottomItems) {
            content.addView(createEntry(item, true));
        }
        return content;
    }

    private TextView createEntry(final HchCommonPopwinItem item, boolean clickable) {
        TextView entry = new TextView(context);
        entry.setText(item.getText());
        entry.setGravity(Gravity.CENTER);
        entry.setBackgroundColor(Color.WHITE);
        entry.setPadding(dp(16), dp(14), dp(16), dp(14));
        // Any style other than STYLE_SECONDARY gets the dark 17 sp text.
        boolean secondary = item.getStyle() == HchCommonPopwinItem.STYLE_SECONDARY;
        entry.setTextColor(secondary ? Color.GRAY : Color.rgb(0x33, 0x33, 0x33));
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, secondary ? 14 : 17);
        if (clickable) {
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is already dismissed when the listener runs.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(item.getId());
                    }
                }
            });
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The one-pixel margin leaves a line of the grey background visible below each white
        // entry.
        params.bottomMargin = 1;
        entry.setLayoutParams(params);
        return entry;
    }

    private int dp(int value) {
        // Truncates: at density 1.5, dp(14) is 21 and dp(6) is 9.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}

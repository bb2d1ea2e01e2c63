package cc.raltanix.app.view.pullrefresh.listview;

import android.content.Context;
import android.graphics.Color;

/**
 * Shared look of the app's delete lists.
 */
public class Utils {

    /**
     * No dividers, no fading edges and a transparent cache colour, so rows draw their own
     * separators on any background.
     */
    public static void initListView(DeleteListView listView, Context context) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);
    }
}

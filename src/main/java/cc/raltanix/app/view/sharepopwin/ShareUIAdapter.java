/*
 * Backs the share panel's grid with one centred TextView per ShareModel. The entry's icon is drawn
 * above its label. The count and the cells follow the list passed to the constructor.
 */
package cc.raltanix.app.view.sharepopwin;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cc.raltanix.app.utils.NightModeUtils;

/**
 * Cells of the share panel's grid: each entry's icon above its label.
 */
public class ShareUIAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ShareModel> shareModels;

    /**
     * The list is held, not copied, so later changes to it show only after notifyDataSetChanged.
     */
    public ShareUIAdapter(Activity activity, List<ShareModel> shareModels) {
        this.activity = activity;
        this.shareModels = shareModels;
    }

    @Override
    public int getCount() {
        return shareModels.size();
    }

    @Override
    public ShareModel getItem(int position) {
        return shareModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every cell this adapter makes is a TextView, so a recycled convertView can be cast. The
        // fixed styling is set only on new cells, while the label and icon are set on every call.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(activity);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(12);
            cell.setTextColor(NightModeUtils.getInstance().getTextGrayColor(activity));
            // 4 dp between the icon and the label, converted to pixels; at density 3 that is 12
            // px.
            cell.setCompoundDrawablePadding((int) (4 * activity.getResources().getDisplayMetrics().density));
        }
        ShareModel model = getItem(position);
        cell.setText(model.getLabelRes());
        // Icon id 0 clears the top drawable, so an action entry shows text only, even in a cell
        // reused from a platform entry.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, model.getIconRes(), 0, 0);
        return cell;
    }
}

package cc.raltanix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ChattingAppBean;
import cc.raltanix.app.utils.NightModeUtils;

import java.util.ArrayList;

/**
 * The chat's tool grid (photo, camera): one icon with its name per entry. An entry's icon is the
 * name of a drawable of the app.
 */
public class ChattingAppsAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ChattingAppBean> apps;

    public ChattingAppsAdapter(Context context, ArrayList<ChattingAppBean> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public ChattingAppBean getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return apps.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = NightModeUtils.getInstance().getInflater(context)
                    .inflate(R.layout.griditem_chatting_app, parent, false);
        }
        ChattingAppBean app = getItem(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_chatting_app_icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_chatting_app_name);
        int iconRes = context.getResources().getIdentifier(app.getIcon(), "drawable", context.getPackageName());
        iconView.setImageResource(iconRes);
        nameView.setText(app.getFuncName());
        return convertView;
    }
}

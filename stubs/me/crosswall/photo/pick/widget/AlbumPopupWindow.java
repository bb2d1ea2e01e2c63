// Stand-in for the photo picker's album list (me.crosswall.photo.pick.widget.AlbumPopupWindow): a
// ListPopupWindow, rows built in code, of each album's cover (Glide), name and photo count; the
// selected album is marked with a tick. It is as wide as the screen and at most 60% as high.
package me.crosswall.photo.pick.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.model.PhotoDirectory;

/**
 * A modal, screen-wide list popup three fifths of the screen high, filled through clearData and
 * addData, each of which refreshes the adapter. getView builds a new row on every call and ignores
 * convertView: a 72dp cover loaded by Glide only when a cover path is set, the name with its photo
 * count, and a tick visible only at the setSelectedIndex position.
 */
public class AlbumPopupWindow extends ListPopupWindow {
    private final Context context;
    private final List<PhotoDirectory> directories = new ArrayList<PhotoDirectory>();
    private final AlbumAdapter adapter = new AlbumAdapter();
    private int selectedIndex;

    public AlbumPopupWindow(Context context) {
        super(context);
        this.context = context;
        setAdapter(adapter);
        setModal(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDisplayMetrics().heightPixels * 3 / 5);
    }

    public void clearData() {
        directories.clear();
        adapter.notifyDataSetChanged();
    }

    public void addData(List<PhotoDirectory> moreDirectories) {
        directories.addAll(moreDirectories);
        adapter.notifyDataSetChanged();
    }

    public PhotoDirectory getItem(int position) {
        return directories.get(position);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return directories.size();
        }

        @Override
        public Object getItem(int position) {
            return directories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoDirectory directory = directories.get(position);
            int size = (int) (72 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(Color.WHITE);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            if (directory.getCoverPath() != null) {
                Glide.with(context).load(new File(directory.getCoverPath())).centerCrop().into(cover);
            }
            TextView name = new TextView(context);
            name.setText(directory.getName() + " (" + directory.getPhotos().size() + ")");
            name.setTextColor(Color.DKGRAY);
            name.setPadding(size / 4, 0, size / 4, 0);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView tick = new TextView(context);
            tick.setText("\u2713");
            tick.setTextColor(Color.DKGRAY);
            tick.setPadding(size / 4, 0, size / 4, 0);
            tick.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
            row.addView(tick);
            return row;
        }
    }
}

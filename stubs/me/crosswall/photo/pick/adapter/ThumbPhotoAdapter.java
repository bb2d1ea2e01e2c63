// Stand-in for the photo picker's grid adapter (me.crosswall.photo.pick.adapter.ThumbPhotoAdapter):
// square thumbnails (Glide) of the album's photos, built in code, after a camera cell when the
// camera is enabled. Tapping a photo selects it (single mode: instead of the previous one; multiple
// mode: toggles it, up to the maximum), marks it with a tick and tells the listener
// onItemClick and then onSelectedChanged; tapping the camera cell calls onCameraClick.
package me.crosswall.photo.pick.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.model.Photo;

public class ThumbPhotoAdapter extends RecyclerView.Adapter<ThumbPhotoAdapter.CellHolder> {
    private final Activity activity;
    private final int cellSize;
    private final int maxPickSize;
    private final int pickMode;
    private final boolean cameraEnabled;
    private final int cameraIconRes;
    private final ArrayList<Photo> photos = new ArrayList<Photo>();
    private final ArrayList<String> selectedImages = new ArrayList<String>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        /** A photo at this adapter position was tapped (after the selection changed). */
        void onItemClick(ArrayList<Photo> photos, ArrayList<String> selectedImages, int position);

        void onSelectedChanged(ArrayList<Photo> photos, ArrayList<String> selectedImages, int position);

        void onCameraClick();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView tick;

        CellHolder(FrameLayout cell, ImageView thumb, TextView tick) {
            super(cell);
            this.thumb = thumb;
            this.tick = tick;
        }
    }

    public ThumbPhotoAdapter(Activity activity, int spanCount, int maxPickSize, int pickMode,
            boolean cameraEnabled, int cameraIconRes) {
        this.activity = activity;
        this.cellSize = activity.getResources().getDisplayMetrics().widthPixels / Math.max(spanCount, 1);
        this.maxPickSize = maxPickSize;
        this.pickMode = pickMode;
        this.cameraEnabled = cameraEnabled;
        this.cameraIconRes = cameraIconRes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clearAdapter() {
        photos.clear();
        notifyDataSetChanged();
    }

    public void addData(List<Photo> morePhotos) {
        photos.addAll(morePhotos);
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(ArrayList<String> paths) {
        selectedImages.clear();
        selectedImages.addAll(paths);
        notifyDataSetChanged();
    }

    private int photoOffset() {
        return cameraEnabled ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return photos.size() + photoOffset();
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(activity);
        cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        ImageView thumb = new ImageView(activity);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView tick = new TextView(activity);
        tick.setText("\u2713");
        tick.setTextColor(Color.WHITE);
        tick.setBackgroundColor(0xff2fb86a);
        tick.setGravity(Gravity.CENTER);
        int tickSize = cellSize / 4;
        cell.addView(tick, new FrameLayout.LayoutParams(tickSize, tickSize, Gravity.TOP | Gravity.RIGHT));
        return new CellHolder(cell, thumb, tick);
    }

    @Override
    public void onBindViewHolder(final CellHolder holder, int position) {
        if (position < photoOffset()) {
            holder.thumb.setImageResource(cameraIconRes);
            holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
            holder.tick.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCameraClick();
                    }
                }
            });
            return;
        }
        final Photo photo = photos.get(position - photoOffset());
        holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(activity).load(new File(photo.getPath())).centerCrop().into(holder.thumb);
        holder.tick.setVisibility(selectedImages.contains(photo.getPath()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select(photo.getPath());
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(photos, selectedImages, adapterPosition);
                    listener.onSelectedChanged(photos, selectedImages, adapterPosition);
                }
            }
        });
    }

    private void select(String path) {
        if (pickMode == PickConfig.MODE_SINGLE_PICK) {
            selectedImages.clear();
            selectedImages.add(path);
        } else if (selectedImages.contains(path)) {
            selectedImages.remove(path);
        } else if (selectedImages.size() < maxPickSize) {
            selectedImages.add(path);
        }
        notifyDataSetChanged();
    }
}

/*
 * Builds its three children in code, stacking the cropped image, the centered "+" and a corner
 * delete mark. It switches between an empty state (clearImage) and a filled one (setImage). The
 * delete mark forwards the current image bean only while one is set, and never removes the image
 * itself; the listener decides what happens.
 */
package post.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.nocropper.CropImageBean;

import cc.raltanix.app.R;

/**
 * The post screen's photo slot: a "+" until a photo is picked, then the photo with a delete
 * mark in its corner that asks the DelListener.
 */
public class SelectImageView extends FrameLayout {

    public interface DelListener {
        void onDelete(CropImageBean imageBean);
    }

    private final ImageView imageView;
    private final TextView addView;
    private final TextView deleteView;
    /**
     * Null while the slot is empty; the delete click checks it, so a click after clearImage
     * reports nothing.
     */
    private CropImageBean imageBean;
    private DelListener delListener;

    public SelectImageView(Context context) {
        this(context, null);
    }

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.post_listitem_imagetext_foward_bg));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView = new TextView(context);
        addView.setText("+");
        addView.setTextSize(32);
        addView.setTextColor(getResources().getColor(R.color.color_888688));
        addView.setGravity(Gravity.CENTER);
        addView(addView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        deleteView = new TextView(context);
        deleteView.setId(R.id.slv_pick_delete);
        deleteView.setText("×");
        deleteView.setTextSize(18);
        deleteView.setTextColor(0xFFFFFFFF);
        deleteView.setBackgroundColor(0x99000000);
        deleteView.setGravity(Gravity.CENTER);
        // Twenty-four density-independent pixels: on a display density of 2.0 the mark is 48 px
        // square.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(deleteView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delListener != null && imageBean != null) {
                    delListener.onDelete(imageBean);
                }
            }
        });
        // Starts the slot empty, with the "+" shown and the delete mark hidden.
        clearImage();
    }

    public void setDelListener(DelListener delListener) {
        this.delListener = delListener;
    }

    /** Shows the picked photo, scaled down to about the slot's size. */
    public void setImage(CropImageBean imageBean) {
        this.imageBean = imageBean;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels, to choose the
        // sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageBean.path, options);
        int target = Math.max(1, (int) (96 * getResources().getDisplayMetrics().density));
        int sample = 1;
        // Doubles the sample while halving again still leaves both sides at least the target. A
        // 4000x3000 photo with a 192 px target (density 2) goes 2, 4, 8 and stops there, since
        // 4000/16 is 250 but 3000/16 is 187, giving a 500x375 bitmap.
        while (options.outWidth / (sample * 2) >= target && options.outHeight / (sample * 2) >= target) {
            sample *= 2;
        }
        // A fresh Options object, so inJustDecodeBounds is off and this second decode returns
        // pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imageBean.path, options);
        imageView.setImageBitmap(bitmap);
        addView.setVisibility(GONE);
        deleteView.setVisibility(VISIBLE);
    }

    public void clearImage() {
        imageBean = null;
        imageView.setImageDrawable(null);
        addView.setVisibility(VISIBLE);
        deleteView.setVisibility(GONE);
    }
}

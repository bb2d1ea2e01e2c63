package cc.raltanix.app.view.shareimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A card laid out off screen and drawn into a picture for sharing. The picture is saved in the
 * app's cache folder and handed to the ShareCallBack.
 */
public abstract class BaseShareImageView extends LinearLayout {

    public interface ShareCallBack {
        void onShareHolderReady(BaseShareHolder holder);
    }

    private static final int IMAGE_WIDTH = 720;

    public BaseShareImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = IMAGE_WIDTH / 20;
        setPadding(padding, padding, padding, padding);
    }

    /** Draws the card as it stands and hands it on; a null holder when it can't be saved. */
    protected void buildShareImage(String fileName, ShareCallBack callBack) {
        measure(View.MeasureSpec.makeMeasureSpec(IMAGE_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(getMeasuredWidth(), Math.max(1, getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        File file = new File(getContext().getCacheDir(), fileName);
        FileOutputStream out = null;
        BaseShareHolder holder = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            holder = new BaseShareHolder(bitmap, file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (callBack != null) {
            callBack.onShareHolderReady(holder);
        }
    }
}

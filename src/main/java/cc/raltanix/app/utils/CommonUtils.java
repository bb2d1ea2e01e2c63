package cc.raltanix.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers shared by many screens: clipboard, soft keyboard, image views and saving pictures.
 */
public class CommonUtils {

    /** Handler message sent by saveBitmap when the picture was written; obj is its path. */
    public static final int SAVE_BITMAP_SUCCESS = 1;
    /** Handler message sent by saveBitmap when the picture could not be written. */
    public static final int SAVE_BITMAP_FAILURE = 0;

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Counts a start of the home page from a thumbnail (a notification picture).
     */
    public static void handleThumbClick(Context context) {
        MobclickAgent.onEvent(context, "home_thumb_click");
    }

    public static void hideKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Stops a running frame animation and detaches the image and background, so the view holds no
     * bitmap once its screen is gone.
     */
    public static void recycleImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        if (drawable != null) {
            drawable.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
    }

    /**
     * Writes the bitmap as a picture file named after the url and tells the media scanner. The
     * handler gets SAVE_BITMAP_SUCCESS with the path, or SAVE_BITMAP_FAILURE.
     */
    public static void saveBitmap(Bitmap bitmap, Context context, Handler handler, String url, String format) {
        String path = null;
        if (bitmap != null) {
            boolean png = "png".equalsIgnoreCase(format);
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "raltanix");
            dir.mkdirs();
            File file = new File(dir, new MD5_2().digest(url) + (png ? ".png" : ".jpg"));
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                if (bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                    path = file.getAbsolutePath();
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        if (handler != null) {
            Message message = handler.obtainMessage(path != null ? SAVE_BITMAP_SUCCESS : SAVE_BITMAP_FAILURE, path);
            handler.sendMessage(message);
        }
    }
}

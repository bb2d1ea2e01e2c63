package im.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import cc.raltanix.app.ui.photo.AddPhotoActivity;
import cc.raltanix.app.view.interfaces.AddType;

/**
 * Picks a picture for a chat: from the gallery (result 901, the file path in the "path" extra) or
 * from the camera (result 902, the picture written to the given file).
 */
public class PhotoHelper {

    public static final int REQUEST_GALLERY = 901;
    public static final int REQUEST_CAMERA = 902;

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(activity, AddPhotoActivity.class);
        intent.putExtra("type", AddType.PHOTO_GALLERY);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Starts the camera to write its picture to filePath and returns that file's Uri.
     */
    public static Uri openCamera(Activity activity, String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return uri;
    }
}

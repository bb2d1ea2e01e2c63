/*
 * Runs one picture pick for its caller and answers with the picture's file path. onCreate launches
 * either the camera, which writes to a new file whose path is kept in cameraPath, or the gallery
 * picker, chosen by the "type" extra. onActivityResult resolves a path from whichever request
 * answered and checks that the file exists. For the two avatar types it sends the picture once
 * through AddPhotoCropActivity before answering. cameraPath is saved in onSaveInstanceState, so a
 * recreated screen still knows where the camera wrote.
 */
package cc.raltanix.app.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseActivity;
import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.view.interfaces.AddType;

import im.utils.PhotoUtils;

/**
 * Gets one picture for its caller, by the "type" extra (AddType): from the camera or the
 * gallery, avatars cropped square afterwards. Answers RESULT_OK with the picture's file under
 * "path"; RESULT_CANCELED when the user gives up.
 */
public class AddPhotoActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;
    private static final String STATE_CAMERA_PATH = "cameraPath";

    private int type;
    private String cameraPath;

    /** Picks a picture from the gallery; the answer comes back under request code 200. */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddPhotoActivity.class);
        intent.putExtra("type", AddType.PHOTO_GALLERY);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", AddType.PHOTO_GALLERY);
        // A recreated screen only restores cameraPath and waits for the pending result; without
        // the return it would launch the camera or gallery a second time.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            return;
        }
        if (type == AddType.AVATAR_CAMARE || type == AddType.PHOTO_CAMERA_NOCROP) {
            // The current time in milliseconds keeps each capture's file name distinct.
            File file = new File(FileUtil.getCameraDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            cameraPath = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            // Lets the camera app write to the content URI that FileProvider built for the file.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startForPicture(intent, REQUEST_CAMERA);
        } else {
            startForPicture(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
        }
    }

    private void startForPicture(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            showToastRes(R.string.photo_pick_fail);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_PATH, cameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any answer other than RESULT_OK, including a cancelled crop, ends the whole pick as
        // cancelled.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            path = cameraPath;
            // Adds the new photo to the media store, so other apps can find it.
            MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            path = PhotoUtils.getFilePathFromUri(this, data.getData());
        } else if (requestCode == REQUEST_CROP && data != null) {
            path = data.getStringExtra("path");
        }
        // A null path covers a gallery answer without a URI, a URI that PhotoUtils cannot turn
        // into a path, and a crop answer without a "path" extra.
        if (path == null || !new File(path).exists()) {
            showToastRes(R.string.photo_pick_fail);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        boolean avatar = type == AddType.AVATAR_CAMARE || type == AddType.AVATAR_GALLERY;
        // Avatars pass through the crop exactly once: a camera or gallery answer starts the crop,
        // and the crop's own answer arrives as REQUEST_CROP and falls through to the result below.
        // Only the crop's "path" is passed on; its coord, width and height extras are not.
        if (avatar && requestCode != REQUEST_CROP) {
            Intent crop = new Intent(this, AddPhotoCropActivity.class);
            crop.putExtra("path", path);
            crop.putExtra("type", type);
            startActivityForResult(crop, REQUEST_CROP);
            return;
        }
        Intent result = new Intent();
        result.putExtra("path", path);
        setResult(RESULT_OK, result);
        finish();
    }
}

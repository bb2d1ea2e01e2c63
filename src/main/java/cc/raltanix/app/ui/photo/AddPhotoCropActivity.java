/*
 * Loads the picture named by the "path" extra into a CropperView sized to the screen width. When
 * the right title button is tapped, it cuts the chosen region out of the view's bitmap and saves
 * that region to a new file. A picture that cannot be loaded ends the screen as cancelled at once,
 * the left button also cancels, and the view is released in onDestroy.
 */
package cc.raltanix.app.ui.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.edmodo.cropper.nocropper.CropImageBean;
import com.edmodo.cropper.nocropper.CropperView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.utils.BitmapUtil;

/**
 * Crops the picture at the "path" extra to a square the user pans and zooms. Answers RESULT_OK
 * with the crop ("originalPath", "coord" as "left,top", "width", "height" in the picture's
 * pixels) and the cropped picture's own file under "path".
 */
public class AddPhotoCropActivity extends BaseTitleBarActivity {

    private static final int MAX_SIDE = 2048;

    private CropperView cropperView;
    private String originalPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_photo_crop);
        initTitleBar();
        setRightButtonText(getString(R.string.common_finish));
        showRightButton();
        originalPath = getIntent().getStringExtra("path");
        cropperView = (CropperView) findViewById(R.id.crop_view);
        // MAX_SIDE is passed to the loader as the bound for the decoded bitmap.
        Bitmap bitmap = BitmapUtil.loadSampledBitmap(originalPath, MAX_SIDE);
        if (bitmap == null) {
            showToastRes(R.string.photo_pick_fail);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // A square with the screen's width in pixels, e.g. 1080 by 1080 on a screen 1080 pixels
        // wide.
        int side = getResources().getDisplayMetrics().widthPixels;
        cropperView.setImageBitmap(bitmap, side, side);
    }

    @Override
    protected void onRightButtonClick() {
        CropImageBean crop = cropperView.getCroppedData();
        Bitmap bitmap = cropperView.getOriginalBitmap();
        if (crop == null || bitmap == null) {
            showToastRes(R.string.photo_pick_fail);
            return;
        }
        // coord is "left,top": "10,20" with width "300" and height "300" cuts the 300 by 300
        // region whose corner is at x 10, y 20.
        String[] corner = crop.coord.split(",");
        int left = Integer.parseInt(corner[0]);
        int top = Integer.parseInt(corner[1]);
        int width = Integer.parseInt(crop.width);
        int height = Integer.parseInt(crop.height);
        // Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
        // height.
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
        Intent result = new Intent();
        result.putExtra("originalPath", originalPath);
        result.putExtra("coord", crop.coord);
        result.putExtra("width", crop.width);
        result.putExtra("height", crop.height);
        result.putExtra("path", BitmapUtil.saveBitmapToFile(cropped, 90));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onLeftButtonClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cropperView != null) {
            cropperView.release();
        }
    }
}

/*
 * Shows one picked image in full and lets the user delete it. launch passes a CropImageBean under
 * "EXTRA_DATA" and starts the screen for a result with request code 100. onCreate applies the
 * night-mode theme, sets the layout, binds views with ButterKnife, reads the bean and loads its
 * image. Confirming the delete returns RESULT_OK with the same bean; back, or cancelling the
 * dialog, finishes without setting a result, which Android reports as RESULT_CANCELED.
 */
package post.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.edmodo.cropper.nocropper.CropImageBean;

import im.utils.ImageLoaderUtils;

import uk.co.senab.photoview.PhotoView;

/**发帖时查看并删除图片
 *
 */
public class CheckPhotoActivity extends FragmentActivity implements View.OnTouchListener{

    private CropImageBean imageBean;
    PhotoView photoView;
    TextView titleLeft;
    ImageView deleteIcon;
    RelativeLayout headerLayout;


    public static void launch(Activity activity, CropImageBean imageBean) {
        Intent intent = new Intent();
        intent.setClass(activity, CheckPhotoActivity.class);
        intent.putExtra("EXTRA_DATA", imageBean);
        // The caller's onActivityResult must check request code 100 and read the bean back from
        // "EXTRA_DATA".
        activity.startActivityForResult(intent, 100);
    }

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The theme is set before setContentView so it applies when the layout inflates;
    // requestWindowFeature must also come before setContentView or it throws.
    int themRes=NightModeUtils.getInstance().getThemeRes();
    setTheme(themRes);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_pick_check);
    // Binding needs the layout set first, and readIntentData must run before setupViews, which
    // uses the bean.
    ButterKnife.inject(this);
    readIntentData();
    setupViews();
}

    private void readIntentData() {
        Intent intent = getIntent();
        imageBean = (CropImageBean) intent.getSerializableExtra("EXTRA_DATA");
    }


    private void setupViews() {
        // onTouch returns true, so the header takes every touch on it and none reach views behind
        // it.
        headerLayout.setOnTouchListener(this);
        // With no bean the screen opens with nothing loaded into the photo view.
        if (imageBean!=null)
                          ImageLoaderUtils.loadThumbnailImageCrop(this,photoView,imageBean.path,null);
    }


    public void goBack() {
        finish();
    }

    public void  confirmDelete(){
        DialogUtil.DialogClickListener listener = new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                // Returns the same bean the screen was launched with so the caller can tell which
                // image to remove.
                intent.putExtra("EXTRA_DATA", imageBean);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onCancel() {
            }
        };

        DialogUtil.showConfirmDialog(CheckPhotoActivity.this, listener, getResources().getString(R.string.post_image_del), null);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event is handled here; repeats from a held key fall through to
        // super.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Lets the user browse device photo albums in a grid, preview a photo full-width in a cropper, and
 * return a crop description to the caller. onCreate reads pick options from the intent bundle and
 * builds the grid and album popup. It then has a PhotoPresenterImpl load albums once storage read
 * permission is granted, and the presenter calls back showPhotosView to fill both and preview the
 * first photo. Coordinator behaviors report scroll offsets, which fade the cropper and toggle
 * whether it takes touches. Finishing either saves the cropper's bitmap in an async task or goes
 * through AddPhotoCropActivity, and both paths end in returnCroppedResult.
 */
package post.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.InAppBarBehavior;
import android.support.design.widget.InNestChildBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.ui.common.activity.BaseTitleBarResizeAppCompatActivity;
import cc.raltanix.app.ui.photo.AddPhotoActivity;
import cc.raltanix.app.ui.photo.AddPhotoCropActivity;
import cc.raltanix.app.utils.BitmapUtil;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.view.ScaleLayout;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.highlight.HighLight;
import cc.raltanix.app.view.interfaces.AddType;

import com.edmodo.cropper.nocropper.CropImageBean;
import com.edmodo.cropper.nocropper.CropperView;
import com.keyboard.utils.Utils;

import im.utils.NetAsyncTask;
import im.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;
import me.crosswall.photo.pick.model.Photo;
import me.crosswall.photo.pick.model.PhotoDirectory;
import me.crosswall.photo.pick.presenters.PhotoPresenterImpl;
import me.crosswall.photo.pick.util.PermissionUtil;
import me.crosswall.photo.pick.views.PhotoView;
import me.crosswall.photo.pick.widget.AlbumPopupWindow;

/**
 * 选择照片并裁剪,有照片时默认显示第一张照片
 */
public class MBPickPhotosActiviy extends BaseTitleBarResizeAppCompatActivity
        implements InAppBarBehavior.ExpandRectChangeListener,
        InNestChildBehavior.TopAndBottomOffsetChangeListener,
        AdapterView.OnItemClickListener, ThumbPhotoAdapter.OnItemClickListener, PhotoView {


    /**
     * Assigned by the view injector during onCreate and set back to null by its reset.
     */
    ImageView titleIcon;
    TextView titleText;

    RecyclerView recyclerView;

    TextView selectCountView;

    TextView sendText;

    RelativeLayout footer;

    CropperView cropperView;

    ScaleLayout rootLayout;

    CoordinatorLayout coordinatorLayout;

    AppBarLayout appBarLayout;

    /**
     * Taken from the CoordinatorLayout params in initViews. The layout must declare these exact
     * behavior classes, or the casts throw ClassCastException.
     */
    InAppBarBehavior appBarBehavior;
    InNestChildBehavior nestChildBehavior;

    private PhotoPresenterImpl presenter;
    private AlbumPopupWindow albumPopup;
    private ThumbPhotoAdapter thumbAdapter;

    /**
     * Pick options read from the intent bundle, with a PickConfig default wherever a key is
     * absent.
     */
    private int spanCount;
    private int maxSize;
    private int pickMode;
    private boolean cameraEnabled;
    /**
     * Kept so that loading after a permission grant passes the presenter the same bundle.
     */
    private Bundle pickBundle;
    private boolean cursorLoader;
    /**
     * Last decoded preview, kept so that onDestroy can recycle it.
     */
    private Bitmap previewBitmap;
    /**
     * onKeyDown checks these overlays and blocks Back while either is visible.
     */
    private HighLight firstGuide;
    private HighLight secondGuide;
    /**
     * Handle to the cropping progress dialog. showCroppingDialog dismisses the old one before
     * replacing it.
     */
    private DialogUtil.DialogDismissListener progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(R.style.NightMode);

        setContentView(R.layout.activity_pick_photo_mb);
        // initViews and the presenter callbacks use the bound fields, so injection must come
        // first.
        ButterKnife.inject(this);
        setLeftText(getString(R.string.common_canal));
        setRightText(getString(R.string.common_finish));

        // The order matters. The extras supply spanCount and the other options that initViews
        // needs, and initViews creates the adapter and popup that the load callback fills.
        readIntentExtras();
        initViews();
        loadPhotos();

        /*记录原始图片到媒体库*/
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + FileUtil.getRaltaNixDir())));
        // Also requests a scan of the same directory path through MediaScannerConnection, with no
        // MIME types and no callback.
        MediaScannerConnection.scanFile(this, new String[]{FileUtil
                .getRaltaNixDir()}, null, null);
    }


    /*显示第一次引导页*/
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showFirstGuide() {
        // The guide shows on every visit until the preference flag is stored, and that happens
        // only in dismissSecondGuide.
        if (SharePreferenceUtil.isSettingGuidePickPhoto(getApplicationContext())) return;
        // The placement callback pins the guide layout at zero top and left margins relative to
        // the highlighted title bar.
        firstGuide = new HighLight(this)
                .intercept(true)
                .addHighLight(titleBarView, R.layout.
                        layout_guide_8, (rightMargin, bottomMargin, rectF, info) -> {
                    info.topMargin = 0;
                    info.leftMargin = 0;
                });
        // The first guide's button leads to the second step, so the steps always run in order.
        firstGuide.setOnBtnClickCallback(new HighLight.OnBtnClickCallback() {
            @Override
            public void onClick() {
                showSecondGuide();
            }
        });
        firstGuide.show();
    }

    final void showSecondGuide() {
        // The first overlay is removed before the second is built, so only one guide is on screen
        // at a time.
        firstGuide.remove();
        secondGuide = new HighLight(this)
                .intercept(true)
                .addHighLight(cropperView, R.layout.
                        layout_guide_9, (rightMargin, bottomMargin, rectF, info) -> {
                    info.topMargin = 0;
                    info.leftMargin = 0;
                })
                .maskColor(0).shadow(false);
        secondGuide.setOnBtnClickCallback(new HighLight.OnBtnClickCallback() {
            @Override
            public void onClick() {
                dismissSecondGuide();
            }
        });
        secondGuide.show();
    }

    final void dismissSecondGuide() {
        secondGuide.remove();
        // The flag is saved only here, so leaving before the second step is finished brings the
        // guide back next time.
        SharePreferenceUtil.setSettingGuidePickPhoto(getApplicationContext());
    }

    private void readIntentExtras() {
        // The caller must supply extra_pick_bundle. Without it getBundleExtra returns null and the
        // reads below throw NullPointerException.
        pickBundle = getIntent().getBundleExtra("extra_pick_bundle");
        spanCount = pickBundle.getInt("extra_span_count", PickConfig.DEFAULT_SPANCOUNT);
        pickMode = pickBundle.getInt("extra_pick_mode", PickConfig.MODE_SINGLE_PICK);
        maxSize = pickBundle.getInt("extra_max_size", PickConfig.DEFAULT_PICKSIZE);
        cursorLoader = pickBundle.getBoolean("extra_cursor_loader", PickConfig.DEFAULT_CURSOR_LOADER);
        cameraEnabled = pickBundle.getBoolean("extra_enable_camera", PickConfig.DEFAULT_ENABLE_CAMERA);

    }

    private void initViews() {
        recyclerView.setLayoutManager(createLayoutManager(spanCount));
        thumbAdapter = new ThumbPhotoAdapter(this, spanCount, maxSize, pickMode, cameraEnabled, R.drawable.icon_camera_pick_ng);
        recyclerView.setAdapter(thumbAdapter);

        albumPopup = new AlbumPopupWindow(this);
        // The popup anchors to iv_spit, which is looked up by id because it is not an injected
        // field.
        albumPopup.setAnchorView(findViewById(R.id.iv_spit));
        albumPopup.setVerticalOffset(DisplayUtil.dip2px(this, 0));
        albumPopup.setOnItemClickListener(this);
        titleText.setText(getString(R.string.all_photo));

        // The popup gets a semi-transparent black backdrop; the high byte is the alpha in ARGB.
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        albumPopup.setBackgroundDrawable(colorDrawable);


        thumbAdapter.setOnItemClickListener(this);

        // The badge starts hidden, because a count of 0 sets it to GONE.
        updateSelectCount(0);

        // Restores the down arrow whenever the popup closes, pairing with the up arrow set in
        // showAlbumPopup.
        albumPopup.setOnDismissListener(this::onAlbumDismissed);
        // 拦截底栏的触摸事件
        footer.setOnTouchListener((v, event) -> {
            // Returning true consumes every touch on the footer, so touches never reach the views
            // beneath it.
            return true;
        });


        appBarBehavior = (InAppBarBehavior) ((CoordinatorLayout.LayoutParams)
                appBarLayout.getLayoutParams()).getBehavior();
        appBarBehavior.setExpandRectChangeListener(this);

        nestChildBehavior = (InNestChildBehavior) ((CoordinatorLayout.LayoutParams)
                recyclerView.getLayoutParams()).getBehavior();
        nestChildBehavior.setTopAndBottomOffsetChangeListener(this);

    }

    final void onAlbumDismissed() {
        titleIcon.setImageResource(R.drawable.icon_arrow_down);
    }

    /**
     * For example, 3 shows the badge with the text "3", while 0 or any negative count hides it.
     */
    private void updateSelectCount(int local_count) {
        if (local_count > 0) {
            selectCountView.setVisibility(View.VISIBLE);
            selectCountView.setText(local_count + "");
        } else {
            selectCountView.setVisibility(View.GONE);
        }
    }


    /**
     * The crop bean travels as the only result extra, under the key extra_string_array_list, and
     * then the activity closes.
     */
    private void returnCroppedResult(CropImageBean cropImageBean) {
        Intent intent = new Intent();
        intent.putExtra("extra_string_array_list", cropImageBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 创建网格布局管理器
     *
     * @param spanCount 每列或每行有几个
     * @return 布局管理器
     */
    public GridLayoutManager createLayoutManager(int spanCount) {
        return new GridLayoutManager(this, spanCount);
    }

    private void loadPhotos() {
        if (presenter == null) {
            // The presenter is created once and reused for later loads, such as the reload after a
            // camera capture.
            presenter = new PhotoPresenterImpl(this, this);
        }
        // Without read permission only the dialog is shown, and loading resumes in
        // onRequestPermissionsResult.
        if (!PermissionUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionUtil.showPermissionDialog(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            presenter.initialized(cursorLoader, pickBundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays mean the request was interrupted. Only the first permission is inspected.
        if (grantResults.length == 0 || permissions.length == 0) return;
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.initialized(cursorLoader, pickBundle);
        } else {
            // After a denial where no rationale should be shown, the user is pointed to app
            // settings instead of being asked again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                PermissionUtil.showAppSettingDialog(this);
            }
        }
    }

    @Override
    public void showPhotosView(List<PhotoDirectory> directories) {
        // The grid and popup are cleared first, so reloads after a permission grant or a camera
        // return do not duplicate entries.
        thumbAdapter.clearAdapter();
        albumPopup.clearData();

        // The list must hold at least one directory. The first one fills the grid, and an empty
        // list would throw IndexOutOfBoundsException.
        thumbAdapter.addData(directories.get(0).getPhotos());

        albumPopup.addData(directories);

        if (directories.get(0).getPhotos() != null && directories.get(0).getPhotos().size() > 0 && directories.get(0).getPhotos().get(0) != null) {
            showPreview(((Photo) directories.get(0).getPhotos().get(0)).getPath());
        }
        // showFirstGuide returns at once after the guide has been completed.
        showFirstGuide();

        /*默认选中第一个条目*/
        onItemClick(null, null, 0, 0);
        // The onItemClick(null, ...) call above acts as choosing popup entry 0, which refills the
        // grid and preview from the first directory. scrollToItem(0) then expands the app bar.
        scrollToItem(0);
    }

    @Override
    public void showException(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    public void showAlbumPopup() {
        albumPopup.show();
        titleIcon.setImageResource(R.drawable.icon_arrow_up);
    }

    /**
     * Only the first selected path is sent, and nothing happens with an empty selection. Result
     * code 300 is handled in onActivityResult.
     */
    public void openCropActivity() {
        if (thumbAdapter != null && thumbAdapter.getSelectedImages() != null && thumbAdapter.getSelectedImages().size() > 0) {
            Intent intent = new Intent(this, AddPhotoCropActivity.class);
            intent.putExtra("path", (String) thumbAdapter.getSelectedImages().get(0));
            intent.putExtra("type", AddType.PHOTO_GALLERY);
            startActivityForResult(intent, 300);
        }
    }

    /*处理图片*/
    @Override
    protected void onRightClick() {
        // The dialog opens before the crop is read so that it covers the whole save. Every path
        // below must dismiss it.
        showCroppingDialog();
        final CropImageBean cropImageBean = cropperView.getCroppedData();
        if (cropImageBean == null) {
            dismissCroppingDialog();
            showToast(getString(R.string.photo_pick_fail));
        } else {
            new NetAsyncTask(MBPickPhotosActiviy.this, false) {

                @Override
                protected void doInBack() throws Exception {
                    // The cropper's original bitmap is saved at quality 100. That file's path is
                    // then passed through compressImageToPixelBudget, and the returned path
                    // replaces it, while the crop data from getCroppedData is kept.
                    cropImageBean.path = BitmapUtil.saveBitmapToFile(cropperView.getOriginalBitmap(), 100);
                    cropImageBean.path = PhotoUtils.compressImageToPixelBudget(cropImageBean.path);
                }

                @Override
                protected void onPost(Exception e) {
                    dismissCroppingDialog();
                    // A thrown exception or a null path from saving or compressing counts as
                    // failure and keeps the activity open.
                    if (e != null || cropImageBean.path == null) {
                        showToast(getString(R.string.photo_pick_fail));
                        return;
                    }
                    returnCroppedResult(cropImageBean);
                }
            }.execute();
        }

    }

    private void showCroppingDialog() {
        /*隐藏软件盘*/
        Utils.hideSoftKeyboard(this);
        // Any earlier dialog is closed first, so only one is ever tracked.
        if (progressDialog != null) progressDialog.dismiss();

        // The callback given here cancels every RequestManager request tagged with this activity.
        progressDialog = DialogUtil.showProgressDialog(this,
                () -> cancelRequests(), getString(R.string.photo_pick_croping));
    }

    final void cancelRequests() {
        RequestManager.getInstance().cancelAll((Object) this);
    }

    private void dismissCroppingDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onItemClick(ArrayList<Photo> photos, ArrayList<String> selectedPaths, int currentPosition) {
        // A tap with no selection leaves the preview unchanged. Otherwise the first selected path
        // is previewed, not necessarily the tapped item.
        if (selectedPaths != null && selectedPaths.size() > 0) {
            showPreview(selectedPaths.get(0));
            scrollToItem(currentPosition);
            if (recyclerView.getAdapter() != null) {
                // A full refresh redraws the selection state across the whole grid.
                recyclerView.getAdapter().notifyDataSetChanged();
            }

        }
    }

    private void scrollToItem(int currentPosition) {
        // The app bar is expanded on every call so the preview comes back into view.
        appBarBehavior.expand(coordinatorLayout, appBarLayout, true);
        // A view holder exists only for laid-out items, so a position that is off-screen is not
        // scrolled to.
        if (recyclerView.findViewHolderForAdapterPosition(currentPosition) != null &&
                recyclerView.findViewHolderForAdapterPosition(currentPosition).itemView != null) {
            nestChildBehavior.scrollChildIntoView(recyclerView.findViewHolderForAdapterPosition(currentPosition)
                    .itemView, recyclerView);
        }
    }

    private void showPreview(String path) {
        // decodeFile returns null for a null or undecodable path, so showPreview(null) passes a
        // null bitmap to the cropper.
        previewBitmap = BitmapFactory.decodeFile(path);
        // The cropper gets a square target of screen width by screen width. For example, a
        // 1080-pixel-wide screen gives 1080x1080.
        final int w = DisplayUtil.getScreenWidth(this);
        cropperView.setImageBitmap(previewBitmap, w, w);
    }

    @Override
    public void onSelectedChanged(ArrayList<Photo> photos, ArrayList<String> selectedPaths, int currentPosition) {
        // Applies the same badge rule as updateSelectCount, using the adapter's current selection
        // size.
        if (selectedPaths != null && selectedPaths.size() > 0) {
            selectCountView.setVisibility(View.VISIBLE);
            selectCountView.setText(selectedPaths.size() + "");
        } else {
            selectCountView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onCameraClick() {
        /*启动拍照*/
        Intent intent = new Intent(this, AddPhotoActivity.class);
        // Request code 100 is the camera. On success the albums reload so the new photo appears.
        intent.putExtra("type", AddType.PHOTO_CAMERA_NOCROP);
        startActivityForResult(intent, 100);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the popup's directory list. The call from showPhotosView with position
        // 0 relies on that list having just been filled.
        albumPopup.setSelectedIndex(position);
        if (albumPopup.getListView() != null) {
            albumPopup.getListView().smoothScrollToPosition(position);
        }
        PhotoDirectory photoDirectory = albumPopup.getItem(position);
        thumbAdapter.clearAdapter();
        thumbAdapter.addData(photoDirectory.getPhotos());
        titleText.setText(photoDirectory.getName());
        recyclerView.scrollToPosition(0);
        albumPopup.dismiss();

        if (photoDirectory != null && photoDirectory.getPhotos() != null && !photoDirectory.getPhotos()
                .isEmpty() && photoDirectory.getPhotos().get(0) != null) {
            showPreview(((Photo) photoDirectory.getPhotos().get(0)).getPath());
        } else {
            // A directory with no usable first photo clears the preview by decoding a null path.
            showPreview(null);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 10, both result-code branches copy the returned list into the adapter and
        // the badge.
        if (requestCode == 10 && data != null) {
            ArrayList<String> selectedPhotos = data.getStringArrayListExtra("extra_string_array_list");
            if (selectedPhotos != null) {
                if (resultCode == 0) {
                    if (thumbAdapter != null) thumbAdapter.setSelectedImages(selectedPhotos);
                    updateSelectCount(selectedPhotos.size());
                } else {
                    if (thumbAdapter != null) thumbAdapter.setSelectedImages(selectedPhotos);
                    updateSelectCount(selectedPhotos.size());
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A camera success only reloads the albums. The new photo is not selected
                    // automatically.
                    loadPhotos();
                } else {
                    showToast("出了点小错，请重新选择!");
                }
            }
        } else if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // All four values arrive from AddPhotoCropActivity as strings and go unchanged
                    // into the bean returned to the caller.
                    String originalPath = data.getStringExtra("originalPath");
                    String coord = data.getStringExtra("coord");
                    String width = data.getStringExtra("width");
                    String height = data.getStringExtra("height");
                    CropImageBean cropImageBean = new CropImageBean(originalPath, coord, width, height);
                    returnCroppedResult(cropImageBean);
                } else {
                    showToast("出了点小错，请重新选择!");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from releasing the cropper or recycling the bitmap are printed rather
            // than propagated.
            cropperView.release();
            if (previewBitmap != null) previewBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is swallowed while either guide is showing, so a guide can only be closed
            // through its own button.
            if (firstGuide != null && firstGuide.isShowing()
                    || secondGuide != null && secondGuide.isShowing()
                    ) {
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Largest offset seen so far. It only grows and serves as the fade reference.
     */
    int maxOffset = 0;

    @Override
    public void onTopAndBottomOffsetChanged(int max, int min, int offset) {
        maxOffset = maxOffset < offset ? offset : maxOffset;
        if (maxOffset == 0) return;
        // Alpha fades from 1 at the largest offset down to 0.1 at offset 0. For example, maxOffset
        // 400 and offset 200 give 1 - 200/400*0.9 = 0.55.
        float alpha = 1 - (float) (maxOffset - offset) / maxOffset * 0.9f;
        // Results outside 0..1, such as offsets below about -maxOffset/9, leave the current alpha
        // unchanged.
        if (alpha > 1 || alpha < 0) {
            return;
        }
        cropperView.setAlpha(alpha);
    }

    @Override
    public void onExpandRectChanged(boolean canTouch) {
        // The cropper takes touches only while the app bar behavior reports that they are allowed.
        cropperView.setCanTouch(canTouch);
    }
}

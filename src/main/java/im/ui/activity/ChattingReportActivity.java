/*
 * Report screen for a chat partner. start passes the reporter and reported user ids, the user
 * picks a screenshot through AddPhotoActivity, and submitting sends the reported id and image path
 * through ImCom.reportUser. imagePath is the shared state: onActivityResult sets it,
 * updateSubmitButton enables the commit button only while it is set, and onDestroy clears it along
 * with the preview. The submitting flag and the loading dialog stay active from submitReport until
 * one of the two result handlers resets them.
 */
package im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.NativeImageLoader;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.ui.photo.AddPhotoActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.net.com.ImCom;

public class ChattingReportActivity extends BaseTitleBarActivity {
	
	RelativeLayout reportLayout;
	ImageView arrowImage;
	
	private boolean submitting = false;
	private DialogUtil.DialogDismissListener dismissListener;
	private String imagePath;
	private String userId;
	private String reportUserId;

	/**
	 * 跳转到当前activity
	 * 
	 * @param context
	 */
	public static void start(Context context, String userId, String reportUserId) {
		Intent intent = new Intent();
		intent.setClass(context, ChattingReportActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("report_user_id", reportUserId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			userId = getIntent().getStringExtra("user_id");
			reportUserId = getIntent().getStringExtra("report_user_id");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Returning from finally calls finish and ends onCreate before any layout is set
			// whenever either id is missing. userId is only checked here; the report itself sends
			// reportUserId, and reportUser adds the sender from GlobalVariable.
			if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(reportUserId)) {
				finish();
				return;
			}
		}
		
		setTheme(NightModeUtils.getInstance().getThemeRes());
		initTitleBar();
		setRightButtonText(getString(R.string.common_commit));
		setContentLayout(R.layout.activity_report);
		setTitleBarBackground(NightModeUtils.getInstance().getBackgroundRes());
		setTitleText(getString(R.string.common_report));
		ButterKnife.inject(this);
		// With no image picked yet, this starts the commit button disabled.
		updateSubmitButton();
	}
	
	@Override
	protected void onLeftButtonClick() {
		finish();
	}
	
	@Override
	protected void onRightButtonClick() {
		submitReport();
	}

	public void openPhotoPicker() {
		AddPhotoActivity.start(ChattingReportActivity.this);
	}
	
	private void updateSubmitButton() {
		if (TextUtils.isEmpty(imagePath)) {
			disableSubmit();
		} else {
			enableSubmit();
		}
	}
	
	private void disableSubmit() {
		// Day and night mode both use the same light gray for the disabled state.
		getRightButton().setTextColor(getResources().getColor(
				NightModeUtils.getInstance().pickByMode(R.color.base_gray_light, R.color.base_gray_light)));
		getRightButton().setEnabled(false);
	}
	
	private void enableSubmit() {
		getRightButton().setTextColor(getResources().getColor(
				NightModeUtils.getInstance().pickByMode(R.color.gray_day, R.color.app_color_text_bluegrey)));
		getRightButton().setEnabled(true);
	}
	
	private void resetImage() {
		// This runs only when an image was picked, so a screen closed without one keeps its
		// default drawable untouched.
		if (!TextUtils.isEmpty(imagePath)) {
			CommonUtils.recycleImageView(arrowImage);
			arrowImage.setImageResource(NightModeUtils.getInstance().pickByMode(
					R.drawable.add_photo_default, R.drawable.add_photo_default_night));
			imagePath = null;
		}
	}
	
	private void handlePickResult(Intent data) {
		if (data != null) {
			// A bitmap in the result is shown at once; otherwise the image is loaded
			// asynchronously from the path and shown in showThumbnail.
			imagePath = data.getStringExtra("path");
			Bitmap bitmap = data.getParcelableExtra("data");
			arrowImage.setVisibility(View.VISIBLE);
			if (bitmap != null) {
				arrowImage.setImageBitmap(bitmap);
			} else {
				NativeImageLoader.getInstance(getActivityContext()).loadNativeImage(imagePath,
						new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoaded(final Bitmap bitmap,
							final String path) {
						showThumbnail(bitmap, path);
					}
				});
			}
		}
	}
	
	private void showThumbnail(Bitmap bitmap, String path) {
		// A null bitmap or a null view is ignored, which leaves the previous drawable in place.
		if (bitmap != null && this.arrowImage != null) {
			this.arrowImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * 提交举报
	 */
	private void submitReport() {
		// The submit button is disabled while sending, so these toasts only cover calls that still
		// reach this method; a missing image is also refused here.
		if (submitting) {
			showToast("正在发送呢!-！");
			return;
		}

		if (StringUtil.isEmpty(imagePath)) {
			showToast("没有东西发送呢!");
			return;
		}
		
		submitting = true;
		disableSubmit();
		// The returned dismiss listener is kept so that whichever handler runs can close the
		// dialog once and then null it.
		dismissListener = DialogUtil.showLoadingDialog(ChattingReportActivity.this, null);
		ImCom.reportUser(this, reportUserId, imagePath,
				new Response.Listener<Object>() {
					@Override
					public void onResponse(Object response) {
						handleReportResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handleReportError(error);
					}
				});
	}
	
	private void handleReportResult(Object response) {
		if (dismissListener != null) {
			dismissListener.dismiss();
			dismissListener = null;
		}
		
		submitting = false;
		enableSubmit();
		
		try {
			// A reply that is not an ActionReturn throws ClassCastException here and ends in the
			// generic error toast. On success the screen is replaced by
			// ChattingReportSuccessActivity.
			ActionReturn returnData = (ActionReturn) response;
			if (returnData.isActionSuccess()) {
				launch(this, ChattingReportSuccessActivity.class);
				finish();
			} else {
				showToast(returnData.getError_msg());
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("举报出错，请稍后重试!");
		}
	}
	
	private void handleReportError(VolleyError error) {
		if (dismissListener != null) {
			dismissListener.dismiss();
			dismissListener = null;
		}
		
		submitting = false;
		// The button is re-enabled while imagePath is still set, so the user can retry with the
		// same image.
		enableSubmit();
		showToast("举报出错，请稍后重试!");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		resetImage();
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code -1 is Activity.RESULT_OK. Either of the two request codes is treated as a
		// photo pick, and the button state is recomputed from the new path.
		if ((requestCode == 200 || requestCode == 100) && resultCode == -1) {
			handlePickResult(data);
			updateSubmitButton();
		}
	}
	
}

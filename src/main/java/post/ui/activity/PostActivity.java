/*
 * Screen for writing a post in a topic, with at most one image, the current location and optional
 * sharing to QZone, WeChat Moments and Weibo. A text-only post goes straight to
 * ThreadCom.createThread. A post with an image first fetches an upload token, uploads the file
 * with the Qiniu UploadManager, then sends the returned key with the crop size and offset to
 * ThreadCom.createImageThread. Both paths share one progress dialog held in
 * progressDialogListener, which each step replaces or dismisses. After a successful post, the
 * share toggles (stored as Boolean view tags) decide which platforms shareHandler visits in turn
 * before the activity sets its result and finishes.
 */
package post.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.LocationBean;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.bean.OauthUpdateTokenBean;
import cc.raltanix.app.network.bean.QiniuTokenBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.OauthCom;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.common.activity.BaseLocationActivity;
import cc.raltanix.app.utils.CLog;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.TextUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.utils.TopicUtils;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.shareimage.BaseShareHolder;
import cc.raltanix.app.view.shareimage.BaseShareImageView;
import cc.raltanix.app.view.shareimage.ShareImageThreadView;
import cc.raltanix.app.view.shareimage.ThreadShareImageBean;
import cc.raltanix.app.view.sharepopwin.ShareUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.edmodo.cropper.nocropper.CropImageBean;
import com.google.gson.Gson;
import com.keyboard.utils.Utils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import im.utils.JmpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.crosswall.photo.pick.PickConfig;

import org.json.JSONObject;

import post.ui.widgets.SelectImageView;

/**
 * Acts as the SelectImageView delete listener, so removing the picked image goes through
 * onDelete's confirm dialog.
 */
public class PostActivity extends BaseLocationActivity implements
		SelectImageView.DelListener {

	/**
	 * Intent extra keys read back in readIntent; EXTRA_PICK is only set by startWithPick.
	 */
	public static String EXTRA_TYPE = "type";
	public static String EXTRA_TOPIC_ID = "topicId";
	public static String EXTRA_TITLE="title";
	public static String EXTRA_PICK = "pick";
	private String topicId;
	private String type;
    EditText cetContent;
	SelectImageView slvPick;
	TextView tvPickHint;
	TextView tvLocation;
	ImageView ivWeibo;
	ImageView ivFriendicon;
	ImageView ivQzone;
	TextView tvSurpassesLenght;

	/**
	 * Images chosen for the post; only the first entry is previewed and uploaded. It is null
	 * before any pick and emptied in place on delete, and every check treats null and empty alike.
	 */
	private List<CropImageBean> pickedImages;
	private DialogUtil.DialogDismissListener progressDialogListener;
	/**
	 * True when the screen was opened to pick an image at once; while it stays true, a pick that
	 * returns without RESULT_OK or without data finishes the activity. It is cleared once images
	 * arrive.
	 */
	private boolean fromPick;
	private String title;
	/**
	 * Upper bound on post length in characters, checked both on every text change and again on
	 * submit.
	 */
	public static int MAX_LENGTH = 10000;
	/**
	 * Opens the editor for a result; the caller receives the result set when the share chain
	 * reaches SHARE_FINISH.
	 */
	public static void start(Activity cxt, String topicId, String title,
			String type, int reqCode) {
		Intent intent = new Intent();
		intent.setClass(cxt, PostActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_TOPIC_ID, topicId);
		intent.putExtra(EXTRA_TITLE, title);
		cxt.startActivityForResult(intent, reqCode);
	}
	/**
	 * Same extras as start plus EXTRA_PICK, so the picker opens during onCreate and backing out of
	 * it closes the editor.
	 */
	public static void startWithPick(Activity cxt, String topicId, String title,
			String type, int reqCode) {
		Intent intent = new Intent();
		intent.setClass(cxt, PostActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_TOPIC_ID, topicId);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_PICK, true);
		cxt.startActivityForResult(intent, reqCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout is inflated with the day or night
		// theme.
		setTheme(NightModeUtils.getInstance().getThemeRes());
		setContentView(R.layout.activity_post);
		// Injection must follow setContentView, since the injector looks each view up in the
		// inflated layout and fails on a missing one.
		ButterKnife.inject(this);

		setLeftText(getString(R.string.common_canal));
		setRightText(getString(R.string.post_right_post));
		// readIntent runs before initViews because initViews picks the hint text from type, and
		// readIntent may already launch the picker.
		readIntent();

		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location is restarted on every resume; updates arrive in onLocationChanged and fill
		// locationBean, which both submit paths send with the post.
		startLocation();
		Utils.openSoftKeyboard(cetContent);
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (loc != null) {
			// Only updates with error code 0 are used. The first creates locationBean and later
			// ones update it in place, so the same object is passed to whichever request is built.
			// The third value is whether map data is available at that coordinate.
			if (loc.getErrorCode() == 0) {
				if(locationBean == null){
					locationBean = new LocationBean(loc.getLatitude(),loc.getLongitude(),
							new CoordinateConverter(PostActivity.this).isAMapDataAvailable(loc.getLatitude(), loc.getLongitude()));
				}else{
					locationBean.update(loc.getLatitude(),loc.getLongitude(),
							new CoordinateConverter(PostActivity.this).isAMapDataAvailable(loc.getLatitude(), loc.getLongitude()));
				}
			}
		}
	}

	/**
	 * Copies type, topic id and title from the launching intent and sets the title bar; with
	 * EXTRA_PICK set, it opens the picker right away.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra(EXTRA_TYPE);
			topicId = intent.getStringExtra(EXTRA_TOPIC_ID);
			title=intent.getStringExtra(EXTRA_TITLE);
			setTopTitle(title);
			TopicUtils.setTopicByType(titleView, title, type);
			fromPick = intent.getBooleanExtra(EXTRA_PICK,false);
			if(fromPick){
				pickImage();
			}
		}
	}
	/**
	 * Registers this activity for image deletes and gives the right button its unclickable text
	 * colour. It rechecks submit state after each edit and chooses the hint text by whether the
	 * topic type needs an image.
	 */
	private void initViews(){
		slvPick.setDelListener(this);
		TextUtils.setClickableTextColor(this, rightTextView, false);
		cetContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged is the only hook used, so the submit state always reflects the
				// whole edited text.
				updateSubmitState();
			}
		});
		if(TopicUtils.isImageType(type)){
			tvPickHint.setText(getString(R.string.post_photo_hint));
		}else{
			tvPickHint.setText(getString(R.string.post_phototext_hint));
		}
	}
	@Override
	protected void onRightClick() {
		
		// updateSubmitState also refreshes the views and returns false when there is nothing to
		// send or login is required, so nothing is submitted in those cases.
		if(updateSubmitState()){
				String content = cetContent.getText().toString();
				// updateSubmitState still accepts over-long text, so the limit is enforced here:
				// with 10005 characters the label shows -5 and a dialog blocks the post.
				if(!android.text.TextUtils.isEmpty(content) && content.length() > MAX_LENGTH ){
					tvSurpassesLenght.setVisibility(View.VISIBLE);
					tvSurpassesLenght.setText("" + (MAX_LENGTH - content.length()));
					DialogUtil.showTipDialog(PostActivity.this, getResources().getString(R.string.post_create_toolong));
					return;
				}else{
					tvSurpassesLenght.setVisibility(View.GONE);
					tvSurpassesLenght.setText("");
				}
				// A picked image sends the post through the upload path, using only the first
				// image. An image-type topic without an image offers the picker instead; otherwise
				// the text is posted alone.
				if (pickedImages != null && !pickedImages.isEmpty()) {
					submitImage(pickedImages.get(0));
				} else if (TopicUtils.isImageType(type)) {
					DialogUtil
							.showChoiceDialog(PostActivity.this, new DialogUtil.DialogClickListener() {

								@Override
								public void onCancel() {

								}

								@Override
								public void onConfirm() {
									pickImage();
								}
							}, null, getString(R.string.post_create_toget),
									getResources().getString(
											R.string.post_create_mustimage),
									null, null);
				} else {
					submitThread();
				}
		}
	}

	/**
	 * Recomputes the pick hint, the length warning and whether the right button is clickable. It
	 * returns true when there is at least one picked image or some text. When
	 * JmpUtils.requireLogin returns false, nothing is changed and false is returned. Text longer
	 * than MAX_LENGTH still counts as valid here; only the label shows the negative remainder.
	 */
	private boolean updateSubmitState() {
		boolean isValid = false;
		if (JmpUtils.requireLogin(this)) {
			if(TopicUtils.isImageType(type) && (pickedImages == null || pickedImages.isEmpty())){
				tvPickHint.setVisibility(android.view.View.VISIBLE);
			}else{
				tvPickHint.setVisibility(android.view.View.GONE);
			}
			String content = cetContent.getText().toString();
			if ((pickedImages != null && !pickedImages.isEmpty()) 
					|| !android.text.TextUtils.isEmpty(content)) {
				if(!android.text.TextUtils.isEmpty(content) && content.length() > MAX_LENGTH ){
					tvSurpassesLenght.setVisibility(View.VISIBLE);
					tvSurpassesLenght.setText("" + (MAX_LENGTH - content.length()));
				}else{
					tvSurpassesLenght.setVisibility(View.GONE);
					tvSurpassesLenght.setText("");
				}
				rightButton.setClickable(true);
				TextUtils.setTextColorByState(PostActivity.this, rightTextView, true);
				isValid = true;
			} else {
				rightButton.setClickable(false);
				TextUtils.setTextColorByState(PostActivity.this, rightTextView,false);
			}
		}
		return isValid;
	}

	/**
	 * Starts an image post. It hides the keyboard and replaces any open progress dialog with one
	 * whose cancel drops requests tagged with this activity, then asks OauthCom for an upload
	 * token. The token reply continues in uploadWithToken and a failure goes to onTokenError.
	 */
	private void submitImage(final CropImageBean imageBean) {

		Utils.hideSoftKeyboard(this);
		if (progressDialogListener != null) {
			progressDialogListener.dismiss();
		}
		progressDialogListener = DialogUtil.showProgressDialog(this, new DialogUtil.DialogCancelListener() {
			
			@Override
			public void onCancel() {
				cancelUploadRequests();
			}
		});
		
		// Upload options carry only a progress handler that forwards to onUploadProgress; the
		// other settings are null or false.
		final UploadOptions opt = new UploadOptions(null, null, false,
				new UpProgressHandler() {
					@Override
					public void progress(String key, double percent) {
						onUploadProgress(key, percent);
					}
				}, null);
		OauthCom.getUploadToken(this, "bbs",
				new Response.Listener<Object>() {
					@Override
					public void onResponse(Object resBean) {
						uploadWithToken(imageBean,opt,resBean);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onTokenError(error);
					}
				});
	}

	final void cancelUploadRequests() {
		RequestManager.getInstance().cancelAll((Object) this);
	}

	static void onUploadProgress(String key, double percent) {

	}

	/**
	 * Reads the upload token from the reply, which must be an OauthUpdateTokenBean; a wrong type,
	 * missing data or an empty token all end in error_token. A valid token uploads the file at
	 * imageBean.path with a null key, and completion goes to onQiniuUploaded.
	 */
	private void uploadWithToken(final CropImageBean imageBean, UploadOptions opt,
			Object resBean) {
		try {
			String token = ((OauthUpdateTokenBean) resBean).getData().getUptoken();
			if (!android.text.TextUtils.isEmpty(token)) {
				new UploadManager()
						.put(imageBean.path,
								null,
								token,
								new UpCompletionHandler() {
									@Override
									public void complete(String key,
											ResponseInfo info,
											JSONObject response) {
										onQiniuUploaded(imageBean,key, info,response);
									}
								}, opt);
			} else {
				showPostFailure(FAIL_CODE.error_token);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showPostFailure(FAIL_CODE.error_token);
			
		}
	}
	/**
	 * Parses the upload response with Gson to get the stored key and continues to
	 * submitThreadWithImage. A null response throws on toString and is reported as error_upload.
	 */
	private void onQiniuUploaded(CropImageBean imageBean,String key,ResponseInfo info,JSONObject response){
		try{
			Gson gson = new Gson();
			QiniuTokenBean qiniuBean = gson.fromJson(response.toString(),
					QiniuTokenBean.class);
			submitThreadWithImage(imageBean,qiniuBean.getKey());
		}catch (Exception e) {
			e.printStackTrace();
			showPostFailure(FAIL_CODE.error_upload);
			
		}
	}
	/**
	 * Any token request error is reported as error_token.
	 */
	private void onTokenError(VolleyError error){
		showPostFailure(FAIL_CODE.error_token);
	}
	/**
	 * Posts text only: it replaces the progress dialog, then sends topicId, the current text and
	 * locationBean. The reply goes to onThreadPosted and a network error to onPostError.
	 */
	private void submitThread() {

		Utils.hideSoftKeyboard(this);
		if (progressDialogListener != null) {
			progressDialogListener.dismiss();
		}
		progressDialogListener = DialogUtil.showProgressDialog(this, new DialogUtil.DialogCancelListener() {
			
			@Override
			public void onCancel() {
				RequestManager.getInstance().cancelAll((Object) PostActivity.this);
			}
		});
		String content = cetContent.getText().toString();
		ThreadCom.createThread(PostActivity.this,topicId, content,
				locationBean, new Response.Listener() {
					@Override
					public void onResponse(Object resObject) {
						onThreadPosted(resObject);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onPostError(error);
					}
				});
	}
	/**
	 * Success continues to onPostSuccess, and an isFail20000 reply shows the server's own message.
	 * Anything else, including a reply that is not an ActionReturn, shows error_server.
	 */
	private void onThreadPosted(Object resObject){
		try {
			ActionReturn bean = (ActionReturn) resObject;
			if (bean.isSuccess()) {
				onPostSuccess(bean);
			} else if (bean.isFail20000()) {
				showErrorToast(bean.getError_msg());
				return;
			}else{
				showPostFailure(FAIL_CODE.error_server);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showPostFailure(FAIL_CODE.error_server);
			return;
		}
	}
	/**
	 * Network errors on a text post are reported as error_server.
	 */
	private void onPostError(VolleyError error){
		showPostFailure(FAIL_CODE.error_server);
	}
	/**
	 * Needs an image that passes check(); otherwise the post fails with error_server before any
	 * request. Size and offset are parsed in the order height, width, x, y. A parse failure keeps
	 * the values already parsed and leaves the rest at 0.
	 */
	private void submitThreadWithImage(CropImageBean imageBean,String key) {
		if(imageBean!=null && imageBean.check()){
			String content = cetContent.getText().toString();
			int width = 0;
			int height=0;
			int x=0;
			int y=0;
			try{
				 height = Integer.parseInt(imageBean.height);
				 width = Integer.parseInt(imageBean.width);
				 // coord holds the offset as two comma-separated numbers: "12,34" gives x 12 and y
				 // 34.
				 x = Integer.parseInt(imageBean.coord.split(",")[0]);
				 y = Integer.parseInt(imageBean.coord.split(",")[1]);
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Height is passed before width; the reply is handled by onThreadResult in the same
			// way as a text post.
			ThreadCom.createImageThread(PostActivity.this,topicId, content,
					key,height,width,x,y,
					locationBean, new Response.Listener() {
						@Override
						public void onResponse(Object resObject) {
							onThreadResult(resObject);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							onThreadError(error);
						}
					});
		}else{
			showPostFailure(FAIL_CODE.error_server);
		}
	}
	/**
	 * Same mapping as onThreadPosted, applied to replies to image posts.
	 */
	private void onThreadResult(Object resObject){
		try {
			ActionReturn bean = (ActionReturn) resObject;
			if (bean.isSuccess()) {
				onPostSuccess(bean);
			} else if (bean.isFail20000()) {
				showErrorToast(bean.getError_msg());
				return;
			}else{
				showPostFailure(FAIL_CODE.error_server);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showPostFailure(FAIL_CODE.error_server);
			return;
		}
	}
	private void onThreadError(VolleyError error){
		showPostFailure(FAIL_CODE.error_server);
	}
	/**
	 * Closes the progress dialog, then checks whether any share toggle tag is true and the reply
	 * carries post info; if so, it builds shareBundle from that info. A null bundle or any missing
	 * piece of the reply skips sharing and sends SHARE_FINISH. Otherwise ShareImageThreadView
	 * renders the post, and once its holder is ready shareCallBack starts the share chain.
	 */
	private void onPostSuccess(ActionReturn bean){
		progressDialogListener.dismiss();
		ToastUtil.showToast(PostActivity.this,getString(R.string.post_right_post_success));
		if((ivQzone.getTag() != null && (Boolean) ivQzone.getTag()) || 
				(ivWeibo.getTag() != null && (Boolean) ivWeibo.getTag()) ||
				(ivFriendicon.getTag() != null && (Boolean) ivFriendicon.getTag())){
			//分享
			if(bean != null && bean.getData() != null && bean.getData().getResult_data() != null){
					PostFeedBean.PostDataBean dataBean = (PostFeedBean.PostDataBean) bean.getData().getResult_data();
					if(dataBean != null && dataBean.getInfo() != null){
						shareBundle = HchBundleUtil.toShareBundle(dataBean.getInfo());
						if (shareBundle == null) {
							shareHandler.sendEmptyMessage(SHARE_FINISH);
						}else {
							new ShareImageThreadView(PostActivity.this).setData(new ThreadShareImageBean((PostFeedBean.PostDataBean) shareBundle.getSerializable("data")), shareCallBack);
						}
					}else{
						shareHandler.sendEmptyMessage(SHARE_FINISH);
					}
			}else{
				shareHandler.sendEmptyMessage(SHARE_FINISH);
			}
		}else{
			shareHandler.sendEmptyMessage(SHARE_FINISH);
		}
		
	}
	
	

	/**
	 * Hides the keyboard and shows a fresh progress dialog, dismissing the previous one first so
	 * only one is tracked. Cancelling it cancels requests tagged with this activity. It is used
	 * before each share and each authorization.
	 */
	private void showShareDialog() {
		Utils.hideSoftKeyboard(this);
		if (progressDialogListener != null) {
			progressDialogListener.dismiss();
		}
		progressDialogListener = DialogUtil.showProgressDialog(this, new DialogUtil.DialogCancelListener() {
			
			@Override
			public void onCancel() {
				cancelRequests();
			}
		});
	}

	final void cancelRequests() {
		RequestManager.getInstance().cancelAll((Object) this);
	}
	/**
	 * Null-checked dismiss used by the share steps and lifecycle callbacks.
	 */
	private void dismissProgress(){
		if (progressDialogListener != null) {
			progressDialogListener.dismiss();
		}
	}
	/**
	 * The constant name is what the failure toast shows, for example error_token.
	 */
	private static enum FAIL_CODE{
		error_token,error_upload,error_server
	}
	/**
	 * Closes the progress dialog and shows a failure toast ending in the code's name.
	 */
	private void showPostFailure(FAIL_CODE code){
		progressDialogListener.dismiss();
		ToastUtil.showToast(PostActivity.this,"发布失败:"+code.toString());
	}
	private void showErrorToast(String errorMsg){
		progressDialogListener.dismiss();
		ToastUtil.showToast(PostActivity.this, errorMsg);
	}
	/**
	 * Stores the new list, shows each entry with a non-empty path and clears fromPick, so a later
	 * cancelled pick no longer closes the screen. A null list only refreshes the submit state.
	 */
	private void onImagesPicked(List<CropImageBean> images) {
		if (images != null) {
			fromPick = false;
			this.pickedImages = images;
			for (CropImageBean image : images) {
				if (image != null
						&& !android.text.TextUtils.isEmpty(image.path)) {
					slvPick.setImage(image);
				}
			}
		}
		updateSubmitState();
	}
	/**
	 * Clears the preview and empties pickedImages in place, so the list becomes empty rather than
	 * null. A null bean, or no list yet, only refreshes the submit state.
	 */
	private void onImageDeleted(CropImageBean imageBean){
		if (imageBean != null && pickedImages != null) {
			slvPick.clearImage();
			pickedImages.clear();
		}
		updateSubmitState();
	}
	/**
	 * Deletion from the image view waits for the user to confirm.
	 */
	@Override
	public void onDelete(final CropImageBean imageBean) {
		DialogUtil.showConfirmDialog(this, new DialogUtil.DialogClickListener() {

			@Override
			public void onCancel() {

			}

			@Override
			public void onConfirm() {
				onImageDeleted(imageBean);
			}
		}, getResources().getString(R.string.post_image_del), null);
	}
	/**
	 * With an image already picked, opens CheckPhotoActivity on the first one. Otherwise it
	 * configures a single-image picker (at most one image, three columns, camera and GIFs on) that
	 * uses MBPickPhotosActiviy.
	 */
	public void pickImage() {
		if(pickedImages != null && !pickedImages.isEmpty()){
			CheckPhotoActivity.launch(PostActivity.this, pickedImages.get(0));
		}else{
		new PickConfig.Builder(PostActivity.this)
				.pickMode(PickConfig.MODE_SINGLE_PICK)
				.maxPickSize(1)
				.spanCount(3)
				.checkImage(false)
				.useCursorLoader(true)
				.showGif(true)
				.enableCamera(true)
				.setPickActivity(MBPickPhotosActiviy.class)
				.build();
		}
	}


	/**
	 * Message ids for shareHandler. The chain runs QZone (1), WeChat Moments (2), Weibo (3) and
	 * then finish (4), and each step sends the next id whatever its outcome.
	 */
	final static int SHARE_WEIBO = 3;
	final static int SHARE_FRIENDICON = 2;
	final static int SHARE_QZONE = 1;
	final static int SHARE_FINISH = 4;

	/**
	 * Share content built in onPostSuccess and passed to every platform step.
	 */
	Bundle shareBundle;

	/**
	 * True while a WeChat Moments authorization is pending, so onPostResume can close its progress
	 * dialog.
	 */
	private boolean waitingForShare = false;
	// Shares to the selected platforms one after another (QZone, WeChat Moments, Weibo), then finishes.
	Handler shareHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Each step shares only if its icon's tag is true and otherwise moves straight on.
			// Completion, error and cancel all continue the chain, so one failed platform does not
			// stop the others. SHARE_FINISH closes the dialog, sets result 2001 and finishes.
			switch (msg.what) {
			//分享图片
			case SHARE_QZONE:
				if (ivQzone.getTag() != null && (Boolean) ivQzone.getTag()) {
					Log.i("ShareUtil", "SHARE_QZONE");
					showShareDialog();
					ShareUtil.getInstance().shareToQZone(shareBundle, PostActivity.this, new PlatformActionListener() {
						@Override
						public void onComplete(Platform platform, int i,HashMap<String, Object> hashMap) {
							Log.i("ShareUtil","ivQzone onComplete");
							shareHandler.sendEmptyMessage(SHARE_FRIENDICON);
							dismissProgress();
						}

						@Override
						public void onError(Platform platform, int i,Throwable throwable) {
							Log.i("ShareUtil","ivQzone onError");
							shareHandler.sendEmptyMessage(SHARE_FRIENDICON);
							dismissProgress();
						}

						@Override
						public void onCancel(Platform platform, int i) {
							Log.i("ShareUtil","ivQzone onCancel");
							shareHandler.sendEmptyMessage(SHARE_FRIENDICON);
							dismissProgress();
						}
					});
				} else{
					shareHandler.sendEmptyMessage(SHARE_FRIENDICON);
					dismissProgress();
				}
				break;
			case SHARE_FRIENDICON:
				if (ivFriendicon.getTag() != null && (Boolean) ivFriendicon.getTag()) {
					Log.i("ShareUtil","ivFriendicon");
					showShareDialog();
					ShareUtil.getInstance().shareToWechatMoments(shareBundle,shareHolder, PostActivity.this, new PlatformActionListener() {
						@Override
						public void onComplete(Platform platform, int i,HashMap<String, Object> hashMap) {
							Log.i("ShareUtil","ivFriendicon onComplete");
							shareHandler.sendEmptyMessage(SHARE_WEIBO);
							dismissProgress();
						}

						@Override
						public void onError(Platform platform, int i,Throwable throwable) {
							Log.i("ShareUtil","ivFriendicon onError");
							shareHandler.sendEmptyMessage(SHARE_WEIBO);
							dismissProgress();
						}

						@Override
						public void onCancel(Platform platform, int i) {
							Log.i("ShareUtil","ivFriendicon onCancel");
							shareHandler.sendEmptyMessage(SHARE_WEIBO);
							dismissProgress();
					}
				});
				}else{
					shareHandler.sendEmptyMessage(SHARE_WEIBO);
					dismissProgress();
				}
				break;
			case SHARE_WEIBO:
				if (ivWeibo.getTag() != null && (Boolean) ivWeibo.getTag()) {
					showShareDialog();
					Log.i("ShareUtil", "SHARE_WEIBO");
					ShareUtil.getInstance().shareToWeibo(shareBundle,shareHolder, PostActivity.this, new PlatformActionListener() {
						@Override
						public void onComplete(Platform platform, int i,HashMap<String, Object> hashMap) {
							Log.i("ShareUtil","ivWeibo onComplete");
							shareHandler.sendEmptyMessage(SHARE_FINISH);
							dismissProgress();
						}

						@Override
						public void onError(Platform platform, int i,Throwable throwable) {
							Log.i("ShareUtil","ivWeibo onError");
							shareHandler.sendEmptyMessage(SHARE_FINISH);
							dismissProgress();
						}

						@Override
						public void onCancel(Platform platform, int i) {
							Log.i("ShareUtil","ivWeibo onCancel");
							shareHandler.sendEmptyMessage(SHARE_FINISH);
							dismissProgress();
						}
					});
				}else{
					shareHandler.sendEmptyMessage(SHARE_FINISH);
					dismissProgress();
				}
				break;
			case SHARE_FINISH:
				CLog.info("ShareUtil", "SHARE_FINISH");
				dismissProgress();
				setResult(2001);
				finish();
				break;
			}
			 return false;
		}
	});

	/**
	 * Stores the holder for the WeChat Moments and Weibo steps and starts the chain at
	 * SHARE_QZONE; with a null holder no message is sent.
	 */
	BaseShareImageView.ShareCallBack shareCallBack = new BaseShareImageView.ShareCallBack() {
		@Override
		public void onShareHolderReady(BaseShareHolder holder) {
			if (holder != null) {
				shareHolder = holder;
				shareHandler.sendEmptyMessage(SHARE_QZONE);
			}
		}
	};
	private BaseShareHolder shareHolder;
	/**
	 * Toggles a share icon whose on/off state lives in its tag, treated as false when unset.
	 * Turning off just swaps to offTheme. Turning on asks ShareUtil to authorize the platform.
	 * When that call returns true, a progress dialog shows and only onComplete switches the icon
	 * to onTheme, while error or cancel leave it off. When it returns false, the icon switches on
	 * at once.
	 */
	public void toggleShareButton( ImageView shareIcon,final int offTheme,final int onTheme,String platformName) {
		final ImageView view = shareIcon;
		if (view.getTag() == null) {
			view.setTag(false);
		}
		final boolean flag = (Boolean) view.getTag();
		if (flag) // 关闭操作
			{
			view.setBackgroundResource(offTheme);
			view.setTag(!flag);
		} else {
			final String name = platformName;
			
			CLog.info("toggleShareBtn", "onAuthor name:"+name);
			if(ShareUtil.getInstance().authorize(this, name, new PlatformActionListener() {
				@Override
				public void onComplete(Platform platform, int i,
						HashMap<String, Object> hashMap) {
					CLog.info("toggleShareBtn", "onComplete name:"+name);
					waitingForShare = false;
					dismissProgress();
					view.setBackgroundResource(onTheme);
					view.setTag(!flag);
				}

				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					CLog.info("toggleShareBtn", "onError name:"+name);
					waitingForShare = false;
					dismissProgress();
				}

				@Override
				public void onCancel(Platform platform, int i) {
					CLog.info("toggleShareBtn", "onCancel name:"+name);
					waitingForShare = false;
					dismissProgress();
				}
			})){
				if("WechatMoments".equals(name)){
					// the progress is dismissed again in onPostResume
					waitingForShare = true;
				}
				showShareDialog();
			}else{
				 view.setBackgroundResource(onTheme);
				 view.setTag(!flag);
			}

		}
	}

	/**
	 * Each toggle passes the drawables chosen by night mode together with the platform's SDK name.
	 */
	public void toggleWeiboShare() {
		toggleShareButton(ivWeibo, NightModeUtils.getInstance().isNightMode()?R.drawable.postbar_share_weibo:R.drawable.postbar_share_weibo_press,
				NightModeUtils.getInstance().isNightMode()?R.drawable.postbar_share_weibo_night:R.drawable.postbar_share_weibo_night_press,
				SinaWeibo.NAME);
	}

	public void toggleFriendShare() {
		toggleShareButton(ivFriendicon,NightModeUtils.getInstance().isNightMode()? R.drawable.postbar_share_friendicon:R.drawable.postbar_share_friendicon_press,
				NightModeUtils.getInstance().isNightMode()? R.drawable.postbar_share_friendicon_night:R.drawable.postbar_share_friendicon_night_press,
				WechatMoments.NAME);
	}

	public void toggleQzoneShare() {
	    toggleShareButton(ivQzone, NightModeUtils.getInstance().isNightMode()?R.drawable.postbar_share_qzone:R.drawable.postbar_share_qzone_press,
	    		NightModeUtils.getInstance().isNightMode()?R.drawable.postbar_share_qzone_night:R.drawable.postbar_share_qzone_night_press,
	    		QZone.NAME);
	  }

	@Override
	protected void onLeftClick() {
		confirmExit();
	}
	/**
	 * When updateSubmitState reports something to send, the user confirms before leaving.
	 * Otherwise, including when login is required, the screen closes at once.
	 */
	private void confirmExit(){
		if(updateSubmitState()){
			DialogUtil.showConfirmDialog(this, new DialogUtil.DialogClickListener() {

				@Override
				public void onCancel() {

				}

				@Override
				public void onConfirm() {
					finish();
				}
			}, getResources().getString(R.string.post_create_canal), null);
		}else{
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same check as the left button and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// If a WeChat Moments authorization is still pending when the activity resumes, its
		// progress dialog is closed here.
		if(waitingForShare){
			waitingForShare = false;
			dismissProgress();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.hideSoftKeyboard(PostActivity.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 returns a single CropImageBean under extra_string_array_list, which is
		// wrapped into a one-item list; an image without a path shows an error toast. Request code
		// 100 returns an image to remove. Any other outcome finishes the screen only while
		// fromPick is still true.
		if(resultCode == RESULT_OK && data != null){
			if(requestCode == 10){
				CropImageBean imageBean = (CropImageBean) data.getSerializableExtra("extra_string_array_list");
				if(imageBean != null && !android.text.TextUtils.isEmpty(imageBean.path)){
					List<CropImageBean> pickList = new ArrayList<CropImageBean>();
					pickList.add(imageBean);
					onImagesPicked(pickList);
				}else{
					ToastUtil.showToast(PostActivity.this,"图片选取错误!");
				}
			}else if(requestCode == 100){
				CropImageBean imageBean = (CropImageBean) data.getSerializableExtra("EXTRA_DATA");
				onImageDeleted(imageBean);
			}
		}else if(fromPick){
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any progress dialog still showing so it does not outlive the activity.
		dismissProgress();
	}
}

/*
 * Collects a display name and avatar, either to finish a phone registration or to edit an existing
 * user's profile. startRegister and startEdit pass each mode's data in the intent, and
 * readIntentExtras accepts it, with a present userInfo meaning edit mode. The confirm button stays
 * disabled until the name reaches minInputLength. confirm then submits either a registration
 * through UserCom or an update through submitUserInfo. Picking an avatar runs AddPhotoActivity and
 * then uploads the file in two steps, a token request followed by a Qiniu upload, storing the
 * returned key in avatarKey for whichever submission follows.
 */
package login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.models.HcuserInfo;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.network.bean.OauthUpdateTokenBean;
import cc.raltanix.app.network.bean.QiniuTokenBean;
import cc.raltanix.app.network.com.OauthCom;
import cc.raltanix.app.ui.photo.AddPhotoActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinFactory;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.interfaces.AddType;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.keyboard.utils.Utils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import im.utils.ImageLoaderUtils;

import login.net.CommonErrorListener;
import login.net.UserCom;
import login.ui.activity.base.LoginBaseActivity;

import org.json.JSONObject;

public class EditProfileActivity extends LoginBaseActivity {
	
	private String areaCode;
	private String phone;
	private String smsCode;
	private String password;
	private String userName;
	private String avatarPath;   //头像本地地址
	private String avatarKey;    //头像上传到七牛后返回的key
	/**
	 * This value is passed through from the caller. submitProfile logs in after registering only
	 * when it equals "register", and updateUserInfo forwards it unchanged.
	 */
	private String type;
	
	public static String phoneExtraKey = "phone";
	public static String areaCodeExtraKey = "area_code";
	public static String smsCodeExtraKey = "sms_checkcode";
	public static String passwordExtraKey = "password";
	private static String typeExtraKey = "type";
	
	public static String userInfoExtraKey = "hcuserinfo";
	
	/**
	 * Names shorter than this keep the confirm button disabled. For example, one character
	 * disables it and two enable it.
	 */
	public static int minInputLength = 2;
	
	ImageView ivAvatar;
	ClearEditText cetName;
	TextView tvConfirm;
	LinearLayout lyParent;
	ImageView ivCorner;
	
	/**
	 * Returns silently when the phone is empty; the other extras may be null.
	 */
	public static void startRegister(Activity activity, String areaCode, String phone, String smsCode, String password, String type) {
		if (TextUtils.isEmpty(phone)) {
			return ;
		}
		
		Intent intent = new Intent();
		intent.setClass(activity, EditProfileActivity.class);
		intent.putExtra(phoneExtraKey, phone);//手机号
		intent.putExtra(areaCodeExtraKey, areaCode);
		intent.putExtra(smsCodeExtraKey, smsCode);
		intent.putExtra(passwordExtraKey, password);
		intent.putExtra(typeExtraKey, type);
		
		activity.startActivity(intent);
	}
	
	/**
	 * A null userInfo opens nothing. The object travels as a Serializable extra.
	 */
	public static void startEdit(Activity activity, HcuserInfo userInfo, String type) {
		if(userInfo == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, EditProfileActivity.class);
		intent.putExtra(userInfoExtraKey, userInfo);
		intent.putExtra(typeExtraKey, type);//注册或编辑
		
		activity.startActivity(intent);
	}
	
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are checked before the layout is set, and the return skips view binding, so a
		// rejected start never touches the views.
		if (!readIntentExtras()) {
			this.finish();
			return ;
		}
		addActivity(EditProfileActivity.class.getName());
		this.setTheme(NightModeUtils.getInstance().getThemeRes());
		this.setContentView(R.layout.activity_editprofile);
		ButterKnife.inject(this);
		
		String titleString = getString(R.string.register_editprofile_title);
		setTitleText(titleString);
		setTitleBarBackground(NightModeUtils.getInstance().pickByMode(R.color.title_bar_day, R.color.title_bar_night));
		initViews();
	}
	
	private boolean readIntentExtras() {
		areaCode = getIntent().getStringExtra(areaCodeExtraKey);
		phone = getIntent().getStringExtra(phoneExtraKey);
		smsCode = getIntent().getStringExtra(smsCodeExtraKey);
		password = getIntent().getStringExtra(passwordExtraKey);
		type = getIntent().getStringExtra(typeExtraKey);
		userInfo = (HcuserInfo) getIntent().getSerializableExtra(userInfoExtraKey);
		// The extras are valid when both the area code and phone are present (register) or when
		// userInfo is present (edit). For example, an edit start with no phone still passes.
		if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone)) {
			if (userInfo == null) {
				return false;
			}
		} 
		return true;
	}
	
	private void initViews() {
		ivCorner.setImageResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.icon_camera_profile_edit_ng : R.drawable.icon_camera_profile_edit);
		setConfirmClickable(false);
		cetName.addTextChangedListener(new TextWatcher() {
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
				if (s.length() >= minInputLength) {
					setConfirmClickable(true);
				} else {
					setConfirmClickable(false);
				}
			}
			
		});
		
		// setText fires the afterTextChanged above, so a prefilled name of two or more characters
		// enables confirm without typing. The cursor then moves to the end of the name.
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.getUserName())) {
				cetName.setText(userInfo.getUserName());
				cetName.setSelection(cetName.getText().toString().length());
			}
			if (!TextUtils.isEmpty(userInfo.getUserIcon())) {
				ImageLoaderUtils.displayRotatingImage(ImageLoaderUtils.toFileUrl(userInfo.getUserIcon()), ivAvatar);
			}
		}
	}
	
	private void setConfirmClickable(boolean clickable) {
		if (clickable) {
			tvConfirm.setClickable(true);
			tvConfirm.setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.bg_button_rectangle_dark_night : R.drawable.bg_button_rectangle_dark);
		} else {
			tvConfirm.setClickable(false);
			tvConfirm.setBackgroundResource(NightModeUtils.getInstance().isNightMode() ? R.drawable.bg_button_rectangle_selector_night : R.drawable.bg_button_rectangle_selector_day);
		}
	}
	
	public void confirm() {
		// A present userInfo always means edit mode, whatever type says.
		if (userInfo != null) {
			updateUserInfo();
		} else {
			submitProfile();
		}
	}
	
	/**
	 * 更改头像
	 */
	public void changeAvatar() {
		Utils.hideSoftKeyboard(this);
		showAvatarPopwin(false);
	}
	
	/**
	 * 在编辑页更新个人信息
	 */
	private void updateUserInfo() {
		String nickname = null;
		if (userInfo != null) {
			// An empty name leaves nickname null. A chosen avatar's local path replaces the icon
			// on the userInfo object itself before submitUserInfo receives it along with
			// avatarKey.
			if (!TextUtils.isEmpty(cetName.getText().toString())) {
				nickname = cetName.getText().toString();
			}
			if (!TextUtils.isEmpty(avatarPath)) {
				userInfo.setUserIcon(avatarPath);
			}
		}
		
		submitUserInfo(userInfo, type, nickname, avatarKey);
	}
	
	private void submitProfile() {
		CommonUtils.hideKeyboard(getActivity(), cetName);
		showProgress();
		userName = cetName.getText().toString();
		UserCom.register(this, areaCode, phone, smsCode, userName, password, avatarKey, new Response.Listener<LoginInfoReturn>() {
			@Override
			public void onResponse(LoginInfoReturn lir) {
				String errorString = getString(R.string.login_error_dataerror);
				try {
					// A null data payload counts as failure and shows the server's message. With
					// data present and a type other than "register", the progress is hidden and
					// nothing else happens.
					if (lir.getData() == null) {
						errorString = lir.getError_msg();
						showToast(errorString);
						hideProgress();
					} else {
						if ("register".equals(type)) {
							onLoginSuccess(lir.getData(), true);
						} else {
							hideProgress();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideProgress();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				new CommonErrorListener(EditProfileActivity.this).onErrorResponse(error);
				hideProgress();
			}
		});
	}
	
	private void showAvatarPopwin(boolean camare) {
		HchCommonPopwin hchCommonPopwin = HchCommonPopwinFactory.create(this, camare);
		hchCommonPopwin.setListener(new HchCommonPopwinListener() {
			@Override
			public void onItemClick(int flag) {
				// Flag 1 opens the camera and flag 2 the gallery; any other flag does nothing.
				switch (flag) {
				case 1:
					openCamera();
					break;
				case 2:
					openGallery();
					break;
				default:
					break;
				}
			}
		});
		hchCommonPopwin.show(findViewById(R.id.ly_parent));
	}
	
	/**
	 * 开启照像机
	 */
	private void openCamera() {
		Intent intent = new Intent(this, AddPhotoActivity.class);
		intent.putExtra("type", AddType.AVATAR_CAMARE);
		// onActivityResult handles request codes 100 and 200 the same way.
		startActivityForResult(intent, 100);
	}
	
	/**
	 * 开启相册
	 */
	private void openGallery() {
		Intent intent = new Intent(this, AddPhotoActivity.class);
		intent.putExtra("type", AddType.AVATAR_GALLERY);
		startActivityForResult(intent, 200);
	}
	
	/**
	 * 上传头像
	 */
	private void uploadAvatar(final String avatarPath) {
		if (StringUtil.isEmpty(avatarPath)) {
			showToast("\u5934\u50cf\u83b7\u53d6\u53d1\u751f\u9519\u8bef!");
			return;
		}
		
		// A dialog left over from an earlier pick is closed first, so a second pick does not stack
		// dialogs.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		
		loadingDialog = DialogUtil.showLoadingDialog(this, new DialogUtil.DialogCancelListener() {
			@Override
			public void onCancel() {
				
			}
		}, "\u5934\u50cf\u4e0a\u4f20\u4e2d..");
		
		// The first step fetches an upload token for the "avatar" scope. An empty token or an
		// error here goes to onAvatarUploadFailed.
		OauthCom.getUploadToken(this, "avatar", new Response.Listener<OauthUpdateTokenBean>() {
			@Override
			public void onResponse(OauthUpdateTokenBean rb) {
				try {
					String data = rb.getData().getUptoken();
					if (!TextUtils.isEmpty(data)) {
						UploadManager uploadManager = new UploadManager();
						// The upload passes a null key, and the key is read back from the response
						// JSON into avatarKey. A null response makes toString throw, which lands
						// in onAvatarUploadFailed.
						uploadManager.put(avatarPath, null, data, new UpCompletionHandler() {
							@Override
							public void complete(final String key, ResponseInfo info, JSONObject response) {
								try {
									Gson gson = new Gson();
									QiniuTokenBean qt = gson.fromJson(response.toString(), QiniuTokenBean.class);
									dismissLoading();
									avatarKey = qt.getKey();
								} catch (Exception e) {
									e.printStackTrace();
									onAvatarUploadFailed();
								}
							}
						}, null);
					} else {
						onAvatarUploadFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					onAvatarUploadFailed();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onAvatarUploadFailed();
			}
		});
	}

	/**
	 * Drops the chosen avatar, so the profile is saved without it, and says so.
	 */
	private void onAvatarUploadFailed() {
		dismissLoading();
		// Clearing avatarPath keeps updateUserInfo from writing the local path as the icon.
		// avatarKey is left as it was, so a key from an earlier successful upload is still passed
		// to the submission.
		avatarPath = null;
		showToast(getString(R.string.login_error_dataerror));
	}
	
	private void dismissLoading() {
		if (loadingDialog != null) {
			// Nulling the field lets later calls skip dismissing a dialog that is already closed.
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * uploadAvatar, dismissLoading and onAvatarUploadFailed share this field; null means no
	 * loading dialog is showing.
	 */
	DialogUtil.DialogDismissListener loadingDialog;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
		case 200:
			if (resultCode == RESULT_OK && data != null) {
				// The preview is shown from the local file at once, but avatarKey is set only when
				// the upload completes.
				avatarPath = data.getStringExtra("path");
				ImageLoaderUtils.displayRotatingImage(ImageLoaderUtils.toFileUrl(avatarPath), ivAvatar);
				uploadAvatar(avatarPath);
			}
			break;
		}
	}
	
}

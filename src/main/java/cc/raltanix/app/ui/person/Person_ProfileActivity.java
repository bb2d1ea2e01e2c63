/*
 * Shows the signed-in user's profile and routes each edit elsewhere: field edits, the phone
 * binding and the avatar picker open other activities, and their results return through
 * onActivityResult. Profile data comes from the launch intent's "userInfo" extra, or else from a
 * server fetch by the global user id. The shown values are cached in userInfo and saved to shared
 * preferences. An avatar upload gets an upload token, sends the file through the Qiniu
 * UploadManager and passes the returned key on. Every exit reports the isModified flag back to the
 * caller.
 */
package cc.raltanix.app.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.UserInfoReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.bean.OauthUpdateTokenBean;
import cc.raltanix.app.network.bean.QiniuTokenBean;
import cc.raltanix.app.network.com.OauthCom;
import cc.raltanix.app.network.com.user.UserCom;
import cc.raltanix.app.ui.photo.AddPhotoActivity;
import cc.raltanix.app.ui.setting.SettingBlackListActivity;
import cc.raltanix.app.utils.Events;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinItem;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwinListener;
import cc.raltanix.app.view.custompopwin.SelectCityPopupWindow;
import cc.raltanix.app.view.dialog.DialogUtil;
import cc.raltanix.app.view.imageview.AvatarView;
import cc.raltanix.app.view.interfaces.AddType;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.greenrobot.event.EventBus;

import im.utils.ImageLoaderUtils;

import login.ui.activity.BindActivity;
import login.utils.LoginUtils;
import login.utils.UserUtils;

import org.json.JSONObject;

public class Person_ProfileActivity extends PersonProfileBaseActivity implements View.OnClickListener {

	/**
	 * Static, so every instance shares it; it is set at the end of onCreate, before the first
	 * onResume reads it, and when it is null onResume hides the whole content layout.
	 */
	private static Intent launchIntent;

	private LinearLayout contentLayout;

	private AvatarView avatarView;

	private TextView nicknameText;

	private TextView cityText;

	private TextView sexText;

	private TextView emotionText;

	private TextView signatureText;

	private RelativeLayout passwordLayout;

	private ImageView passwordImage;

	/**
	 * The profile shown on screen; it is set only through showUserInfo, so an edit is applied to
	 * it only after a load has run.
	 */
	private UserInfoReturn.UserInfo userInfo;

	private String nickName;

	private SelectCityPopupWindow cityPopupWindow;

	/**
	 * Becomes true after an edit result or a password-change event, and is returned to the caller
	 * under the "isModifeSuccessed" extra.
	 */
	private boolean isModified = false;

	private String photoPath;

	/**
	 * Handle of the progress dialog that is open now; uploadAvatar, hideProgressDialog and the
	 * update callbacks dismiss through it.
	 */
	DialogUtil.DialogDismissListener dismissListener;

	/**
	 * Request code 1000 lets the caller tell this screen's result apart; a null userInfo extra
	 * makes onResume fetch the profile.
	 */
	public static void start(Activity activity, String nick_name, UserInfoReturn.UserInfo userInfo) {
		Intent i = new Intent(activity, Person_ProfileActivity.class);
		i.putExtra("nick_name", nick_name);
		i.putExtra("userInfo", userInfo);
		activity.startActivityForResult(i, 1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.person_profile_activity_layout);
		this.setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());
		setTitleText(getString(R.string.user_profile_title));
		initTitleBar();
		// Registration pairs with the unregister in onDestroy; passing null to the handler next
		// returns at once.
		EventBus.getDefault().register(this);
		this.onEventMainThread(null);

		contentLayout = (LinearLayout) findViewById(R.id.person_profile_activity_layout_content);
		passwordLayout = (RelativeLayout) findViewById(R.id.person_profile_activity_password);
		passwordImage = (ImageView) findViewById(R.id.person_main_img_lin_password);
		nicknameText = (TextView) findViewById(R.id.person_profile_tv_nickname);
		cityText = (TextView) findViewById(R.id.person_profile_tv_city);
		sexText = (TextView) findViewById(R.id.person_profile_tv_sex);
		emotionText = (TextView) findViewById(R.id.person_profile_tv_emotion);
		signatureText = (TextView) findViewById(R.id.person_profile_tv_signature);

		avatarView = (AvatarView) findViewById(R.id.person_modify_img_avatar);

		findViewById(R.id.person_profile_activity_avatar).setOnClickListener(this);
		findViewById(R.id.person_profile_activity_nickname).setOnClickListener(this);
		findViewById(R.id.person_profile_activity_emotion).setOnClickListener(this);
		findViewById(R.id.person_profile_activity_sex).setOnClickListener(this);
		findViewById(R.id.person_profile_activity_mobilephone).setOnClickListener(this);
		findViewById(R.id.person_profile_activity_city).setOnClickListener(this);
		findViewById(R.id.person_profile_activity_signature).setOnClickListener(this);
		findViewById(R.id.person_profile_activity_blacklist).setOnClickListener(this);
		findViewById(R.id.person_profile_activity_logout).setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		// Hidden at first; updatePasswordVisibility shows it again only when a cached login token
		// exists.
		passwordLayout.setVisibility(View.GONE);
		passwordImage.setVisibility(View.GONE);
		updatePasswordVisibility();
		launchIntent = getIntent();
	}

	public void updatePasswordVisibility() {
        if (LoginUtils.hasCachedToken()) {
            passwordLayout.setOnClickListener(this);
            passwordLayout.setVisibility(View.VISIBLE);
            passwordImage.setVisibility(View.VISIBLE);
        } else {
            passwordLayout.setVisibility(View.GONE);
            passwordImage.setVisibility(View.GONE);
        }
	}

	@Override
	public void onResume() {
		super.onResume();

		// This activity is registered on the default bus, so its own onEventMainThread gets this
		// event: each resume sets isModified and fetches the profile again.
		EventBus.getDefault().post(new Events.EventModifyPassword(true));
		if (launchIntent != null) {
			// An already loaded profile is kept, so edits applied in applyModifyResult are not
			// overwritten by the older intent extra.
			if (userInfo == null) {
				userInfo = (UserInfoReturn.UserInfo) launchIntent.getSerializableExtra("userInfo");
				if (userInfo != null) {
					showUserInfo(userInfo);
				} else {
					// Without a profile extra, the nickname extra fills the name field until the
					// fetch returns.
					nickName = launchIntent.getExtras().getString("nick_name");
					nicknameText.setText(nickName);
					fetchUserInfo();
				}
			} else {
				showUserInfo(userInfo);
			}
		} else {
			contentLayout.setVisibility(View.GONE);
		}
		updatePasswordVisibility();
	}

	private void showAvatar(String avatar) {
		// An empty URL shows the bundled default avatar instead of loading.
		if (!StringUtil.isEmpty(avatar)) {
			ImageLoaderUtils.loadAvatar(getContext(),avatarView, avatar);
			UserUtils.updateOfficialBadge(avatarView, null);
		} else {
			avatarView.setImageResource(R.drawable.person_avatar_default);
		}
	}

	private void fetchUserInfo() {
		// Fetches by the global user id, not by the nickname extra, so the result is always the
		// signed-in user.
		UserCom.getUserInfo(this, GlobalVariable.getInstance().getUserId(), new Response.Listener<UserInfoReturn>() {
			@Override
			public void onResponse(UserInfoReturn userInfoReturn) {
				handleUserInfo(userInfoReturn);
			}

			public void handleUserInfo(UserInfoReturn userInfoReturn) {
				// An unsuccessful reply leaves the screen and the cache unchanged.
				if (!userInfoReturn.isSuccess())
					return;
				Person_ProfileActivity.this.showUserInfo(userInfoReturn.getData());
				// Saves the field userInfo, so it must run after showUserInfo; if the reply had no
				// data, the older profile is saved.
				new SharePreferencePersonUtil(getContext()).saveUserInfo(userInfo);
				if (LoginUtils.hasCachedToken()) {
					passwordLayout.setOnClickListener(Person_ProfileActivity.this);
				} else {
					passwordLayout.setVisibility(View.GONE);
					passwordImage.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
	}

	private void applyModifyResult(Intent intent) {
		// With no result type, or no profile loaded yet to patch, the profile is reloaded from the
		// server.
		if (intent == null || TextUtils.isEmpty(intent.getStringExtra("type")) || userInfo == null) {
			fetchUserInfo();
		} else {
			String type = intent.getStringExtra("type");
			String value = intent.getStringExtra("value");
			// An empty value changes nothing; an unknown type still re-renders the profile and
			// saves it again without changes.
			if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {

				// Types match case-insensitively, so type "Sex" with value "male" calls
				// setSex("male").
				if (type.equalsIgnoreCase("sex")) {
					userInfo.setSex(value);
				} else if (type.equalsIgnoreCase("emotion")) {
					userInfo.setEmotion(value);
				} else if (type.equalsIgnoreCase("username")) {
					userInfo.setUsername(value);
				} else if (type.equalsIgnoreCase("phone")) {
					userInfo.setMobile(value);
				} else if (type.equalsIgnoreCase("email")) {
					userInfo.setEmail(value);
				}
				showUserInfo(userInfo);
				new SharePreferencePersonUtil(getContext()).saveUserInfo(userInfo);
			}

		}
	}

	private void showUserInfo(UserInfoReturn.UserInfo userInfo) {
		if (userInfo != null) {
			this.userInfo = userInfo;
			nicknameText.setText(this.userInfo.getUsername());
			// Province "P" with no city shows "P"; "P" with city "C" shows "P-C"; no province
			// shows a fixed placeholder text.
			if (StringUtil.isEmpty(this.userInfo.getProvince())) {
				cityText.setText("未知");
			} else if (StringUtil.isEmpty(this.userInfo.getCity())) {
				cityText.setText(this.userInfo.getProvince());
			} else {
				cityText.setText((this.userInfo.getProvince() + "-" + this.userInfo.getCity()));
			}
			// An empty sex shows a prompt; "male" in any case shows one label, and any other value
			// shows the other label.
			sexText.setText(TextUtils.isEmpty(this.userInfo.getSex()) ? "点击更改" : this.userInfo.getSex().equalsIgnoreCase("male") ? "男" : "女");
			emotionText.setText(TextUtils.isEmpty(this.userInfo.getEmotion()) ? "点击更改" : this.userInfo.getEmotion());
			showAvatar(this.userInfo.getAvatar());
			signatureText.setText(userInfo.getSignature());
		}
	}

	@Override
	protected void finishWithResult() {
		super.finishWithResult();
		Intent intent = new Intent();
		// Same result extra as the back-key path in onKeyDown.
		intent.putExtra("isModifeSuccessed", isModified);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed with the same result as finishWithResult; every other key goes to the
		// superclass.
		boolean check = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isModifeSuccessed", isModified);
			setResult(RESULT_OK, intent);
			this.finish();
			return check;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(Events.EventModifyPassword event) {
		// Only an event whose isModified() is true marks the screen as changed and reloads the
		// profile.
		if (event != null) {
			if (event.isModified()) {
				isModified = true;
				fetchUserInfo();
			}
		}
	}

	private void showAvatarPicker() {
		HchCommonPopwin morePop = new HchCommonPopwin(getContext());

		// Item ids 1 and 2 are the ones the listener below maps to camera and gallery.
		morePop.addItem(new HchCommonPopwinItem(1, "拍照", 1));
		morePop.addItem(new HchCommonPopwinItem(2, "从手机相册选取", 1));

		morePop.setListener(new HchCommonPopwinListener() {

			@Override
			public void onItemClick(int id) {
				switch (id) {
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
		morePop.show(findViewById(R.id.person_profile_activity_layout_content));
	}

	private void openGallery() {
		Intent localIntent = new Intent(this, AddPhotoActivity.class);
		localIntent.putExtra("type", AddType.AVATAR_GALLERY);
		// Request code 200 comes back through onActivityResult to start an upload, as 100 does for
		// the camera.
		startActivityForResult(localIntent, 200);
	}

	private void openCamera() {
		Intent localIntent = new Intent(this, AddPhotoActivity.class);
		localIntent.putExtra("type", AddType.AVATAR_CAMARE);
		startActivityForResult(localIntent, 100);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.person_profile_activity_avatar:
			showAvatarPicker();
			break;
		case R.id.person_profile_activity_nickname:
			// Edit entries do nothing until a profile has loaded.
			if (userInfo != null) {
				openEditActivity("username", userInfo.getUsername());
			}
			break;
		case R.id.person_profile_activity_sex:
			if (userInfo != null) {
				updateField("sex", userInfo.getSex());
			}
			break;
		case R.id.person_profile_activity_emotion:
			if (userInfo != null) {
				updateField("emotion", userInfo.getEmotion());
			}
			break;
		case R.id.person_profile_activity_city:
			// A new popup is built on each click; its selection goes to cityClickListener.
			cityPopupWindow = new SelectCityPopupWindow(this, cityClickListener);
			cityPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			break;
		case R.id.person_profile_activity_signature:
			if (userInfo != null) {
				PersonProfileActivity.openSignatureEditor(this, "signature", userInfo.getSignature());
			}
			break;
		case R.id.person_profile_activity_mobilephone:
			bindMobile();
			break;
		case R.id.person_profile_activity_password:
			// A password edit has no current value to pass in.
			openEditActivity("password", null);
			break;
		case R.id.person_profile_activity_blacklist:
			startActivity(new Intent(this, SettingBlackListActivity.class));
			break;
                case R.id.person_profile_activity_logout:
                        confirmLogout();
                        break;
		}

	}

    private void confirmLogout() {
        DialogUtil.showConfirmDialog(this, new DialogUtil.DialogClickListener() {
            @Override
            public void onConfirm() {
                LoginUtils.logout(Person_ProfileActivity.this);
            }

            @Override
            public void onCancel() {
            }
        }, "您确定退出当前账户吗?", null);
    }

	private void uploadAvatar(final String path) {
		// An empty path stops here with an error toast and shows no progress dialog.
		if (StringUtil.isEmpty(path)) {
			showToast("头像获取发生错误!");
			return;
		}

		// Any earlier progress dialog is closed first, so only one is tracked in dismissListener.
		if (dismissListener != null) {
			dismissListener.dismiss();
		}
		dismissListener = DialogUtil.showProgressDialog(this, new DialogUtil.DialogCancelListener() {
			@Override
			public void onCancel() {
				// Cancelling the dialog cancels the queued requests tagged with this activity.
				RequestManager.getInstance().cancelAll((Object) Person_ProfileActivity.this);
			}
		});

		OauthCom.getUploadToken(this, "avatar", new Response.Listener<OauthUpdateTokenBean>() {
			@Override
			public void onResponse(OauthUpdateTokenBean arg0) {
				try {
					String upToken = arg0.getData().getUptoken();

					if (!TextUtils.isEmpty(upToken)) {
						UploadManager uploadManager = new UploadManager();
						// Uploads the local file with a null key and the fetched token; the reply
						// JSON is parsed for the stored key.
						uploadManager.put(path, null, upToken, new UpCompletionHandler() {

							@Override
							public void complete(String key, ResponseInfo info, JSONObject response) {
								try {
									QiniuTokenBean qtb = new Gson().fromJson(
											response.toString(), QiniuTokenBean.class);
									// A null or unparsable reply throws, and the catch below
									// closes the dialog and shows a failure toast.
									updateAvatar(qtb.getKey());
								} catch (Exception e) {
									e.printStackTrace();
									hideProgressDialog();
									showToast("头像上传失败!");
								}
							}
						}, null);
					} else {
						// An empty token ends the upload with a failure toast.
						hideProgressDialog();
						showToast("头像上传失败!");
					}

				} catch (Exception e) {
					e.printStackTrace();
					hideProgressDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideProgressDialog();

			}
		});
	}

	private void hideProgressDialog() {
		if (dismissListener != null) {
			dismissListener.dismiss();
		}
	}

	@Override
	public void onUpdateResponse(ActionReturn arg0, String type, String value) {
		// The dialog is closed before anything else, so it closes even when no reply came back.
		hideProgressDialog();
		if (arg0 == null) {
			return;
		}
		// The fail20000 case is checked before success, and its server message is shown as a
		// toast.
		if (arg0.isFail20000()) {
			showToast(arg0.getError_msg());
		} else if (arg0.isSuccess()) {
			// A fresh token key in the reply replaces the global token.
			if (!TextUtils.isEmpty(arg0.getData().getToken_key())) {
				GlobalVariable.getInstance().setToken(arg0.getData().getToken_key());
			}
			// After an avatar change the profile is reloaded to show the new image, while a city
			// change shows the value passed in directly.
			if ("avatar".equalsIgnoreCase(type)) {
				fetchUserInfo();
			} else if ("city".equalsIgnoreCase(type)) {
				cityText.setText(value);
			}
		}
	}

	@Override
	public void onUpdateError(VolleyError arg0, String type, String value) {
		super.onUpdateError(arg0, type, value);
		hideProgressDialog();

	}

	private void updateField(String key, String value) {
		PersonProfileSelectActivity.open(this, key, value);
	}

	private void openEditActivity(String key, String value) {
		PersonProfileEditActivity.open(this, key, value);
	}

	private void bindMobile() {
		BindActivity.launch(this, BindActivity.class);
	}

	// The city view's tag has the form "province-city"
	private View.OnClickListener cityClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A tag of "Guangdong-Shenzhen" splits into two parts and is sent on as
			// "Guangdong,Shenzhen".
			String tag = (String) v.getTag();
			String[] tags = tag.split("-");
			String province = tags[0];
			String city = tags[1];
			province = province == null ? "" : province;
			city = city == null ? "" : city;
			String cityValue = province + "," + city;
			updateCity(cityValue);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 10:
			// Only result code 20 from request 10 counts as an edit; it marks the screen as
			// changed and patches the profile.
			if (resultCode == 20) {
				isModified = true;
				applyModifyResult(intent);
			}
			break;
		// Camera (100) and gallery (200) results share this path: the returned "path" extra is
		// kept in photoPath and uploaded.
		case 100:
		case 200:
			if (resultCode == RESULT_OK) {
				if (intent != null) {
					photoPath = intent.getStringExtra("path");
					uploadAvatar(photoPath);
				}
			}
			break;
		}
	};
}

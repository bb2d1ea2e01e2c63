/*
 * Takes a new password after phone verification and routes it by the type extra. start packs the
 * area code, phone, SMS code and type into the intent. onCreate reads them back and finishes at
 * once if the area code or phone is empty. confirm checks the minimum length, then either hands
 * the password to the registration profile, bind or create screens, or resets it on the server and
 * returns to login.
 */
package login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;

import cc.raltanix.app.R;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.ui.create.CreateMainActivity;
import cc.raltanix.app.utils.CommonUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import login.net.AccountCom;
import login.net.CommonErrorListener;
import login.ui.activity.base.PasswordBaseActivity;
import login.utils.LoginUtils;

public class EditPasswordActivity extends PasswordBaseActivity implements TextWatcher {
	
	private String areaCode;
	private String phone;
	private String smsCode;
	private String type;
	
	public static String phoneExtraKey = "phone";
	public static String areaCodeExtraKey = "area_code";
	public static String smsCodeExtraKey = "sms_checkcode";
	private static String typeExtraKey = "type";
	
	/**
	 * An empty phone makes this a silent no-op, so nothing opens.
	 */
	public static void start(Activity activity, String areaCode, String phone, String smsCode, String type) {
		if (TextUtils.isEmpty(phone)) {
			return ;
		}
		
		Intent intent = new Intent();
		intent.setClass(activity, EditPasswordActivity.class);
		intent.putExtra(phoneExtraKey, phone);//手机号
		intent.putExtra(areaCodeExtraKey, areaCode);
		intent.putExtra(smsCodeExtraKey, smsCode);
		intent.putExtra(typeExtraKey, type);
		activity.startActivity(intent);
	}
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!readIntentExtras()) {
			this.finish();
		} else {
			String titleString = getString(R.string.register_editpsw_psw_hint);
			this.setTitleText(titleString);
		}
		
	}
	
	private boolean readIntentExtras() {
		areaCode = getIntent().getStringExtra(areaCodeExtraKey);
		phone = getIntent().getStringExtra(phoneExtraKey);
		smsCode = getIntent().getStringExtra(smsCodeExtraKey);
		type = getIntent().getStringExtra(typeExtraKey);
		if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone)) {
			return false;
		} 
		return true;
	}
	
	/**
	 * 按类型处理输入的密码
	 */
	public void confirm() {
		// passwordEdit and minPasswordLength come from the base class. A password that is too
		// short only shows a toast and leaves the user on this screen.
		if (passwordEdit.getText().length() < minPasswordLength) {
			ToastUtil.showToast(this, getString(R.string.register_psw_minlimt));
		} else {
			// Any type other than the three listed, including a missing one, falls through to the
			// forgotten-password reset.
			if ("register".equals(type)) {//用户注册
				EditProfileActivity.startRegister(this, areaCode, phone, smsCode, passwordEdit.getText().toString(), type);
			} else if("bind".equals(type)) {
				BindActivity.start(this, areaCode, phone, passwordEdit.getText().toString());
			} else if("bind_".equals(type)) {
				CreateMainActivity.start(this, areaCode, phone, passwordEdit.getText().toString());
			} else {
				submitPassword(passwordEdit.getText().toString());//验证码找回密码
			}
		}
	}
	
	/**
	 * 忘记密码之重设密码
	 * 
	 * @param psw 登录密码
	 */
	private void submitPassword(String psw){
		CommonUtils.hideKeyboard(getActivity(), passwordEdit);
		//防止重复提交
		final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showLoadingDialog(this, new DialogUtil.DialogCancelListener() {
			@Override
			public void onCancel() {
				RequestManager.getInstance().cancelAll((Object) EditPasswordActivity.this);
			}
		});
		
		AccountCom.resetPassword(this, LoginUtils.stripPlusSign(areaCode), phone, psw, smsCode, new Response.Listener<ActionReturn>() {
			@Override
			public void onResponse(ActionReturn result) {
				// The dialog is dismissed before parsing, so an exception inside the try block
				// still leaves it closed.
				dismissListener.dismiss();
				try {
					ActionReturn ar = (ActionReturn)result;
					// Only a data result of "1" counts as success. It opens login prefilled with
					// the area code and phone and closes this screen. Anything else shows the
					// server's error message.
					if (ar.getData() != null && "1".equals(ar.getData().getResult())) {
						LoginActivity.start(EditPasswordActivity.this, areaCode, phone);
						EditPasswordActivity.this.finish();
					} else {
						ToastUtil.showToast(EditPasswordActivity.this, ar.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				new CommonErrorListener(EditPasswordActivity.this).onErrorResponse(error);
				dismissListener.dismiss();
			}
		});
	}

}

/*
 * Base for profile field editors: it hides the keyboard, sends one changed field to the server,
 * and closes with RESULT_OK on success. onCreate calls the subclass's setupViews after the parent
 * setup. onSave saves through saveValue only when the subclass reports signature mode.
 * openSignatureEditor starts SignatureEditActivity for the "signature" type.
 */
package cc.raltanix.app.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.user.UpdateCom;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.keyboard.utils.Utils;

/**
 * 用户编辑页面基类。
 */
public abstract class PersonProfileActivity extends CommonEditActivity {
	
	protected String updatedValue;
	protected String originalValue;

	/**
	 * 根据type和value打开相应的个人信息不写页面
	 */
	public static void openSignatureEditor(Activity activity, String type, String value) {
		// type must not be null, because equals is called on it. Any type other than "signature"
		// starts nothing. Request code 1000 lets the caller recognise the result in
		// onActivityResult.
		if(type.equals("signature")) {
			Intent intent = new Intent(activity, SignatureEditActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("value", value);
			activity.startActivityForResult(intent, 1000);
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}
	
	@Override
	protected void onSave() {
		if(isSignatureMode()) {
			saveValue();
		}
	}
	
	/**
	 * Submit modified information to server.
	 */
	public void submitChange(String field, String newValue, String type) {
		Utils.hideSoftKeyboard(getActivityContext());

		// Cancelling the progress dialog cancels every pending request tagged with this activity,
		// so their responses are not delivered.
		final DialogUtil.DialogDismissListener dismissListener = DialogUtil.showProgressDialog(PersonProfileActivity.this,
				new DialogUtil.DialogCancelListener() {
					@Override public void onCancel() {
						RequestManager.getInstance().cancelAll((Object) PersonProfileActivity.this);
					}
		});
		
		UpdateCom.updateProfile(PersonProfileActivity.this, type, field, newValue,
				// onSuccess
				new Response.Listener<ActionReturn>() {
				@Override
				public void onResponse(ActionReturn result) {
					dismissListener.dismiss();
					try {
						// Success means non-null data whose result is "1". It sets RESULT_OK,
						// finishes, and returns before the failure toast.
						if(result.getData() != null &&
							"1".equals(result.getData().getResult())) {
							showToast("修改成功！");
							PersonProfileActivity.this.setResult(Activity.RESULT_OK);
							PersonProfileActivity.this.finish();
							return;
						}else{
							// For any other result the server message is shown and then, falling
							// through, the generic failure toast too. A thrown exception also ends
							// at that failure toast.
							ToastUtil.showToast(PersonProfileActivity.this, result.getError_msg());
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
					showToast("修改失败");
				}
		}, 
		// onError
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("修改失败");
				dismissListener.dismiss();
			}
		});
	}
	
	/**
	 * 初始化本页面UI元素。
	 */
	public abstract void setupViews();
	
	/**
	 * 返回当前页面是否为一般简述信息编辑页面。
	 */
	public abstract boolean isSignatureMode();
	
	/**
	 * 保存用户编辑的信息
	 */
	public abstract void saveValue();

}

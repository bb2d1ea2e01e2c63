/*
 * Shows one toggle that controls whether the current user can be found by search, and keeps it in
 * step with the local preference and the server. On create, the toggle first shows the stored
 * value. A settings-list request may then overwrite the stored value and the toggle if the server
 * disagrees. Flipping the toggle posts the new value: success stores it, and failure stores and
 * shows the opposite value. The server encodes the setting as 0 for on and 1 for off, which is the
 * inverse of the local boolean.
 */
package cc.raltanix.app.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.com.BaseCom;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.ui.setting.bean.SettingBean;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.view.HchToogleView;
import cc.raltanix.app.view.dialog.DialogUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.im.RequestParams;

public class SettingPrivacyActivity extends BaseTitleBarActivity {

	/**
	 * Set by ButterKnife.inject in onCreate and cleared by the injector's reset, so it is null
	 * outside that span.
	 */
	HchToogleView privacySettingSearchme;

	/**
	 * Starts the screen with no extras, because it reads the user id from GlobalVariable itself.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, SettingPrivacyActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_setting_privacy);
		// Must follow setContentLayout, so that the toggle exists in the view tree, and precede
		// setupToggle, which dereferences the field.
		ButterKnife.inject(this);
		setBackgroundRes(NightModeUtils.getInstance().getBackgroundRes());
		setTitleText(getString(R.string.privacy_setting_title));
		setupToggle();
	}

	private void setupToggle() {
		// Initialize toggle with the value stored locally right away
		privacySettingSearchme.setChecked(SharePreferenceUtil.isSettingPrivacySearchMe(getContext()));
		// Send the new value to the server when the toggle changes
		privacySettingSearchme.setOnCheckedChangeListener(new HchToogleView.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				updateUserSearch(GlobalVariable.getInstance().getUserId(), isChecked);
			}
		});
		// Check for updated privacy setting
		fetchSettings(GlobalVariable.getInstance().getUserId());
	}

	/**
	 * With no known user id, no request is made and the locally stored value stays on screen.
	 */
	private void fetchSettings(String usedId) {
		if (TextUtils.isEmpty(usedId)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user_id", usedId);
		BaseCom.request(this, "/v1/setting/list", params, SettingBean.class, new Response.Listener<SettingBean>() {
			@Override
			public void onResponse(SettingBean result) {
				// Any missing level of the response leaves both the preference and the toggle
				// unchanged.
				if (result.getData() == null) {
					return;
				}
				if (result.getData().getPrivacy() == null) {
					return;
				}
				if (result.getData().getPrivacy().getUser_search() == null) {
					return;
				}
				// value 0是开，1是关
				int serverValue = result.getData().getPrivacy().getUser_search().intValue();
				// Converts the local boolean to server encoding before comparing. For example,
				// local true gives 0, so a server 0 returns early, while a server 1 falls through
				// and stores false.
				if (serverValue == (SharePreferenceUtil.isSettingPrivacySearchMe(getContext()) ? 0 : 1)) {
					return;
				}
				SharePreferenceUtil.setSettingPrivacySearchMe(getContext(), serverValue == 0);
				privacySettingSearchme.setChecked(SharePreferenceUtil.isSettingPrivacySearchMe(getContext()));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * Posts a single setting change behind a loading dialog. Cancelling the dialog cancels
	 * requests registered under this activity as tag, so neither listener should update the screen
	 * afterwards.
	 */
	private void updateUserSearch(String userId, final boolean nextValue) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		final DialogUtil.DialogDismissListener dialogListener = DialogUtil.showLoadingDialog(this,
				new DialogUtil.DialogCancelListener() {
			@Override
			public void onCancel() {
				RequestManager.getInstance().cancelAll((Object) SettingPrivacyActivity.this);
			}
		});

		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("type", "user_search");
		// value 0是开，1是关，所以要取反
		params.put("value", nextValue ? 0 : 1);
		BaseCom.request(this, "/v1/setting/set", params, ActionReturn.class, new Response.Listener<ActionReturn>() {
			@Override
			public void onResponse(ActionReturn result) {
				// The toggle is not touched on success, because the tap that triggered this call
				// already left it showing nextValue.
				dialogListener.dismiss();
				SharePreferenceUtil.setSettingPrivacySearchMe(getContext(), nextValue);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("设置失败");
				dialogListener.dismiss();
				// Stores the opposite of the attempted value and reads it back into the toggle,
				// which rolls the toggle back to its state before the tap.
				SharePreferenceUtil.setSettingPrivacySearchMe(getContext(), !nextValue);
				privacySettingSearchme.setChecked(SharePreferenceUtil.isSettingPrivacySearchMe(getContext()));
			}
		});
	}

	@Override
	protected void onLeftButtonClick() {
		super.onLeftButtonClick();
		// Closes the screen after the base class handles the left title-bar button.
		finish();
	}

}

/*
 * Base class for plain Activity screens. Each instance registers with the app-wide
 * MatchBoxActivityManager in onCreate and is removed in onDestroy, and it reports resume and pause
 * to Umeng analytics. It also offers toast helpers, a mapping from Volley errors to messages, a
 * user id lookup and static launchers. Subclasses that override these lifecycle methods must call
 * through, or the manager list and the analytics sessions fall out of balance.
 */
package cc.raltanix.app.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.utils.ToastUtil;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	public static String EXTRA_BUNDLE = "bundle";
	private Context appContext;
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	/**
	 * Fetches the application context lazily on first use; later calls return the cached object.
	 */
	public Context getAppContext(){
		if (appContext == null) {
			appContext = getApplicationContext();
		}
		
		return appContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MatchBoxActivityManager ctx = (MatchBoxActivityManager) this
				.getApplication();
		MatchBoxActivityManager.getInstance().addActivity(this);
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Each of the three Volley error types gets its own message; any other error, null
			// included, gets the generic text.
			if (error instanceof TimeoutError) {
				showToastRes(R.string.http_error_msg_timeout);
			} else if (error instanceof ServerError) {
				showToastRes(R.string.http_error_msg_errorrequest);
			} else if (error instanceof NoConnectionError) {
				showToastRes(R.string.http_error_msg_nolink);
			} else {
				showToastRes(R.string.http_error);
			}
		}
	};
	
	protected void showToast(String msg) {
		ToastUtil.showToast(getAppContext(), msg);
	}
	
	protected void showToastRes(int resId){
		ToastUtil.showToast(getAppContext(), resId);
	}
	
	/**
	 * Prefers the user id stored in preferences and falls back to the in-memory login info only
	 * when that id is empty; if neither has an id, the result is empty or null.
	 */
	public String getLoginUserId(){
		String userId = new SharePreferencePersonUtil(this.getApplicationContext()).getUserId();
		
		if(StringUtil.isEmpty(userId)){
			LoginInfoReturn.LoginInfo loginInfo = GlobalVariable.getInstance().getLoginInfo();
			if(loginInfo != null){
				userId = loginInfo.getUser_id();
			}
		}
		
		return userId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume( this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause( this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MatchBoxActivityManager ctx = (MatchBoxActivityManager) this
				.getApplication();
		MatchBoxActivityManager.getInstance().removeActivity(this);

	}

	/**
	 * Both launchers start the class with no Intent flags. launchWithBundle nests the Bundle under
	 * EXTRA_BUNDLE, so the receiving screen must read it back with that key.
	 */
	public static void launch(Context context, Class clazz) {
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		context.startActivity(intent);
	}

	public static void launchWithBundle(Context context, Class clazz,
			Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		intent.putExtra(EXTRA_BUNDLE, bundle);
		context.startActivity(intent);
	}

}

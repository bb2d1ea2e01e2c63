/*
 * Sends a push registration ID to the backend and stores that ID in shared preferences once the
 * reply parses as ActionReturn. Unlike the other request classes, it uses the overload that takes
 * a plain string map and no endpoint path. It receives the raw response string and parses it
 * asynchronously with MJsonUtil.fromJsonAsync.
 */
package cc.raltanix.app.network.com;

import android.content.Context;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.json.MJsonUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class RegistPushCom extends BaseCom{

	//注册推送ID到后台
	public static void registerPush(final Context context, Object tag, final String registerId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "getUpdated");
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("register_id", registerId);
		params.put("type", GlobalVariable.getInstance().getPushPlatform());
		
		request(tag, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				MJsonUtil.fromJsonAsync(response, ActionReturn.class, new MJsonUtil.MJsonCallBack() {

					@Override
					public void onSuccess(Object object) {
						// The ID is saved only here, so a failed parse or a network error leaves
						// the previously stored ID in place.
						SharePreferenceUtil.setMipushRegisterId(context, registerId);
					}

					@Override
					public void onFailure(int errorCode, String exception) {

					}
				});
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}

package cc.raltanix.app.network.com.user;

import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.BaseCom;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * Profile changes. type names the field (avatar, sex, emotion, username, email, city, signature);
 * the answer may carry a new token_key.
 */
public class UpdateCom extends BaseCom {

	public static void updateProfile(Object tag, String userId, String type, String value,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("type", type);
		params.put("value", value);

		request(tag, "/v1/user/update", params, ActionReturn.class, listener, errorListener);
	}
}

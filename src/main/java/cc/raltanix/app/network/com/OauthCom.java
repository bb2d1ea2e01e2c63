package cc.raltanix.app.network.com;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.network.bean.OauthUpdateTokenBean;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * Upload tokens for the file storage. The type names what the file is for ("avatar", "bbs").
 */
public class OauthCom extends BaseCom {

	/** The answer is an OauthUpdateTokenBean. */
	public static void getUploadToken(Object tag, String type,
			Response.Listener listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("type", type);

		request(tag, "/v1/oauth/uptoken", params, OauthUpdateTokenBean.class,
				listener, errorListener);
	}
}

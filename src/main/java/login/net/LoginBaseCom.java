package login.net;

import cc.raltanix.app.network.com.BaseCom;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;

/**
 * Base of the login package's calls. The request is tagged with the loading object (the screen
 * that waits for it), so the screen can cancel it.
 */
public class LoginBaseCom {

	public static <T> void sendRequest(Object loadingObject, String path, RequestParams params,
			Class<T> responseClass, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		BaseCom.request(loadingObject, path, params, responseClass, listener, errorListener);
	}
}

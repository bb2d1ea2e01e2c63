package cc.raltanix.app.network.volley;

import android.content.Context;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.ToastUtil;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Shows a toast that tells the kind of network error.
 */
public class RequestErrorListener implements Response.ErrorListener {
	private final Context context;

	public RequestErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error instanceof TimeoutError) {
			ToastUtil.showToast(context, R.string.http_error_msg_timeout);
		} else if (error instanceof ServerError) {
			ToastUtil.showToast(context, R.string.http_error_msg_errorrequest);
		} else if (error instanceof NoConnectionError) {
			ToastUtil.showToast(context, R.string.http_error_msg_nolink);
		} else {
			ToastUtil.showToast(context, R.string.http_error);
		}
	}
}

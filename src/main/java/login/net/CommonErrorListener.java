package login.net;

import android.content.Context;

import cc.raltanix.app.network.volley.RequestErrorListener;

/**
 * The login screens' network error toast.
 */
public class CommonErrorListener extends RequestErrorListener {

	public CommonErrorListener(Context context) {
		super(context);
	}
}

package cc.raltanix.app.network.volley;

import android.content.Context;

import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.action.PostActionUtil;

import com.android.volley.VolleyError;

/**
 * Network failure of a post action: the error toast, then the action dispatched as failed.
 */
public class PostErrorListener extends RequestErrorListener {
	private final PostActionBean post;

	public PostErrorListener(Context context, PostActionBean post) {
		super(context);
		this.post = post;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		PostActionUtil.dispatchPostAction(false, post);
	}
}

package cc.raltanix.app.network.volley;

import android.content.Context;
import android.text.TextUtils;

import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.action.PostActionUtil;
import cc.raltanix.app.utils.ToastUtil;

import com.android.volley.Response;

/**
 * Answer of a post action (like, favourite, follow, ...): dispatches the action with the
 * server's verdict, and shows the server's message when it refused.
 */
public class PostActionListener implements Response.Listener<ActionReturn> {
	private final PostActionBean post;
	private final Context context;

	public PostActionListener(PostActionBean post, Context context) {
		this.post = post;
		this.context = context;
	}

	@Override
	public void onResponse(ActionReturn response) {
		boolean success = response != null && response.isSuccess();
		if (!success && response != null && !TextUtils.isEmpty(response.getError_msg())) {
			ToastUtil.showToast(context, response.getError_msg());
		}
		PostActionUtil.dispatchPostAction(success, post);
	}
}

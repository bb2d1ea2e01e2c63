/*
 * Performs actions on posts, topics and users and reports them through a PostActionBean. Each
 * method first sets a numeric action code and the target ID on the bean, so the listeners built
 * from it know which action and which object the reply belongs to. Most methods go through
 * postAction, which wraps the bean in PostActionListener and PostErrorListener. Favouriting and
 * deletion instead reuse ThreadCom's methods, with the context as the request tag.
 */
package cc.raltanix.app.network.com.thread;

import android.content.Context;

import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.network.volley.PostActionListener;
import cc.raltanix.app.network.volley.PostErrorListener;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.event.action.PostActionUtil;
import cc.raltanix.app.ui.thread.util.Util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.im.RequestParams;

public class PostActionCom extends PostBaseCom {

	public static void applyLikeAction(Context context, PostActionBean post,
			String user_id, String thread_id, String source_type,
			String source_id, String dislike_user) {
		// dislike_user is the row's is_zan: a liked row ("1") selects dislikeThread, and anything
		// else selects likeThread.
		if (Util.isTrue(dislike_user)) {
			dislikeThread(context, post, user_id, thread_id, source_type, source_id);
		} else {
			likeThread(context, post, user_id, thread_id, source_type, source_id);
		}
	}

	public static void likeThread(Context context, PostActionBean post,
			String user_id, String thread_id, String source_type, String source_id) {
		// The code and ID are set before the request is built, so the bean already carries them
		// when the listeners run and when dispatchPostAction fires below.
		post.setAction(41);
		post.setId(thread_id);

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("thread_id", thread_id);
		params.put("source_type", source_type);
		params.put("source_id", source_id);

		// The tag joins the path and the user ID, so user "7" gives "/v1/thread/like7", and like
		// and dislike therefore get different tags for the same user.
		postAction(context, "/v1/thread/like", "/v1/thread/like" + user_id, params, post);
		// The dispatch runs right after postAction returns, not from the response listener, so it
		// does not wait for or depend on the server's reply.
		PostActionUtil.dispatchPostAction(true, post);
	}

	public static void dislikeThread(Context context, final PostActionBean post,
			String user_id, String thread_id, String source_type, String source_id) {

		post.setAction(42);
		post.setId(thread_id);

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("thread_id", thread_id);
		params.put("source_type", source_type);
		params.put("source_id", source_id);

		// This mirrors likeThread with the dislike endpoint and code 42, including the dispatch
		// that does not wait for the reply.
		postAction(context, "/v1/thread/dislike", "/v1/thread/dislike" + user_id, params, post);
		PostActionUtil.dispatchPostAction(true, post);
	}

	private static void addFavorite(Context context, final PostActionBean post, String user_id,
			String thread_id) {
		post.setId(thread_id);
		post.setAction(11);

		// Passing null for udid means favoriteThread sends only id and no thread_id.
		// PostActionListener here receives the caller's context itself, while the error listener
		// receives the application context.
		ThreadCom.favoriteThread(context, thread_id, user_id, "thread",
				null, new PostActionListener(post, context), new PostErrorListener(context.getApplicationContext(),
				post));
	}

	public static void favoriteOrUnfavorite(Context context, final PostActionBean post,
			String user_id, String udid, String favText) {
		// favText is the row's is_fav: a favourited row ("1") selects removeFavorite, and anything
		// else selects addFavorite.
		if (Util.isTrue(favText)) {
			removeFavorite(context, post, user_id, udid);
		} else {
			addFavorite(context, post, user_id, udid);
		}
	}

	private static void removeFavorite(Context context, final PostActionBean post, String user_id,
			String udid) {
		post.setId(udid);
		post.setAction(12);
		// The two nulls make unfavoriteThread leave out udid and topic_id, so only id, user_id and
		// type reach the server.
		ThreadCom.unfavoriteThread(context, udid, user_id, "thread",
				null, null, new PostActionListener(post, context), new PostErrorListener(context.getApplicationContext(),
				post));
	}

	public static void forwardThread(Context context, final PostActionBean post, String user_id,
			String to_user_id, String thread_id) {
		post.setId(thread_id);
		post.setAction(44);

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("to_user_id", to_user_id);
		params.put("thread_id", thread_id);

		// The tag is keyed by thread_id rather than user_id, so thread "300" gives
		// "/v1/thread/forward300". Unlike likeThread, this method makes no dispatchPostAction
		// call.
		postAction(context, "/v1/thread/forward", "/v1/thread/forward" + thread_id, params, post);
	}

	public static void unforwardThread(Context context, final PostActionBean post, String user_id,
			String to_user_id, String thread_id) {
		post.setId(thread_id);
		post.setAction(45);

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("to_user_id", to_user_id);
		params.put("thread_id", thread_id);

		postAction(context, "/v1/thread/unforward", "/v1/thread/unforward" + thread_id, params, post);
	}

	public static void deleteThreadAction(Context context, final PostActionBean post, String user_id,
			String udid) {
		post.setId(udid);
		post.setAction(31);
		// The context is used as the tag. The dispatch happens only when the reply reports
		// success, and errors go to PostErrorListener.
		ThreadCom.deleteThread(context, udid, user_id, new Response.Listener<ActionReturn>() {
			@Override
			public void onResponse(ActionReturn doActionReturn) {
				if (doActionReturn.isSuccess()) {
					PostActionUtil.dispatchPostAction(true, post);
				}
			}
		}, new PostErrorListener(context.getApplicationContext(), post));
	}

	/******************************以下非帖子操作******************************************/

	public static void followTopic(Context context, final PostActionBean post, String user_id,
			String topic_id) {
		post.setId(topic_id);
		post.setAction(61);

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("topic_id", topic_id);

		postAction(context, "/v1/topic/follow", "/v1/topic/follow" + topic_id, params, post);
	}

	public static void followUser(Context context, final PostActionBean post, String user_id,
			String friend_id) {
		post.setAction(51);
		post.setId(friend_id);

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("friend_id", friend_id);

		postAction(context, "/v1/user/follow", "/v1/user/follow" + friend_id,
				params, post);
	}

	public static void unfollowUser(Context context, final PostActionBean post, String user_id,
			String friend_id) {
		post.setAction(52);
		post.setId(friend_id);

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("friend_id", friend_id);

		postAction(context, "/v1/user/unfollow", "/v1/user/unfollow" + friend_id, params,
				post);
	}

	public static void blockThread(Context context, final PostActionBean post, String type,
			String user_id, String thread_id) {
		post.setAction(71);
		post.setId(thread_id);

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("thread_id", thread_id);
		params.put("type", type);

		postAction(context, "/v1/thread/block", "/v1/thread/block" + thread_id, params, post);
	}

	public static void reportThread(Context context, final PostActionBean post, String type,
			String user_id, String report_user_id, String thread_id) {
		post.setAction(72);
		post.setId(thread_id);

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("thread_id", thread_id);
		params.put("report_user_id", report_user_id);
		params.put("type", type);

		// reportThread and reportUserThread share this endpoint and tag pattern, and they differ
		// only in action code (72 vs 73) and in whether type is sent.
		postAction(context, "/v1/thread/report", "/v1/thread/report" + thread_id, params, post);
	}

	public static void reportUserThread(Context context, final PostActionBean post, String user_id,
			String report_uid, String thread_id) {
		post.setAction(73);
		post.setId(thread_id);

		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("thread_id", thread_id);
		params.put("report_user_id", report_uid);

		postAction(context, "/v1/thread/report", "/v1/thread/report" + thread_id, params, post);
	}


	private static void postAction(Context context, String url, Object tag, RequestParams params, PostActionBean post) {
		// Both listeners are given the application context rather than the caller's context, which
		// may belong to a screen that finishes before the reply arrives.
		request(tag, url, params, ActionReturn.class, new PostActionListener(post, context.getApplicationContext()),
				new PostErrorListener(context.getApplicationContext(), post));
	}
}

/*
 * Requests pages of post feeds and has the inherited request helper parse each one into
 * PostFeedBean. The feeds are moments ads for a user, the official moments ads and a user's liked
 * moments. All four methods send the caller's from argument as lastid, a cursor that continues
 * paging after the items the caller already holds.
 */
package cc.raltanix.app.network.com;

import cc.raltanix.app.network.bean.thread.PostFeedBean;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.im.RequestParams;

public class FeedCom extends BaseCom {
	
	/**
	 * 获得广告动态
	 * 
	 * @param user_id
	 * @param from
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public static void getMomentsAd(Object tag, String user_id, String from,
			Response.Listener<PostFeedBean> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("lastid", from);

		request(tag, "/v1/thread/momentsad", params,
				PostFeedBean.class, listener, errorListener);
	}

	public static void getMomentsAdImmediate(Object tag, String user_id, String from,
											 Response.Listener<PostFeedBean> listener, Response.ErrorListener errorListener) {
		// This matches getMomentsAd except that the request carries Request.Priority.IMMEDIATE,
		// which Volley's queue serves ahead of normal and low requests.
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("lastid", from);

		request(tag, "/v1/thread/momentsad", params,
				PostFeedBean.class, listener, errorListener, Request.Priority.IMMEDIATE);
	}

	public static void getOfficialMomentsAd(Object tag, String from,
			Response.Listener<PostFeedBean> listener, Response.ErrorListener errorListener) {
		// No user_id is sent, only the lastid cursor.
		RequestParams params = new RequestParams();
		params.put("lastid", from);

		request(tag, "/v1/official/momentsad", params,
				PostFeedBean.class, listener, errorListener);
	}
	
	public static void getLikedMoments(Object tag, String user_id, String from,
			Response.Listener<PostFeedBean> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("lastid", from);

		request(tag, "/v1/thread/likemoments", params,
				PostFeedBean.class, listener, errorListener);
	}
}

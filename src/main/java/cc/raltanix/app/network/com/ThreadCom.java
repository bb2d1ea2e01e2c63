/*
 * Builds thread requests for favourites, thread lists and details, deletion and the creation of
 * text or image threads. Each method fills a RequestParams and then hands an endpoint path and a
 * reply type to the inherited request helper. Many optional fields are skipped when
 * TextUtils.isEmpty finds them null or empty. The two creation methods share putLocation, which
 * adds location fields only for a complete LocationBean. They also need a Gson TypeToken because
 * their reply type is generic.
 */
package cc.raltanix.app.network.com;

import android.text.TextUtils;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.LocationBean;
import cc.raltanix.app.models.PersonCollectionListDataReturn;
import cc.raltanix.app.models.TopicAndThreadFindListReturn;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.network.bean.ThreadCommentListBean;
import cc.raltanix.app.network.bean.ThreadForwardListBean;
import cc.raltanix.app.network.bean.ThreadInfoBean;
import cc.raltanix.app.network.bean.ThreadListBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;

import com.android.volley.Response;
import com.android.volley.im.RequestParams;
import com.google.gson.reflect.TypeToken;

public class ThreadCom extends BaseCom {
	/**
	 * 取消收藏
	 * 
	 * @param id
	 * @param user_id
	 * @param type
	 * @param udid
	 * @param topic_id
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public static void unfavoriteThread(Object tag, String id, String user_id,
			String type, String udid, String topic_id,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", user_id);
		params.put("type", type);
		// TextUtils.isEmpty is true for both null and "", so either value leaves udid and topic_id
		// out of the request, and PostActionCom.removeFavorite passes null for both.
		if (!TextUtils.isEmpty(udid)) {
			params.put("udid", udid);
		}
		if (!TextUtils.isEmpty(topic_id)) {
			params.put("topic_id", topic_id);
		}

		request(tag, "/v1/post/do_unfav", params, ActionReturn.class,
				listener, errorListener);
	}

	/**
	 * 获得收藏列表
	 * 
	 * @param type
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public static void getFavoriteList(Object tag, String type,
			Response.Listener<PersonCollectionListDataReturn> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		// The type argument is sent as p, and user_id comes from GlobalVariable rather than from
		// the caller.
		params.put("p", type);
		params.put("user_id", GlobalVariable.getInstance().getUserId());

		request(tag, "/v1/post/fav_list", params,
				PersonCollectionListDataReturn.class, listener, errorListener);
	}

	/**
	 * 收藏
	 * 
	 * @param id
	 * @param user_id
	 * @param type
	 * @param udid
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public static void favoriteThread(Object tag, String id, String user_id,
			String type, String udid,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", user_id);
		params.put("type", type);

		// A null or empty udid omits thread_id, leaving id to identify the thread, which is what
		// PostActionCom.addFavorite gets by passing null.
		if (!TextUtils.isEmpty(udid)) {
			params.put("thread_id", udid);
		}

		request(tag, "/v1/post/do_fav", params, ActionReturn.class,
				listener, errorListener);
	}

	public static void getCreamThreads(Object tag, String id, String sort, String page, String start,
			Response.Listener<TopicCommentsDataReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("sort", sort);
		params.put("p", page);// 页
		// start is dropped when empty, while sort and p are always passed to put whatever their
		// value.
		if (!TextUtils.isEmpty(start)) {
			params.put("start", start);
		}

		request(tag, "/v1/post/cream", params,
				TopicCommentsDataReturn.class, listener, errorListener);
	}

	public static void getThreadInfo(Object tag, String threadId,
			Response.Listener<ThreadInfoBean> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("thread_id", threadId);
		params.put("user_id", GlobalVariable.getInstance().getUserId());

		request(tag, "/v1/thread/info", params, ThreadInfoBean.class,
				listener, errorListener);
	}

	public static void getForwardList(Object tag, String threadId, String from,
			Response.Listener<ThreadForwardListBean> listener,
			Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("thread_id", threadId);
		// lastid is the paging cursor, passed through unchanged, and getCommentList follows the
		// same pattern against its own endpoint.
		params.put("lastid", from);

		request(tag, "/v1/thread/flist", params, ThreadForwardListBean.class,
				listener, errorListener);
	}
	
	public static void getCommentList(Object tag, String threadId, String from,
			Response.Listener<ThreadCommentListBean> listener,
			Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("thread_id", threadId);
		params.put("lastid", from);

		request(tag, "/v1/thread/clist", params, ThreadCommentListBean.class,
				listener, errorListener);
	}

	public static void deleteThread(Object tag, String threadId, String user_id,
									Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("thread_id", threadId);
		// user_id is optional, and an empty value sends only thread_id.
		if(!TextUtils.isEmpty(user_id)){
			params.put("user_id", user_id);
		}

		request(tag, "/v1/post/del", params, ActionReturn.class, listener, errorListener);
	}

	public static void getTopicThreadList(Object tag, String lastId,
			String topic_id, String page,
			Response.Listener<TopicAndThreadFindListReturn> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		// Every field here is optional, so a call with all three arguments empty sends an empty
		// parameter set.
		if(!TextUtils.isEmpty(lastId)){
			params.put("user_id", lastId);
		}
		if (!TextUtils.isEmpty(topic_id)) {
			params.put("start", topic_id);
		}
		if (!TextUtils.isEmpty(page)) {
			params.put("p", page);
		}

		request(tag, "/v1/post/chp", params,
				TopicAndThreadFindListReturn.class, listener, errorListener);
	}
	public static void getOwnThreads(Object tag, String other_uid, String from, String lastid,
								  Response.Listener<ThreadListBean> listener, Response.ErrorListener errorListener) {
		// Passing size 0 makes getUserThreads fall back to its default of 20, and the current user
		// ID from GlobalVariable goes out as user_id.
		getUserThreads(tag, GlobalVariable.getInstance().getUserId(), other_uid, from, lastid, 0, listener, errorListener);
	}

	public static void getUserThreads(Object tag, String user_id, String other_uid, String from, String lastid, int size,
			Response.Listener<ThreadListBean> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("other_user_id", other_uid);
		params.put("type", from);
		params.put("lastid", lastid);
		
		// A size of 0 means use the default, so it sends size=20, while any other value, negatives
		// included, is sent unchanged.
		if(size == 0){
			size = 20;
		}
		
		params.put("size", size);
		request(tag, "/v1/thread/user", params, ThreadListBean.class,
				listener, errorListener);
	}
	/******************************以下为发帖******************************************/
	/**
	 * 发布图片贴
	 * */
	public static void createImageThread(Object tag, String topicId,
			String content, String thumb, int height, int width, int x, int y,
			LocationBean location, Response.Listener<ActionReturn<PostFeedBean.PostDataBean>> listener,
			Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("topic_id", topicId);
		params.put("content", content);
		params.put("thumb", thumb);
		params.put("height", height);
		params.put("width", width);
		// x and y are packed into one string with an "a" before each number, so x=120 and y=45
		// give "a120a45".
		params.put("coord", "a" + x + "a" + y);

		// putLocation adds the location fields only when location and its coordinate are non-null,
		// and otherwise the thread is created without them.
		putLocation(params, location);

		// The anonymous TypeToken subclass keeps the generic argument at runtime, which
		// ActionReturn.class alone cannot carry, so the reply parses into
		// ActionReturn<PostFeedBean.PostDataBean>.
		request(tag, "/v1/thread/create", params,
				new TypeToken<ActionReturn<PostFeedBean.PostDataBean>>() {
				}.getType(), listener, errorListener);
	}

	/**
	 * 发布文字贴
	 * */
	public static void createThread(Object tag, String topicId, String content,
			LocationBean location, Response.Listener<ActionReturn<PostFeedBean.PostDataBean>> listener,
			Response.ErrorListener errorListener) {

		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("topic_id", topicId);
		params.put("content", content);

		putLocation(params, location);

		// This is the same endpoint as createImageThread, and a text thread differs only in
		// lacking thumb, height, width and coord.
		request(tag, "/v1/thread/create", params,
				new TypeToken<ActionReturn<PostFeedBean.PostDataBean>>() {
				}.getType(), listener, errorListener);
	}

	public static void putLocation(RequestParams params, LocationBean location) {
		// Each guard returns without throwing, so a location that has lat and lng but a null
		// coordinate is dropped entirely.
		if (params == null) {
			return;
		}
		if (location == null) {
			return;
		}
		if (location.coordinate == null) {
			return;
		}

		params.put("lat", location.lat);
		params.put("lng", location.lng);
		params.put("ischina", location.isChina);
		// coordinate is sent in its toString form.
		params.put("coordinate", location.coordinate.toString());
	}
}

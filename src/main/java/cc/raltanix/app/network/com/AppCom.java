/*
 * Builds form parameters for app-level calls and hands each one to the inherited request helper,
 * together with an endpoint path and the class the reply is parsed into. The calls cover plan
 * setting, start-up, shutdown, unread counts, banner statistics and match gifts. Every method
 * except getMatchGift reads the user ID from the GlobalVariable singleton at call time, so a
 * change of user applies from the next call on. The tag and listeners pass straight through, and
 * the statistics and gift calls use the overload that takes Request.Priority.LOW.
 */
package cc.raltanix.app.network.com;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.ApplicationInitReturn;
import cc.raltanix.app.models.MessageRefreshBean;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.im.RequestParams;

public class AppCom extends BaseCom{
	
	/**
	 * 设置计划
	 * 
	 * @param tag
	 * @param plan
	 * @param listener
	 * @param errorListener
	 */
	public static void setPlan(Object tag, String plan,
			Response.Listener<ActionReturn> listener, Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("plan", plan);

		request(tag, "/v1/application/abset", params, ActionReturn.class,
				listener, errorListener);
	}

	/**
	 * 应用初始化
	 * 
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public static void initApp(Object tag,
			Response.Listener<ApplicationInitReturn> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		// type carries the push platform from GlobalVariable, the same value RegistPushCom sends
		// when it registers a push ID.
		params.put("type", GlobalVariable.getInstance().getPushPlatform());

		request(tag, "/v1/app/init", params,
				ApplicationInitReturn.class, listener, errorListener);
	}

	/**
	 * 关闭应用
	 * 
	 * @param listener
	 * @param errorListener
	 * @param tag
	 */
	public static void shutdownApp(Object tag,
			Response.Listener<ActionReturn> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());

		request(tag, "/v1/app/shutdown", params,
				ActionReturn.class, listener, errorListener);
	}

	public static void getUnreadMsgCount(Object tag,
			Response.Listener<MessageRefreshBean> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());

		request(tag, "/v1/app/unread_msg_count", params,
				MessageRefreshBean.class, listener, errorListener);
	}

	public static void getThreadUnreadMsgCount(Object tag, String threadId,
			Response.Listener<MessageRefreshBean> listener,
			Response.ErrorListener errorListener) {
		RequestParams params = new RequestParams();
		// This uses the same endpoint as getUnreadMsgCount, and the extra thread_id is the only
		// difference between the two requests.
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("thread_id", threadId);

		request(tag, "/v1/app/unread_msg_count", params,
				MessageRefreshBean.class, listener, errorListener);
	}


	/**统计广告数据接口 */
	public static void reportBannerStatistics(Object tag, String type, String contentId){
		RequestParams params = new RequestParams();
		params.put("user_id", GlobalVariable.getInstance().getUserId());
		params.put("content_id", contentId);
		params.put("type", type);

		// Both listeners are null, so the reply is never handed back to the caller, and LOW
		// priority lets Volley's queue serve higher-priority requests first.
		request(tag, "/v1/application/bannerstatistics", params, ActionReturn.class, null, null, Request.Priority.LOW);
	}


	/**获取比赛领取奖品信息接口*/
	public static void getMatchGift(Object tag, Response.Listener<ActionReturn> listener){
		// No parameters are added, not even user_id, so the request goes out with an empty
		// RequestParams.
		RequestParams params = new RequestParams();

		request(tag, "/v1/application/matchgift", params, ActionReturn.class, listener, null, Request.Priority.LOW);
	}

}

package cc.raltanix.app.network.com;

import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.volley.StringParamsRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.im.RequestParams;

import im.net.http.GsonRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Base of the Com classes: a path request is a form POST (or a GET) to the host plus the path,
 * parsed with Gson; a map request is a form POST of "ac=" fields to the service script. Every
 * request is tagged so its screen can cancel it.
 */
public class BaseCom {
	/** Lists come in pages of this many rows; a shorter page is the last. */
	private static final int PAGE_SIZE = 20;

	public static boolean hasMoreData(int count) {
		return count >= PAGE_SIZE;
	}

	public static <T> void request(Object tag, String path, RequestParams params, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		request(tag, path, params, clazz, listener, errorListener, Request.Priority.NORMAL);
	}

	public static <T> void request(Object tag, String path, RequestParams params, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener, Request.Priority priority) {
		GsonRequest<T> request = new GsonRequest<T>(Request.Method.POST, HostUtils.getHost() + path,
				params, clazz, listener, errorListener);
		request.setPriority(priority);
		RequestManager.getInstance().addRequest(request, tag);
	}

	/** For an answer of a generic type, e.g. a TypeToken's. */
	public static <T> void request(Object tag, String path, RequestParams params, Type type,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		GsonRequest<T> request = new GsonRequest<T>(Request.Method.POST, 1, HostUtils.getHost() + path,
				params, null, type, listener, errorListener);
		RequestManager.getInstance().addRequest(request, tag);
	}

	public static <T> void get(Object tag, String path, RequestParams params, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		GsonRequest<T> request = new GsonRequest<T>(Request.Method.GET, HostUtils.getHost() + path,
				params, clazz, listener, errorListener);
		RequestManager.getInstance().addRequest(request, tag);
	}

	/** An "ac=" request; the answer comes as text. */
	public static void request(Object tag, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		StringParamsRequest<String> request = new StringParamsRequest<String>(Request.Method.POST,
				HostUtils.getHostUrl(), listener, errorListener, params);
		RequestManager.getInstance().addRequest(request, tag);
	}
}

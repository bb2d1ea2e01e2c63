/*
 * A Volley request that turns the server's JSON reply into an object of type T with Gson and hands
 * it to a listener. The constructor merges common params into the supplied RequestParams. In body
 * mode 2 it freezes them into a JSON string right away. GET requests instead carry the params in
 * the query string through getUrl, and other modes stream them as an HttpEntity in getBody.
 * getBodyContentType depends on getBody having run first, because only getBody sets bodyEntity.
 */
package im.net.http;

import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.HttpUtils;
import cc.raltanix.app.utils.CLog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.im.RequestParams;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mblog.LogNetModel;
import com.mblog.MBLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends Request<T> {
	private final Gson gson = new Gson();
	private final Class<T> clazz;
	/**
	 * When non-null, this generic Type wins over clazz in parseNetworkResponse, which allows
	 * targets such as parameterized lists that a Class cannot describe.
	 */
	private final Type type;
	private Map<String, String> headers;
	private final Response.Listener<T> listener;
	private RequestParams params;
	private String jsonBody;
	private Priority priority = Priority.NORMAL;
	private static final String JSON_CONTENT_TYPE = String.format(
			"application/json; charset=%s", "utf-8");
	// 2 sends the params as a JSON body, anything else as an entity body
	int bodyMode;
	private HttpEntity bodyEntity;

	public GsonRequest(int method, int bodyMode, String url,
			RequestParams params, Class<T> clazz, Type type,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.type = type;
		this.headers = null;
		this.listener = listener;
		this.bodyMode = bodyMode;
		this.params = params;
		// A null params argument becomes an empty set, so common params can still be added and
		// getUrl and getBody have something to serialize.
		if (this.params == null) {
			this.params = new RequestParams();
		}
		
		HttpUtils.addCommonParams(this.params);

		// The JSON body is built once here from a snapshot of the params, so anything added to
		// params after construction is missing from a mode-2 body. Each value is put as the pair's
		// string value, and a duplicate name overwrites the earlier one.
		if (bodyMode == 2) {
			JSONObject jsonObject = new JSONObject();
			List<BasicNameValuePair> inputParams = this.params.getParamsList();
			for (BasicNameValuePair basicNameValuePair : inputParams) {
				try {
					jsonObject.put(basicNameValuePair.getName(),
							basicNameValuePair.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			jsonBody = jsonObject.toString();
		}
		
		setRetryPolicy(HttpUtils.createRetryPolicy());
	}

	public GsonRequest(int method, String url, RequestParams params,
			Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// Defaults to body mode 1 (entity body) and no generic type.
		this(method, 1, url, params, clazz, null,
				listener, errorListener);
	}

	public GsonRequest(int method, int bodyMode, String url,
			RequestParams params, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this(method, bodyMode, url, params, clazz, null, listener, errorListener);
	}
	

	/**
	 * 网络错误
	 */
	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		String s = volleyError != null ? volleyError.getMessage() : "";
		MBLog.logWithLevel(6, new LogNetModel("parseNetworkError" + s, getUrl(), jsonBody, null));
		return super.parseNetworkError(volleyError);
	}

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        CLog.info("volley", this.getUrl());
        // The result is kept in headers and passed back in on the next call; if it is null,
        // Volley's default headers are used.
        headers = HostUtils.addCommonHeaders(headers);
        return headers != null ? headers : super.getHeaders();
    }
	
	@Override
	protected void deliverResponse(T response) {
		// Exceptions thrown by the listener are caught and printed, so a failing callback does not
		// escape into Volley's delivery.
		try {
			if (listener != null) {
				listener.onResponse(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String responseStr;
		// The body is decoded with the charset named in the response headers, and an unsupported
		// charset ends in a ParseError.
		try {
			responseStr = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e1) {
			MBLog.logWithLevel(6, new LogNetModel("UnsupportedEncodingException", getUrl(), jsonBody, null));
			return Response.error(new ParseError(e1));
		}

		Response<T> respose = null;
		try {
			try {
				byte[] b = responseStr.getBytes("UTF-8");
				responseStr = new String(b, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			MBLog.log(new LogNetModel(getUrl(), jsonBody, responseStr));
			// After logging the URL, sent body and raw reply, a Gson syntax error or an
			// UnsupportedOperationException becomes a ParseError. A successful result carries the
			// cache headers parsed from the response.
			if (type != null) {
				respose = Response.success(
						(T) gson.fromJson(responseStr, type),
						HttpHeaderParser.parseCacheHeaders(response));
			} else {
				respose = Response
						.success((T) gson.fromJson(responseStr, clazz),
								HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (JsonSyntaxException e) {
			MBLog.logWithLevel(6, new LogNetModel("JsonSyntaxException", getUrl(), jsonBody, responseStr));
			return Response.error(new ParseError(e));
		} catch (UnsupportedOperationException e) {
			MBLog.logWithLevel(6, new LogNetModel("UnsupportedOperationException", getUrl(), jsonBody, responseStr));
			return Response.error(new ParseError(e));
		}
		return respose;
	}

	@Override
	public String getUrl() {
		// For GET the param string is appended after '?', so the same params that would otherwise
		// form a body end up in the URL; other methods return the URL unchanged.
		return (params != null && getMethod() == Method.GET) ? (super
				.getUrl() + "?" + params.getParamString()) : super.getUrl();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		byte[] body = null;
		if (bodyMode == 2) {
			try {
				if (jsonBody != null) {
					body = jsonBody.getBytes("utf-8");
				}
			} catch (UnsupportedEncodingException uee) {
				VolleyLog.wtf(
						"Unsupported Encoding while trying to get the bytes of %s using %s",
						jsonBody, "utf-8");
			}
		} else {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (params != null) {
				try {
					// The result of getEntity is kept in bodyEntity so that getBodyContentType can
					// report its content type; if writing fails, the body falls back to Volley's
					// default.
					bodyEntity = params.getEntity();
					bodyEntity.writeTo(bytes);
					body = bytes.toByteArray();
				} catch (Exception e) {
					e.printStackTrace();
					body = super.getBody();
				} finally {
					try {
						bytes.close();
					} catch (IOException e) {

					}
				}
			} else {
				body = super.getBody();
			}
		}
		return body;
	}

	@Override
	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	@Override
	public String getBodyContentType() {
		if (bodyMode == 2) {
			return JSON_CONTENT_TYPE;
		}
		// Until getBody has run, bodyEntity is null and Volley's default content type is returned.
		return (bodyEntity != null) ? bodyEntity.getContentType().getValue()
				: super.getBodyContentType();
	}

	@Override
	public Priority getPriority() {
		return priority;
	}

	/**
	 * @param newPriority
	 *            The priority to set
	 */
	public void setPriority(Priority newPriority) {
		this.priority = newPriority;
	}
}

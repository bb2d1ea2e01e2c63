/*
 * Converts between objects and JSON with one shared Gson, either inline or on a pool of two
 * threads. The asynchronous path parses on a pool thread and checks the error_code of the
 * resulting BaseReturn. It then posts a message to a Handler created on the calling thread. That
 * Handler turns message code 100 into onSuccess and 200 into onFailure with a numeric status.
 */
package cc.raltanix.app.utils.json;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cc.raltanix.app.models.BaseReturn;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MJsonUtil {
	
	private static ExecutorService threadPool = Executors.newFixedThreadPool(2);

	/**
	 * 对象到Json字符串的解析
	 * @param obj
	 * @return
	 */
	public static String toJson(Object obj) {
		// Any serialization exception yields an empty string instead of propagating.
		String jsonStr = "";
		try {
			jsonStr = gson.toJson(obj);
		} catch (Exception e) {
			
		}
		return jsonStr;
	}
	
	/**
	 * 通过Json字符串解析到对象，同步操作
	 * @param json
	 * @param clz
	 * @return
	 */
	public static Object fromJson(String json, Class<?> clz) {
		// Malformed input throws JsonSyntaxException here, so callers of this synchronous form
		// must catch it.
		return gson.fromJson(json, clz);
	}
	
	/**
	 * 通过Json字符串解析到对象，异步操作
	 * @param json
	 * @param clz
	 * @param callback
	 */
	public static void fromJsonAsync(final String json, final Class<?> clz, final MJsonCallBack callback) {
		// Null or empty input fails at once with status 103, on the caller's thread, before any
		// task is queued.
		if (TextUtils.isEmpty(json)) {
			callback.onFailure(103, "");
			return;
		}
		// The no-argument Handler binds to the calling thread's Looper, so this method must be
		// called from a thread that has one, and both callbacks run on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					callback.onSuccess(msg.obj);
				}else if (msg.what == 200) {
					callback.onFailure(msg.arg1, (String) msg.obj);
				}
			}
		};
		
		threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				
				//Json解析方法
				try {
					Object object = MJsonUtil.fromJson(json, clz);
					// The target class must be a BaseReturn subtype, or the cast below throws.
					if (object != null) {
						//解析方式需要Json到Object的类转换方法提供辅助判断
						BaseReturn baseReturn = (BaseReturn) object;
						if ("0".equals(baseReturn.getError_code())) {
							//返回条件符合
							handler.sendMessage(buildMessage(100, 0, object));
						} else if ("20000".equals(baseReturn.getError_code())) {
							// Recognised codes pass through as the status, so "10001" gives
							// onFailure(10001, error_msg). An unknown code gives -1, a null parse
							// result gives 102 and bad JSON gives 101.
							handler.sendMessage(buildMessage(200, 20000, baseReturn.getError_msg()));
						} else if ("20001".equals(baseReturn.getError_code())) {
							handler.sendMessage(buildMessage(200, 20001, baseReturn.getError_msg()));
						} else if ("10003".equals(baseReturn.getError_code())) {
							handler.sendMessage(buildMessage(200, 10003, baseReturn.getError_msg()));
						} else if ("10001".equals(baseReturn.getError_code())) {
							handler.sendMessage(buildMessage(200, 10001, baseReturn.getError_msg()));
						} else if ("10002".equals(baseReturn.getError_code())) {
							handler.sendMessage(buildMessage(200, 10002, baseReturn.getError_msg()));
						} else {
							handler.sendMessage(buildMessage(200, -1, "返回码无法识别"));
						}
					} else {
						handler.sendMessage(buildMessage(200, 102, "返回为空"));
					}
				} catch (JsonSyntaxException e) {
					Log.e("tag", e.toString());
					handler.sendMessage(buildMessage(200, 101, "数据解析出现错误"));
				}
			
			}
		});
	}
	
	/**
	 * what selects success or failure, arg1 carries the status and obj carries the parsed object
	 * or message.
	 */
	private static Message buildMessage(int mc, int arg1, Object o) {
		Message msg = new Message();
		msg.obj = o;
		msg.what = mc;
		msg.arg1 = arg1;
		return msg;
	}
	
	public static GsonBuilder gsonBuilder = new GsonBuilder();
	public static Gson gson = gsonBuilder.create();
	
	public interface MJsonCallBack {
		/**
		 * 解析出错回调
		 * @param statusCode
		 * @param errorMsg
		 */
		public void onFailure(int statusCode, String errorMsg);
		/**
		 * 解析正确回调
		 */
		public void onSuccess(Object object);
	}
}

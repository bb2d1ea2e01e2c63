/*
 * Wraps android.util.Log at the info, debug, warn and error levels. The shorter overloads fill in
 * a null Throwable, and where the tag is omitted they also use the class tag, so every call ends
 * in a three-argument method.
 */
package cc.raltanix.app.utils;

import android.util.Log;

/**
 * Every method checks DebugUtils.isDebug(), so nothing is logged when debug mode is off.
 */
public class CLog {

	/**
	 * The default tag, "CLog", used by the overloads that take only a message.
	 */
	public static final String TAG = CLog.class.getSimpleName();

	private static final int PREFIX_LENGTH = "CDLOG_".length();
	
	/**
	 * A private constructor keeps the class from being instantiated; all members are static.
	 */
	private CLog() {
		
	}
	
	public static void info(String tag, String msg, Throwable throwable) {
        if (DebugUtils.isDebug()) {
            Log.i(tag, msg, throwable);
        }
	}
	
	public static void info(String tag, String msg) {
		// A null Throwable makes Log print only the message.
		info(tag, msg, null);
	}
	
	public static void info(String msg) {
		info(TAG, msg, null);
	}
	
	public static void debug(String tag, String msg, Throwable throwable) {
        if (DebugUtils.isDebug()) {
		    Log.d(tag, msg, throwable);
        }
	}
	
	public static void debug(String msg) {
		debug(TAG, msg, null);
	}

	public static void warn(String tag, String msg, Throwable throwable) {
	    if (DebugUtils.isDebug()) {
	        Log.w(tag, msg, throwable);
	    }
	}
	
	public static void warn(String tag, String msg) {
		warn(tag, msg, null);
	}
	
	public static void error(String tag, String msg, Throwable throwable) {
        if (DebugUtils.isDebug()) {
            Log.e(tag, msg, throwable);
        }
	}
	
	public static void error(String tag, String msg) {
		error(tag, msg, null);
	}
}

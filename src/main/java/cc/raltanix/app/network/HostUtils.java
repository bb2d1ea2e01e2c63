package cc.raltanix.app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.constants.GlobalVariable;

import java.util.HashMap;
import java.util.Map;

/**
 * The back-end address. The server type (normal 100, test 101, custom -1) and the custom host are
 * kept in SharedPreferences; SettingDebugActivity switches them. Path requests go to
 * getHost() + "/v1/...", the old "ac=" requests to the service script under the same host.
 */
public final class HostUtils {
	private static final int SERVER_NORMAL = 100;
	private static final int SERVER_TEST = 101;
	private static final int SERVER_CUSTOM = -1;

	private static final String NORMAL_HOST = "http://api.service.example";
	private static final String TEST_HOST = "http://test.api.service.example";
	private static final String SERVICE_PATH = "/touch/service.php";

	private static final String PREFS_NAME = "host_settings";
	private static final String KEY_SERVER_TYPE = "server_type";
	private static final String KEY_CUSTOM_HOST = "custom_host";

	private HostUtils() {
	}

	private static SharedPreferences getPreferences() {
		return MatchBoxActivityManager.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setServerType(int serverType) {
		getPreferences().edit().putInt(KEY_SERVER_TYPE, serverType).commit();
	}

	/** A host typed without a scheme gets "http://"; a trailing '/' is dropped. */
	public static void setCustomHost(String customHost) {
		String host = customHost.trim();
		if (!host.contains("://")) {
			host = "http://" + host;
		}
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		getPreferences().edit().putString(KEY_CUSTOM_HOST, host).commit();
	}

	/** The root of the chosen server, e.g. "http://api.service.example". */
	public static String getHost() {
		SharedPreferences preferences = getPreferences();
		switch (preferences.getInt(KEY_SERVER_TYPE, SERVER_NORMAL)) {
			case SERVER_TEST:
				return TEST_HOST;
			case SERVER_CUSTOM:
				String customHost = preferences.getString(KEY_CUSTOM_HOST, null);
				return TextUtils.isEmpty(customHost) ? NORMAL_HOST : customHost;
			default:
				return NORMAL_HOST;
		}
	}

	/** The service script that takes the "ac=" form requests. */
	public static String getHostUrl() {
		return getHost() + SERVICE_PATH;
	}

	/** The "ac=" API address; the same service script as getHostUrl. */
	public static String getApiUrl() {
		return getHostUrl();
	}

	/** Adds the login token as a "token" header when there is one. */
	public static Map<String, String> addCommonHeaders(Map<String, String> headers) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		String token = GlobalVariable.getInstance().getToken();
		if (!TextUtils.isEmpty(token)) {
			headers.put("token", token);
		}
		return headers;
	}
}

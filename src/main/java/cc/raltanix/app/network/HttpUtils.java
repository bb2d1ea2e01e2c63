package cc.raltanix.app.network;

import android.text.TextUtils;
import android.util.Base64;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.utils.BitmapUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.im.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * What every path request shares: the common params, the retry policy, and the image encoding
 * the report call uses.
 */
public class HttpUtils {
	private static final int TIMEOUT_MS = 15000;
	private static final int MAX_RETRIES = 1;

	/** Adds the login token as "token" when the user is logged in. */
	public static void addCommonParams(RequestParams params) {
		String token = GlobalVariable.getInstance().getToken();
		if (!TextUtils.isEmpty(token)) {
			params.put("token", token);
		}
	}

	public static RetryPolicy createRetryPolicy() {
		return new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	}

	/** The image, compressed like an avatar, as Base64 text. */
	public static String encodeImageFile(String path) throws IOException {
		String compressedPath = BitmapUtil.compressImage(path);
		InputStream in = new FileInputStream(TextUtils.isEmpty(compressedPath) ? path : compressedPath);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
		} finally {
			in.close();
		}
	}
}

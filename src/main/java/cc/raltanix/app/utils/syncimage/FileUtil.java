/*
 * Provides fixed folders under external storage and saves bitmaps into the album folder. Each
 * folder getter creates its folder on demand and returns the path with its trailing slash, so
 * callers can append file names. saveBitmap names the file from the MD5 hex of its URL and writes
 * JPEG only when no such file exists. It then registers the file with the media store so the
 * gallery can list it.
 */
package cc.raltanix.app.utils.syncimage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import cc.raltanix.app.utils.CLog;
import cc.raltanix.app.utils.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtil {

	// 图片缓存的地方
	public static final String imageCacheDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/MatchBox/imagecache/";

	// 图片相册的缓存的地方
	public static final String raltaNixDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/MatchBox/RaltaNix/";
	//缓存的临时目录
	public static final String tempDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/MatchBox/temp/";

	//相机的照片存放目录
	public static final String cameraDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/MatchBox/camera/";

	public static final String cacheDir =Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/MatchBox/cache/";
	/**
	 * @return 保存后的文件路径
	 */
	public static String saveBitmap(Context context, Bitmap bitmap,
			String url) {
		// Returns null when the bitmap is null or the URL is empty. An existing file with the same
		// name returns its path without being rewritten or registered again.
		String filePath = null;
		if (bitmap != null && !TextUtils.isEmpty(url)) {
			String fn = getImageFileName(url);
			File file = new File(getRaltaNixDir() + fn);
			if (file.exists()) {
				CLog.error("save bitmap", "图片已经存在");
				filePath = file.getAbsolutePath();
			} else {
				try {
					// Writes JPEG at quality 95 of 100. Write errors are only logged, and the
					// media store insert below still runs.
					file.createNewFile();
					OutputStream fos = new FileOutputStream(file);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (FileNotFoundException e) {
					CLog.warn("FileUtil", "FileNotFoundException");
				} catch (IOException e) {
					CLog.warn("FileUtil", "IOException");
				}

				ContentValues image = new ContentValues(7);
				image.put(MediaStore.Images.Media.TITLE, fn);
				image.put(MediaStore.Images.Media.TITLE, fn);
				image.put(MediaStore.Images.Media.DISPLAY_NAME, file.getAbsolutePath());
				image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
				image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				image.put(MediaStore.Images.Media.DATA,
						file.getAbsolutePath());
				ContentResolver localContentResolver = context
						.getContentResolver();
				// Insert errors are ignored, so a refused insert does not stop the path being
				// returned.
				try {
					localContentResolver.insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
				} catch (UnsupportedOperationException e) {
				} catch (Exception e) {
				}
				filePath = file.getAbsolutePath();
			}
		}
		return filePath;
	}

	/**
	 * 
	 * @return image filename
	 */
	public static String getImageFileName(String url) {
		// The same URL always gives the same name, 32 hex characters plus ".jpg", which is how
		// saveBitmap spots an earlier save.
		String fn = md5(url);
		return fn + ".jpg";
	}

	/**
	 * If MD5 is unavailable this falls back to the decimal String hashCode, which is still
	 * deterministic but shorter and may start with a minus sign.
	 */
	private static String md5(String input) {
		String ret = null;
		try {
			byte[] bytes = input.getBytes();
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(bytes);
			ret = toHexString(messageDigest.digest());
		} catch (Exception e) {
			ret = String.valueOf(input.hashCode());
		}

		return ret;
	}

	private static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff". A value
			// below 16 such as 10 gives "a", which is padded to "0a" so each byte adds exactly two
			// digits.
			String v = Integer.toHexString(bytes[i] & 0xFF);
			if (1 == v.length()) {
				sb.append('0');
			}
			sb.append(v);
		}
		return sb.toString();
	}

	public static boolean isExternalStorageReady() {
		boolean ret = false;
		// On a device whose model is "sdk", storage counts as ready without checking the mount
		// state.
		if (true == isEmulator()) {
			ret = true;
		} else {
			ret = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		}

		return ret;
	}

	private static boolean isEmulator() {
		String model = Build.MODEL;
		return model.equals("sdk");
	}

	/**
	 * get photo album dir
	 */
	public static String getRaltaNixDir() {
		// The trailing slash is cut before mkdirs, which also creates missing parent folders, and
		// a failed mkdirs is not reported.
		if (!(StringUtil.isEmpty(raltaNixDir))) {
			File file = new File(raltaNixDir.substring(0, raltaNixDir.length() - 1));
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		return raltaNixDir;
	}

	/**
	 * get camera dir
	 */
	public static String getCameraDir() {
		if (!(StringUtil.isEmpty(cameraDir))) {
			File file = new File(cameraDir.substring(0, cameraDir.length() - 1));
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		return cameraDir;
	}

	/**
	 * get temp dir
	 */
	public static String getTempDir() {
		if (!(StringUtil.isEmpty(tempDir))) {
			File file = new File(tempDir.substring(0, tempDir.length() - 1));
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		return tempDir;
	}

	/**
	 * get image cache dir
	 */
	public static String getImageCacheDir() {
		if (!(StringUtil.isEmpty(imageCacheDir))) {
			File file = new File(imageCacheDir.substring(0,
					imageCacheDir.length() - 1));
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		return imageCacheDir;
	}

	/**
	 * get cache dir
	 */
	public static String getCacheDir() {
		if (!(StringUtil.isEmpty(cacheDir))) {
			File file = new File(cacheDir.substring(0,
					cacheDir.length() - 1));
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		return cacheDir;
	}

}

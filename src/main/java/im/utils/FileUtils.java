/*
 * Finds or creates directories on external storage and copies one file to another path.
 * getChatImageCacheDir passes a fixed relative path to getExternalDirPath, which builds the path
 * on the storage root. copyFile streams the bytes through a 1 KB buffer and reports success as a
 * boolean.
 */
package im.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件工具类<br>
 */
public class FileUtils {

	public static String getChatImageCacheDir() {
		return getExternalDirPath("/xhs/cache/Img_chat/");
	}

	/**
	 * Returns null when external storage is not mounted. Otherwise it appends path directly to the
	 * storage root, so path must start with a separator. A missing directory is created together
	 * with its parents.
	 */
	public static String getExternalDirPath(String path) {

		String dir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			// 保存到SD卡中
			dir = Environment.getExternalStorageDirectory() + path;
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return dir;
	}

	/**
	 * 拷贝文件
	 * @param oldPath
	 * @param newPath
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		// A null or empty path on either side returns false before the file system is touched.
		if (TextUtils.isEmpty(oldPath)||TextUtils.isEmpty(newPath)) {
			return false;
		}
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			int byteRead = 0;
			File oldFile = new File(oldPath);
			// A missing source returns false, and so does any exception thrown while reading or
			// writing. An existing file at newPath is overwritten.
			if (oldFile.exists()) { // 文件存在时
				inStream = new FileInputStream(oldPath); // 读入原文件
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024];
				while ((byteRead = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteRead);
				}
				fs.flush();
				fs.close();
				inStream.close();
			}else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			// The finally block closes both streams on every exit path and ignores errors from
			// close.
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception ignored) {
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		return  true;
	}

}

/*
 * Prepares images for upload and display. compressImage subsamples the image while decoding,
 * rotates it by its EXIF orientation, scales its longest side down to 2560 and writes it as JPEG
 * at quality 80, then frees both bitmaps. The other methods pass limits to BitmapUtil, read the
 * EXIF rotation, build an AVFile thumbnail URL, and resolve a Uri to a file path.
 */
package im.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import cc.raltanix.app.utils.BitmapUtil;

import com.avos.avoscloud.AVFile;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class PhotoUtils {

	/**
	 * 图片压缩处理（原图或者大图时使用） 最长边2560的图，压缩系数80
	 */
	public static String compressImage(String imagePath, String outPath) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions into opts and allocates no pixels.
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(imagePath, opts);

		int sampleIndex = 1;
		if (opts.outWidth > 2560 || opts.outHeight > 2560) {
			// For example, 6000x4000 gives max(ceil(2.34), ceil(1.56)) = 3. BitmapFactory rounds
			// the sample size down to a power of two, so the decode may still be above 2560, which
			// is why a second resize follows.
			sampleIndex = Math.max((int) Math.ceil(opts.outWidth * 1.0 / 2560),
                    (int) Math.ceil(opts.outHeight * 1.0 / 2560));
		}

		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleIndex;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);

		int degree = readExifRotation(imagePath);

		// 用以旋转图片
		Matrix matrix = new Matrix();
		// The rotation is set first, and any scale is applied after it with postScale.
		if (degree != 0) {
			matrix.setRotate(degree);
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// For example, a 3000x2000 decode gives height 2560*2000/3000 = 1706 and width 2560, so
		// scale = 2560/3000 ≈ 0.853.
		if (width > 2560 || height > 2560) {
			if (width > height) {
				height = (int) (2560 * 1.0 * height / width);
				width = 2560;
			} else {
				width = (int) (2560 * 1.0 * width / height);
				height = 2560;
			}
			// 缩放整张图片，而不是裁切
			float scale = (float) width / bitmap.getWidth();
			matrix.postScale(scale, scale);
		}

		// Filtering smooths the rotated or scaled pixels. With no rotation and no scale, the
		// result may be the same object as bitmap.
		Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(outPath);
			// Output is always JPEG at quality 80. If the file cannot be opened, the error is
			// logged and null is returned.
			rotaBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			outPath = null;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The isRecycled check in recycleBitmap keeps the second call harmless when both
		// references point to one bitmap.
		recycleBitmap(rotaBitmap);
		recycleBitmap(bitmap);

		return outPath;
	}

	public static Bitmap decodeScaledBitmap(String path) {
		// Passes 2560 as the size limit.
		return BitmapUtil.loadSampledBitmap(path, 2560);
	}

	public static String compressImageToPixelBudget(String path) {
		// The pixel budget is 1280*720 = 921,600.
		return BitmapUtil.compressImagePath(path, 1280 * 720);
	}

	public static int readExifRotation(String filePath) {
		int degree = 0;
		try {
			// Only the three rotate orientations give a nonzero angle. Flips, a missing tag or an
			// IOException all give 0.
			ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// A garbage collection is requested on every call, even for a null bitmap.
		System.gc();
	}

	/**
	 * set 定义缩略图大小和质量
	 * 
	 * @param avfile
	 */
	public static String getThumbnailUrl(AVFile avfile, int width, int height) {
		String strThumb = null;
		try {
			int quality = 100;
			// Requests a scaled thumbnail at quality 100, with the mime type taken from the file's
			// URL. Any exception is printed and gives null.
			strThumb = avfile.getThumbnailUrl(true, width, height, quality, AVFile.getMimeType(avfile.getUrl()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strThumb;
	}

	public static String getFilePathFromUri(Context context, Uri uri) {
		String filePath = null;
		if (uri != null) {
			String scheme = uri.getScheme();
			// A Uri without a scheme, or with the file scheme, yields its path part. A content Uri
			// is resolved through the DATA column of the first row of the query. An empty cursor,
			// a missing column or any other scheme gives null.
			if (scheme == null) {
				filePath = uri.getPath();
			} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				filePath = uri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA },
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (index > -1) {
							filePath = cursor.getString(index);
						}
					}
					cursor.close();
				}
			}
		}
		return filePath;
	}
}

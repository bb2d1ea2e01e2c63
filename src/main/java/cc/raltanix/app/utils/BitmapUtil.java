/*
 * Loads, downsamples, rotates, recompresses and saves images as Bitmaps, with helpers for shadows,
 * view snapshots and scaling. The public loaders and compressors catch I/O and memory errors,
 * print them and return null, while the private helpers throw. Large files are decoded at a sample
 * size found from a bounds-only first pass. Compression lowers the JPEG quality step by step until
 * the bytes fit a limit, then writes them to a new temp file. Temp files come from createImageFile
 * and exist only when external storage is ready; otherwise callers receive null.
 */
package cc.raltanix.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Build;
import android.view.View;

import cc.raltanix.app.constants.MatchBoxInfos;
import cc.raltanix.app.utils.syncimage.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片压缩工具类
 *
 */
public class BitmapUtil {


	private static final int maxBitmapBytes = MatchBoxInfos.DeviceInfomation.getDefaultScreenBucket();

	
	/**
	 * 文件超过150KB时按最大宽度720缩小解码
	 * @param filePath 原始文件路径
	 */
	public static Bitmap loadBitmap(String filePath) {
		Bitmap bmp = null;
		try {
			// The test is strictly greater: a file of exactly 153600 bytes is decoded at full
			// size.
			if (isFileLargerThan(filePath, 153600)) {
				return decodeSampledFile(filePath, 720);	
			} else {
				bmp = BitmapFactory.decodeFile(filePath);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}
	
	/**
	 * 将图片按照一定比例压缩，并保存为临时目录下的一个随机名称的jpeg文件
	 * @param path 图片的物理路径
	 * @return 压缩后的文件路径
	 */
	public static String compressImage(String path) {
		// 512000 bytes is the target passed to the quality loop in compressToFile.
		return compressImagePath(path, 512000);
	}
	
	/**
	 * @param size 字节为单位
	 */
	public static String compressImagePath(String path, int size) {
		String filePath = null;
		try {
			// Files at or under the limit are not copied, so the caller may receive its own input
			// path back.
			if (isFileLargerThan(path, size)) {
				File file = compressToFile(path,size);
				if (file != null) {
					filePath = file.getAbsolutePath();
				}
			} else {
				filePath = path;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return filePath;
	}
	
	
	/**
	 * @param filePath 原始文件路径
	 * @param maxWidth 目标文件最大的宽
	 */
	public static Bitmap loadSampledBitmap(String filePath, int maxWidth) {
		Bitmap bmp = null;
		try {
			bmp = decodeSampledFile(filePath, maxWidth);		
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
				
		// The orientation is read from the original file, because the decoded Bitmap carries no
		// EXIF data.
		int orientation = readExifOrientation(filePath);
		// The EXIF values 0 (undefined) and 1 (normal) need no change. rotateBitmap turns the
		// image for 6, 3 and 8 (90, 180 and 270 degrees).
		if (bmp != null && orientation != 0 && orientation !=1) {
			Bitmap rotatedBmp = rotateBitmap(bmp, orientation);
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			bmp = rotatedBmp;
		}
		return bmp;
	}
	

	/**
	 * 将图片保存至临时目录下的一个随机名称的jpeg文件
	 * @return 压缩后的文件路径
	 */
	public static String saveBitmapToFile(Bitmap bitmap, int quality) {
		String filePath = null;
		File file = null;
		try {
			// Null is returned when storage is not ready or writing fails; a null bitmap still
			// yields the path of an empty temp file.
			file = writeBitmapToFile(bitmap,quality);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (file != null) {
			filePath = file.getAbsolutePath();
		}
		return filePath;
	}
	
	
	private static Bitmap decodeSampledFile(String filePath, int maxWidth) throws IOException {
		InputStream inputStream = new FileInputStream(filePath);
    
		BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels, and it
        // consumes the stream, so the file is opened again for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();

        int scale = 1;
        // Finds the smallest integer divisor that brings the width to maxWidth or below. For
        // example, with outWidth 2000 and maxWidth 720: 2000 / 2 = 1000 is still too wide, 2000 /
        // 3 = 666 fits, so scale is 3.
        while (options.outWidth / scale > maxWidth) {
            scale ++;
        }
        
		inputStream = new FileInputStream(filePath);
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		
		try {
			return BitmapFactory.decodeStream(inputStream, null, options);
		} finally {
			inputStream.close();
		}
	}

	/*
	 * 不会改变实际大小，只会改变图片的质量
	 */
	private static File compressToFile(String path, int size) throws OutOfMemoryError, IOException {
		// The full image is decoded with no sampling; only the JPEG quality is lowered afterwards.
		Bitmap bitmap = BitmapFactory.decodeFile(path, null);
		if (bitmap == null) {
			return null;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();   
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);   

        int options = 100;
        // Created before the loop. If storage is not ready, this is null, opening the stream below
        // throws, and the catch returns null.
        File file = createImageFile();
        // Quality drops by 10 on each pass, from 90 down to 0, so there are at most ten
        // recompressions. When the break at 0 stops the loop, the bytes are written even if they
        // still exceed size.
        while (baos.toByteArray().length > size) {
        	baos.reset();
        	options -= 10;
        	bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        	if (options == 0) {
        		break;
        	}
        }
        try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
        return file;
	}
	
	private static File createImageFile() throws IOException {
		File file = null;
		if (FileUtil.isExternalStorageReady()) {
			// Uses the local time to the second. createTempFile adds random characters, so two
			// calls in the same second still get distinct files.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String imageName = "temp_" + timeStamp;
			file = new File(FileUtil.getTempDir());
			File tempFile = File.createTempFile(imageName, ".jpg", file);
			// createTempFile has already created the file, so this call has no further effect.
			tempFile.createNewFile();
			return tempFile;
		}
		return file;
	}
	
	private static File writeBitmapToFile(Bitmap bitmap, int quality) throws IOException, FileNotFoundException {
		File file = null;
		// Without ready external storage, nothing is created and null is returned.
		if (FileUtil.isExternalStorageReady()) {
			file = createImageFile();		
			if (bitmap != null) {
				// Checks that createImageFile produced a regular file before anything is written
				// to it.
				if(!file.isFile()){
					throw new FileNotFoundException();
				}

				FileOutputStream fos = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		}
		return file;
	}
	
	//文件大小是否超过给定的字节数
	private static boolean isFileLargerThan(String filePath, int size) throws IOException {
		int caculateFileSize = getFileSize(filePath);
		// Strict comparison: a size equal to the limit counts as not larger.
		if (caculateFileSize > size) {
			return true;
		} else {
			return false;
		}
	}
	
	//获取文件大小
	private static int getFileSize(String filePath) throws IOException {
		File file = new File(filePath);
		FileInputStream fis = new FileInputStream(file);
		float fileSize = 0;
		// On a freshly opened FileInputStream, available() reports the bytes left to read, which
		// is the whole file length here. The float holds nothing beyond this int.
		int available = fis.available();
		fis.close();
	    fileSize = available;
	    return (int)fileSize;
	}

	private static int readExifOrientation(String filePath) {
		int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
		try {  
            // An unreadable file falls back to ORIENTATION_NORMAL, which loadSampledBitmap treats
            // as needing no rotation.
            exifOrientation = new ExifInterface(filePath).getAttributeInt(  
            		ExifInterface.TAG_ORIENTATION,  
            		ExifInterface.ORIENTATION_NORMAL);  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
		return exifOrientation;	
	}


	private static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		Matrix matrix = new Matrix();
		
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			matrix.setRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
        	matrix.setRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        	matrix.setRotate(270);
        } else {
        	// Any other orientation, including the mirrored ones, returns the input object
        	// unchanged.
        	return bitmap;
        }	
		int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            // The filter flag smooths the rotated pixels. A rotation by 90 or 270 degrees swaps
            // width and height in the result.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError ex) {
            // On OutOfMemoryError the bitmap is created once more; a second failure propagates to
            // the caller.
            matrix.postScale(1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }	
        return bitmap;
	}
	
	
	
	/*
	 * 创建模糊阴影的bitmap
	 * @param originBitmap 原图
	 * @param color 阴影的颜色
	 * @return  返回阴影的图像
	 */
	public static Bitmap createBlurShadow(Bitmap originBitmap, int color){
		BlurMaskFilter blurMaskFilter = new BlurMaskFilter(0.01f, BlurMaskFilter.Blur.NORMAL);
		Paint paint = new Paint();
		paint.setAlpha(90);
		paint.setColor(color);
		paint.setMaskFilter(blurMaskFilter);
		int[] offsetXY = new int[2];
		// extractAlpha returns only the alpha channel, widened by the blur. offsetXY receives
		// where that channel sits relative to the original's origin.
		Bitmap shadowBitmap = originBitmap.extractAlpha(paint, offsetXY);
		// The copy is made mutable and ARGB_8888, because a Canvas can draw only into a mutable
		// bitmap.
		shadowBitmap = shadowBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !shadowBitmap.isPremultiplied()){
			shadowBitmap.setPremultiplied(true);
		}
		Canvas canvas = new Canvas(shadowBitmap);
		// Draws the original over its shadow at the recorded offset, so the two line up.
		canvas.drawBitmap(originBitmap, offsetXY[0], offsetXY[1], null);
		
		return shadowBitmap;
	}
	
	
	/**
	 * 截屏一个view
	 * @param view 需要截屏的view
	 * @return  返回给定view的截屏image
	 */
	public static Bitmap captureView(View view) {  
		// UNSPECIFIED in both directions lets the view take its preferred size, not one set by a
		// parent.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED), 
				View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED)); 
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache(); 
		// The returned bitmap is the view's own drawing cache, not a copy.
		Bitmap bitmap = view.getDrawingCache(); 
		
		return bitmap;
	}  
	
	/**
	 * 按照给定的目标宽高对bitmap进行缩放处理
	 * @param bitmap 需要缩放的图片
	 * @param newWidth 目标宽
	 * @param newHeight 目标高
	 * @return 缩放后的图片
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		if (null == bitmap) {
			return null;
		}
	    int width = bitmap.getWidth();  
	    int height = bitmap.getHeight();  
	    Matrix matrix = new Matrix();  
	    // Each axis is scaled on its own, so the aspect ratio is not kept. For example, 200x100 to
	    // 100x100 gives scaleWidth 0.5 and scaleHeight 1.0.
	    float scaleWidth = ((float) newWidth) / width;  
	    float scaleHeight = ((float) newHeight) / height;  

	    matrix.postScale(scaleWidth, scaleHeight);  
	    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,  matrix, true);  
	    return resizeBmp;  
	} 
}

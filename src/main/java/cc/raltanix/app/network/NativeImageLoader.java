/*
 * Each decode runs on one background thread, so loads finish in the order they were asked for, and
 * a main-looper Handler delivers each result. The singleton keeps the screen width read when it is
 * first created.
 */
package cc.raltanix.app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a local image file off the main thread, scaled down to about the screen's width, and hands
 * the bitmap (null when the file can't be read) to the callback on the main thread.
 */
public class NativeImageLoader {
	private static NativeImageLoader instance;
	/**
	 * One thread, so only one decode is in memory at a time.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final int maxWidth;

	public interface NativeImageCallBack {
		void onImageLoaded(Bitmap bitmap, String path);
	}

	private NativeImageLoader(Context context) {
		// Read once only, because the instance is kept for as long as the process lives.
		maxWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static synchronized NativeImageLoader getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, not the caller's, so the singleton holds no screen.
			instance = new NativeImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public void loadNativeImage(final String path, final NativeImageCallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeScaled(path);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageLoaded(bitmap, path);
					}
				});
			}
		});
	}

	private Bitmap decodeScaled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the size into outWidth and allocates no pixels; for a file
		// that can't be read, the loop below does not run and the second decode gives null.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample while half the sampled width still reaches the screen width. E.g.
		// 4000 px on a 1080 px screen: 4000/2=2000≥1080, giving 2; 4000/4=1000<1080 stops, so it
		// decodes at 2000 px.
		while (maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}

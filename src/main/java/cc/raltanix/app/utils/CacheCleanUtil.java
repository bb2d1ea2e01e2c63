/*
 * Measures and then deletes the contents of three cache directories, posting progress text through
 * a Handler to a TextView. The same run() does both jobs, and the state field, written only by
 * buildMessage, decides which. A run ending in state 1 (size shown) or 2 (over 50 MB) makes the
 * next run() clear the caches. A run ending with no cache, no SD card, or after clearing (state 6)
 * makes the next run() measure again.
 */
package cc.raltanix.app.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cc.raltanix.app.utils.syncimage.FileUtil;
import cc.raltanix.app.view.dialog.DialogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 清除图片缓存类
 *
 */
public class CacheCleanUtil implements Runnable {

	public static final int STATE_SDCARD_EXISTS = 0;
	public static final int STATE_CALCULATE_SUCCESS = 1;
	public static final int STATE_CACHE_OUT_OF_LIMION_MB = 2;
	public static final int STATE_CACHE_NOT_EXISTS = 4;
	public static final int STATE_SD_NOT_EXIST = 3;
	
	private boolean cancelled;
	private String message;
	public static final DecimalFormat SIZE_FORMAT = new DecimalFormat("0.##");
	/**
	 * 52,428,800 bytes; measuring stops as soon as the total across all three directories exceeds
	 * it.
	 */
	public static final long CACHE_LIMIT = 50 * 1024 * 1024;
	private DialogUtil.DialogDismissListener dismissListener;
	/**
	 * 缓存所在的目录
	 */
	private ArrayList<String> cacheDirs = new ArrayList<String>();
	
	private TextView textView;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * TextView is updated on that thread even when run() runs on another.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			String str = (String) msg.obj;
			if(textView!=null)
				textView.setText(str);
		};
	};
	public CacheCleanUtil(TextView textView){
		cancelled = false;
		state = 0;
		this.textView = textView;
		cacheDirs.add(FileUtil.getTempDir());
		cacheDirs.add(FileUtil.getImageCacheDir());
		cacheDirs.add(FileUtil.getCacheDir());
	}
	
	public static final int STATE_IDEL = 0;
	public static final int STATE_CLEANING = 1;
	public static final int STATE_CLEAN_FINISH = 2;
	
	private int state;
	

	@Override
	public void run() {
		if(!isCleaning()){
			if(isSdCardMounted()){
					// This local shadows the field; the field changes only through buildMessage.
					int state = STATE_CALCULATE_SUCCESS;
					handler.sendMessage(buildMessage(STATE_SDCARD_EXISTS, "正在计算.."));
					
					// -1 means the running total passed CACHE_LIMIT, and counting stopped early.
					long size = calculateCacheSize();

					if (size == 0) {
						state = STATE_CACHE_NOT_EXISTS;
						handler.sendMessage(buildMessage(state, "没有缓存"));
						return;
					}
					if (size == -1) {
						state = STATE_CACHE_OUT_OF_LIMION_MB;
						handler.sendMessage(buildMessage(state, "超过50MB,建议清除"));
						return;
					}
					handler.sendMessage(buildMessage(state, formatSize(size).toString()));
			}else{
				//没有sd卡
				int state = STATE_SD_NOT_EXIST;
				handler.sendMessage(buildMessage(state, "SD卡不存在"));
			}
		}else{
			final int cleanStart = 5;
			handler.sendMessage(buildMessage(cleanStart, "正在清除.."));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			clearCache();
			// States 5 and 6 both lie outside isCleaning, so the run after a clear measures again.
			final int cleanSuccess = 6;
			handler.sendMessage(buildMessage(cleanSuccess, "0 MB"));
			// Called on the thread executing run(), not through the handler.
			if(dismissListener!=null)
				dismissListener.dismiss();
		}
	}
	
	/**
	 * 缓存大小已计算出（状态1或2）时为true，此时run()会清除缓存
	 */
	 public boolean isCleaning(){
		 return state == STATE_CLEANING || state == STATE_CLEAN_FINISH;
	 }
	 
	 /**
	  * 是否处于状态0（初始或正在计算）
	  */
	 public boolean isIdle(){
		 return state == STATE_IDEL;
	 }
	 
	 /**
	  * 是否处于状态2（缓存超过50MB）
	  */
	 public boolean isCleaned(){
		 return state == STATE_CLEAN_FINISH;
	 }
	 
	 public void cancel(){
		 cancelled = true;
	 }

	public String getMessage(){
		return message;
	}
	public void setTextView(TextView textView) {
		this.textView = textView;
	}
	
	public void setDismissListener(DialogUtil.DialogDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	
	private boolean isSdCardMounted(){
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}
	
	/**
	 * 缓存大小为-1时，表示缓存超过50M
	 */
	private long calculateCacheSize(){
		long calculateSize = 0;
		for(String cacheDir : cacheDirs){
			File file = new File(cacheDir);
			// The total so far is passed in, so the limit applies across directories, not per
			// directory. For example, after 30 MB in the first directory, the second returns -1
			// once its own files pass 20 MB.
			long size = calculateDirSize(file, calculateSize);
			if (size == -1) {
				return -1;
			}
			calculateSize += size;
		}
		
		return calculateSize;
	}
	
	private Message buildMessage(int state, String msgStr){
		// Every message posted by run() passes through here, so this assignment is what moves
		// between measuring and clearing.
		this.state = state;
		this.message = msgStr;
		Message msg = new Message();
		msg.what = state;
		msg.obj = msgStr;
		return msg;
	}
	
	/**
	 * 计算该目录下的所有文件大小，当文件大小超过最大限制时，不进行计算后面的文件，返回-1
	 * @param calculateSize 之前已计算的大小
	 */
	private long calculateDirSize(File file, long calculateSize) {
		long dirSize = 0;
		if (!file.exists()) {
			return 0;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return 0;
		}
		for (File temp : files) {
			if (temp.isDirectory()) {
				// The subdirectory starts from a total that includes the files already counted at
				// this level.
				long size = calculateDirSize(temp, calculateSize + dirSize);
				if (size == -1) {
					return -1;
				}
				dirSize += size;
			} else {
				dirSize += temp.length();
				// Strict comparison: exactly 50 MB still counts as within the limit.
				if (calculateSize + dirSize > CACHE_LIMIT) {
					return -1;
				}
			}
		}
		return dirSize;
	}
	
	private CharSequence formatSize(long size) {
		if (size <= 0) {
			return "0M";
		} else if (size >= 1048576) {
			// For example, 1572864 bytes gives "1.5M", 2048 gives "2K" and 500 gives "500B".
			return new StringBuilder(16)
					.append(SIZE_FORMAT.format((double) size / 1048576))
					.append("M");
		} else if (size >= 1024) {
			return new StringBuilder(16)
					.append(SIZE_FORMAT.format((double) size / 1024))
					.append("K");
		} else {
			return size + "B";
		}
	}
	
	/**
	 * Deletes the children, emptying each subdirectory first, since File.delete does not remove a
	 * non-empty one.
	 */
	private void deleteDirContents(File file) {
		if (file == null) {
			return;
		}
		if(file.exists() && file.isDirectory()){
			File[] contents = file.listFiles();
			if (contents == null) {
				return;
			}
			for (File f : contents) {
				// Checked before each entry, so cancel() takes effect once the entry being deleted
				// is finished.
				if (cancelled) {
					return;
				}
				deleteDirContents(f);
				f.delete();
			}
		}
	}
	
	private void clearCache(){
		for(String cacheDir : cacheDirs){
			if (!cancelled) {
				File file = new File(cacheDir);
				// Only the contents are removed; the cache directory itself remains.
				deleteDirContents(file);
			}
			
		}
	}
}

/*
 * Reads app facts from the Android package manager: the channel value from manifest meta-data,
 * cached in a static field, plus whether the app is debuggable, whether its task is in front, and
 * whether another package is installed. Only the channel lookup keeps state; the other methods are
 * stateless queries on the given Context.
 */
package cc.raltanix.app.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import java.util.List;

import cc.raltanix.app.MatchBoxActivityManager;

/**
 * 应用程序信息工具类
 * 	1.渠道相关
 *
 */
public class AppInfoUtils {

	private static String channelName = "";
	
	
	public static String getChannelName() {
		// A cached "unknown" is read again, so a call made before appContext is set can still
		// succeed on a later call.
		if (TextUtils.isEmpty(channelName) || channelName.equals("unknown")) {
			Context context = MatchBoxActivityManager.appContext;
			if (context == null) {
				channelName = "unknown";
				return channelName;
			}
			try {
				ApplicationInfo appInfo = context
						.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);

				// Reads the manifest meta-data key UMENG_CHANNEL; a missing key gives null, which
				// becomes "unknown".
				channelName = appInfo.metaData.getString("UMENG_CHANNEL");
				if (channelName == null) {
					channelName = "unknown";
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			
		}
		// Also reached after a NameNotFoundException, which leaves an empty cache that becomes
		// "unknown" here.
		if (TextUtils.isEmpty(channelName)) {
			channelName = "unknown";
		}
		return channelName;
	}
	
	
	/*
	 * 判断应用程序是处于debug状态下
	 */
	public static boolean isDebuggable(Context context) {
		ApplicationInfo appInfo = context.getApplicationInfo();
		return (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}
	
	
	/*
	 * 判断自己的app是否处于在显示状态
	 */
	public static boolean isAppOnTop(Context context){
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for only the most recent task; the package of its top activity decides the answer.
		List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
		if (rti == null || rti.isEmpty()) return false;
		ComponentName cn = rti.get(0).topActivity;
		String packageName = cn.getPackageName();
		if(TextUtils.isEmpty(packageName) || !packageName.equals(context.getPackageName())){
			return false;
		}
		else{
			return true;
		}
	}
	
	 /**
     * 根据包名检查是否已经安装了应用
     */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			// Only whether NameNotFoundException is thrown matters; the returned info is
			// discarded.
			packageManager.getPackageInfo(packageName,
						PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			return false;
		}
		return true;
	}
	
	
}

/*
 * Chooses LeanCloud credentials by an app type kept in Settings (0 production, 1 test, 2
 * development) and classifies AVIMException codes. setAppType stores only those three values.
 * getAppKeys reads the stored type, fills the shared appInfo and returns the matching id and key
 * pair, so appInfo stays empty until getAppKeys has run.
 */
package im.utils;

import android.content.Context;
import android.widget.Toast;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.utils.ToastUtil;

import com.avos.avoscloud.im.v2.AVIMException;

import im.utils.preference.Settings;

/**
 * leancloud专用函数库
 */
public class LeancloudUtils {

	/**
	 * app信息,每次切换都需要切换key
	 */
	public static class LeancloudAppInfo {
		public int type;
		public String name;
		/**
		 * Holds the same array object as the selected constant, not a copy, with the app id first
		 * and the app key second.
		 */
		public String[] keys;
	}

	/**
	 * 生产环境appId
	 */
	private static final String[] prodAppKeys = {
	"YOUR_PROD_APP_ID","YOUR_PROD_APP_KEY"
	};

	/**
	 * 测试环境appId
	 */
	private static final String[] testAppKeys = {
	"YOUR_TEST_APP_ID","YOUR_TEST_APP_KEY"
	};

	/**
	 * 开发环境appId
	 */
	private static final String[] devAppKeys = {
	"YOUR_DEV_APP_ID","YOUR_DEV_APP_KEY"
	};

	/**
	 * 当前使用的app信息
	 */

	public static LeancloudAppInfo appInfo = new LeancloudAppInfo();

	/**
	 * 设置appType
	 * 
	 * @param appType
	 */
	public static void setAppType(int appType) {
		// Any other value is not stored. Instead a toast is shown using the application context.
		if (appType == 0 || appType == 1 || appType == 2) {
			Settings.setAppType(appType);
		} else {
			ToastUtil.showToast(MatchBoxActivityManager.appContext, "unkonwn app type");
		}
	}

	/**
	 * 获取appKeys
	 * 
	 * @return
	 */
	public static String[] getAppKeys() {
		String[] appKeys = null;
		// The result depends only on the stored type, so a setAppType call takes effect on the
		// next getAppKeys call.
		switch (Settings.getAppType()) {
		case 0:
			appInfo.name = "DemoApp";
			appInfo.type = 0;
			appInfo.keys = prodAppKeys;
			appKeys = prodAppKeys;
			break;
		case 1:
			appInfo.name = "DemoAppTest";
			appInfo.type = 1;
			appInfo.keys = testAppKeys;
			appKeys = testAppKeys;
			break;
		case 2:
			appInfo.name = "DemoAppDev";
			appInfo.type = 2;
			appInfo.keys = devAppKeys;
			appKeys = devAppKeys;
			break;

		default:
			// A stored type outside 0 to 2 throws rather than returning null keys.
			throw new IllegalStateException("unkonwn app type!");
		}
		return appKeys;
	}

	/**
	 * code为4402且appCode为102
	 * 
	 * @param igE
	 * @return
	 */
	public static boolean isAppCode102(AVIMException igE) {
		// Each of the three checks needs code 4402 plus its own appCode. A null exception gives
		// false.
		return igE != null && igE.getCode() == 4402 && igE.getAppCode() == 102;
	}

	/**
	 * code为4402且appCode为101
	 * 
	 * @param igE
	 * @return
	 */
	public static boolean isAppCode101(AVIMException igE) {
		return igE != null && igE.getCode() == 4402 && igE.getAppCode() == 101;
	}

	/**
	 * code为4402且appCode为100
	 * 
	 * @param igE
	 * @return
	 */
	public static boolean isAppCode100(AVIMException igE) {
		return igE != null && igE.getCode() == 4402 && igE.getAppCode() == 100;
	}

	/**
	 * 提示被禁言了
	 * @param context
	 */
	public static void showGagToast(Context context){
		// Shows the chat_gag string as a short toast. context must not be null.
		Toast.makeText(context, context.getResources().getString(R.string.chat_gag), Toast.LENGTH_SHORT).show();
	}
}

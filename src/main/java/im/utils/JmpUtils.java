/*
 * Navigation helpers for the login gate, a person's main page, the single-photo viewer and the
 * chat screen. Each one builds an Intent or calls the target activity's static start method.
 */
package im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.photo.ScanPhotoSingleActivity;
import cc.raltanix.app.utils.StringUtil;

import im.ui.activity.ChattingActivity;

import login.ui.activity.ToLoginActivity;
import login.utils.LoginUtils;

/**
 * 界面跳转
 */
public class JmpUtils {

	/**
	 * 如果未登录就跳转到登录页面
	 */
	public static boolean requireLogin(Context context) {
		return requireLoginWithTarget(context, null);
	}

	/**
	 * 如果未登录就跳转到登录页面
	 */
	public static boolean requireLoginWithTarget(Context context, String targetClassName) {
		// Returns true when logged in. Otherwise it opens the login screen and returns false, so
		// callers should stop their action on false.
		if (!LoginUtils.isLoggedIn()) {
			ToLoginActivity.start(context);
			return false;
		}

		return true;
	}

	/**
	 * 打开个人主页
	 */
	public static void openPersonMain(Context context, String username, String nickname, String avatar) {
		// An empty username launches nothing. The extras keys do not match the parameter names:
		// "userid" carries username and "username" carries nickname, and the receiving activity
		// reads these keys.
		if (!StringUtil.isEmpty(username)) {
			Intent intent = new Intent(context, PersonMainActivity.class);
			intent.putExtra("userid", username);
			intent.putExtra("username", nickname);
			intent.putExtra("avatar", avatar);
			// NEW_TASK lets startActivity work when context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 打开图片扫描界面
	 */
	public static void openPhotoScan(Context context, String imgPath, String createdAt) {
		if (context != null) {
			// The soft keyboard is hidden before the viewer opens. A null context is ignored.
			com.keyboard.utils.Utils.hideSoftKeyboard(context);
			ScanPhotoSingleActivity.start(context, imgPath, createdAt);
		}
	}

	public static void openPhotoScanWithFlag(Context context, String imgPath, String createdAt) {
		if (context != null) {
			com.keyboard.utils.Utils.hideSoftKeyboard(context);
			// Same as openPhotoScan, except that false is passed as the fourth argument to start.
			ScanPhotoSingleActivity.start(context, imgPath, createdAt, false);
		}
	}

	/**
	 * 打开聊天页面
	 */
	public static void openChatting(Activity activity, String conId, String convName, String avatar,
									boolean isFirst) {
		ChattingActivity.startChattingByUserId(activity, conId, convName, avatar, isFirst);
	}

}

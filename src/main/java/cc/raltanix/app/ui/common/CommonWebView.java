/*
 * Shows one web page in a title-bar activity, with an optional share button and an optional return
 * to the community screen on exit. The static starters put the URL, title, description and flags
 * into Intent extras. initWebView reads them back, or reads them from the saved-state Bundle after
 * recreation, and then loadPage installs the clients and loads the URL. The chrome client shows or
 * hides the loading indicator from page progress, and the back key walks the WebView history
 * before closing. The url, title, description and showShare fields are shared by loading, sharing
 * and state saving, so they must be set before loadPage runs.
 */
package cc.raltanix.app.ui.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseBackCommunityActivity;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.utils.AppVersionUtils;
import cc.raltanix.app.utils.NightModeUtils;
import cc.raltanix.app.view.commonpopwin.HchCommonPopwin;
import cc.raltanix.app.view.commonpopwin.view.HchBundleUtil;
import cc.raltanix.app.view.commonpopwin.view.HchCloseCallBack;
import cc.raltanix.app.view.commonpopwin.view.HchShareView;

/**
 * 简单的web页面
 */
public class CommonWebView extends BaseBackCommunityActivity {
	/**
	 * Prefix for the saved-state keys, so the Bundle keys differ from the plain PARAMS names the
	 * starters put in the Intent.
	 */
	private static final String keyPrefix = CommonWebView.class.getName();

	private WebView webView;
	String url;
	ImageView loadingView;// 加载中标志

	String title;
	String description;
	ImageView alphaView;// 控制透明度
	boolean showShare = false;

	/**
	 * Opens the page without a share button, because PARAMS4 is absent and initWebView then
	 * defaults it to false.
	 */
	public static void start2(Context context, String url, String title,
			String description) {
		Intent i = new Intent(context, CommonWebView.class);
		i.putExtra("PARAMS1", url);
		i.putExtra("PARAMS2", title);
		i.putExtra("PARAMS3", description);
		context.startActivity(i);
	}
	
	/**
	 * 用于显示带分享的webview
	 * @param context
	 * @param url
	 * @param title
	 * @param description
	 */
	public static void startWithShare(Context context, String url, String title,
			String description){
		Intent i = new Intent(context, CommonWebView.class);
		i.putExtra("PARAMS1", url);
		i.putExtra("PARAMS2", title);
		i.putExtra("PARAMS3", description);
		i.putExtra("PARAMS4", true);
		context.startActivity(i);
	}
	/**
	 * 包装返回社区页
	 * 
	 * @param context
	 * @param url
	 * @param title
	 * @param bool
	 *            是否是返回社区
	 */
	public static void startBackCommunity(Context context, String url,
			String title, boolean bool) {

		// Sends an empty description and no PARAMS4, so the page has no share button;
		// isBackToCommunity reads IS_BACK_COMMUNITY when the page is left. NEW_TASK lets a
		// non-Activity context start the page.
		Intent i = new Intent(context, CommonWebView.class);
		i.putExtra("PARAMS1", url);
		i.putExtra("PARAMS2", title);
		i.putExtra("PARAMS3", "");
		i.putExtra("IS_BACK_COMMUNITY", bool);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must contain newsDetailContent, webview_alpha and webview_loading, because
		// later steps look these views up by id with no null checks.
		setContentLayout(R.layout.common_webview_activity_layout);
		setTitleText("");
		setLeftIcon(NightModeUtils.getInstance().pickByMode(R.drawable.icon_webview_close, R.drawable.icon_webview_close_night) );

		initTitleBar();
		initWebView(savedInstanceState);
	}

	protected void initWebView(Bundle savedInstanceState) {

		webView = (WebView) findViewById(R.id.newsDetailContent);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);

		alphaView = (ImageView) findViewById(R.id.webview_alpha);
		// The saved Bundle is used only when it holds a URL; otherwise the values come from the
		// launching Intent.
		if (savedInstanceState != null
				&& savedInstanceState.getString(keyPrefix + "PARAMS1") != null) {
			url = savedInstanceState.getString(keyPrefix + "PARAMS1");
			title = savedInstanceState.getString(keyPrefix + "PARAMS2");
			description = savedInstanceState.getString(keyPrefix + "PARAMS3");
			showShare = savedInstanceState.getBoolean(keyPrefix + "PARAMS4");
		} else {
			url = getIntent().getStringExtra("PARAMS1");
			title = getIntent().getStringExtra("PARAMS2");
			description = getIntent().getStringExtra("PARAMS3");
			showShare = getIntent().getBooleanExtra("PARAMS4", false);
		}

		// 设置标题
		setTitleText(title);

		// The share button appears only when requested. Clicking it goes through onRightButtonClick to
		// the share popup.
		if (showShare) {
			setRightButtonText(getResources().getString(R.string.shareBtn));
		}
		loadPage(url);
	}
	
	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		showSharePopup(this, title, url, description);
	}
	
	/**
	 * Does nothing when the title or URL is empty, so a page opened by startBackCommunity without
	 * a title never shows the popup. The close callback dismisses its own popup only while it is
	 * still showing.
	 */
	private void showSharePopup(Activity activity, String title, String url,
			String description) {
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)){
			HchCommonPopwin popup = new HchCommonPopwin(activity);
			popup.setShareView(HchShareView.create(
					activity,
					HchBundleUtil.buildShareBundle(title, url, description),
					new HchCloseCallBack() {
						@Override
						public void onClose() {
							if (popup != null && popup.isShowing()) {
								popup.dismiss();
							}
						}
					}));
			popup.show(webView);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written under the prefixed keys that initWebView checks first, so the current page
		// details survive recreation.
		outState.putString(keyPrefix + "PARAMS1", url);
		outState.putString(keyPrefix + "PARAMS2", title);
		outState.putString(keyPrefix + "PARAMS3", description);
		outState.putBoolean(keyPrefix + "PARAMS4", showShare);
		super.onSaveInstanceState(outState);
	}

	void loadPage(String url) {
		// The clients are set before loadUrl, so progress and error callbacks apply from the first
		// load.
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		removeSearchBoxBridge();
		webView.loadUrl(url);
	}

	@TargetApi(11)
	private void removeSearchBoxBridge() {
		/*
		 * Removing the searchBoxJavaBridge_ interface to prevent malicious
		 * JavaScript from interacting with it.
		 */
		int sdkVer = AppVersionUtils.getSdkVersion();
		// GINGERBREAD_MR1 is 10 and JELLY_BEAN_MR1 is 17, so this covers API levels 11 through 16
		// only.
		if (sdkVer > Build.VERSION_CODES.GINGERBREAD_MR1
				&& sdkVer < Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Every progress value below 100 shows the indicator and restarts its animation, so
			// showLoading runs many times during one load; the value 100 hides it.
			if (newProgress == 100) {
				hideLoading();
			} else {
				showLoading();
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			hideLoading();

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.indexOf("app://") != -1) {
				return true;
			} else {
				view.loadUrl(url);
			}

			return super.shouldOverrideUrlLoading(view, url);

		}
	}

	protected void showLoading() {
		// The view is first looked up here, so loadingView stays null until the first progress
		// update below 100. The chosen drawable must be an AnimationDrawable, or the cast below
		// fails.
		loadingView = (ImageView) findViewById(R.id.webview_loading);
		loadingView.setImageResource(NightModeUtils.getInstance().isNightModeSaved(getAppContext()) ? R.drawable.loading_night : R.drawable.loading);
		loadingView.setVisibility(View.VISIBLE);

		final AnimationDrawable frameAnimation2 = (AnimationDrawable) loadingView
				.getDrawable();
		frameAnimation2.start();
	}

	protected void hideLoading() {
		// The null check covers an error or a completed load that arrives before showLoading has
		// ever run.
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does not reach the parent's onKeyDown, so the community screen is started
		// here only once, and only when no history is left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if (isBackToCommunity()) {
					CommunityMainActivity.startNewTask(this, 0, null);
				}

				// Blanks the WebView before the activity finishes.
				webView.loadData("", "text/html; charset=UTF-8", null);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes pause and resume on to the WebView, so its page work follows the activity
		// lifecycle.
		webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

}

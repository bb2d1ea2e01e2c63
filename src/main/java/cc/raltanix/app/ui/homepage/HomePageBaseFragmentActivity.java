package cc.raltanix.app.ui.homepage;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cc.raltanix.app.R;
import cc.raltanix.app.models.HomePageDataReturn;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.network.RequestManager;
import cc.raltanix.app.network.volley.StringParamsRequest;
import cc.raltanix.app.ui.common.activity.BaseTitleBarFragmentActivity;
import cc.raltanix.app.view.sharepopwin.SharePopwinUtil;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;

/**
 * Base of the home page's card screen: the title bar with a small progress indicator, "ac="
 * requests tied to this screen, error toasts and the share panel of a card.
 */
public class HomePageBaseFragmentActivity extends BaseTitleBarFragmentActivity {
	private ProgressBar titleProgressBar;

	/** Shows or hides the small progress indicator at the right of the title bar. */
	public void setProgressVisibility(int visibility) {
		if (titleProgressBar == null) {
			if (visibility != View.VISIBLE) {
				return;
			}
			RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.base_titlebar_bar);
			titleProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.rightMargin = (int) (12 * getResources().getDisplayMetrics().density);
			titleBar.addView(titleProgressBar, params);
		}
		titleProgressBar.setVisibility(visibility);
	}

	/** Shows or hides the full-screen loading animation of the first load. */
	public void setFirstLoadingVisibility(int visibility) {
		View loadingView = findViewById(R.id.homepage_fragment_img_loading);
		if (loadingView != null) {
			loadingView.setVisibility(visibility);
		}
	}

	/** Posts an "ac=" request; it is cancelled when this screen is destroyed. */
	public void sendRequest(HashMap<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		StringParamsRequest<String> request = new StringParamsRequest<String>(Request.Method.POST,
				HostUtils.getHostUrl(), listener, errorListener, params);
		RequestManager.getInstance().addRequest(request, this);
	}

	/** An answer the server refused or that could not be read: loading ends, the message shows. */
	protected void handleError(int errorCode, String errorMessage) {
		setProgressVisibility(View.GONE);
		setFirstLoadingVisibility(View.GONE);
		if (errorMessage == null || errorMessage.length() == 0) {
			showToastRes(R.string.http_error);
		} else {
			showToast(errorMessage);
		}
	}

	protected void showToastRes(int resId) {
		showToast(resId);
	}

	/** Opens the share panel of a card; type is the card's type ("music", "poetry"...). */
	public void showSharePopup(View anchor, HomePageDataReturn.ItemData.Info info, String type, int position) {
		SharePopwinUtil.share(this, anchor, info, type, position);
	}

	@Override
	protected void onLeftButtonClick() {
		onTitleBarBack();
	}

	/** The title bar's back button. */
	protected void onTitleBarBack() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeActivity();
	}

	/** Called each time the screen comes to the front. */
	protected void onResumeActivity() {
	}
}

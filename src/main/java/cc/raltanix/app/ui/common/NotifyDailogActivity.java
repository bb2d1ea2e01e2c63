/*
 * Shows a dialog-style activity for one of two cases, chosen by the EXTRA_TYPE extra: an offline
 * notice that sends the user to log in, or a forced update that downloads and installs a package.
 * The static isVisible flag is set in onResume and cleared in onPause, and the static starters
 * check it so they do not open a second copy while one is in front. What the action button does
 * depends on the type. For an update, the button's tag carries the download URL until
 * startDownload hands it to UpdateManager.
 */
package cc.raltanix.app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.utils.upgrade.UpdateManager;

import login.net.bean.ForceUpdateBean;
import login.utils.LoginUtils;

public class NotifyDailogActivity extends Activity {
	/**
	 * Extra keys shared by the starters and onCreate; their string values differ from the constant
	 * names, so both sides must use these constants.
	 */
	public static String EXTRA_TITLE = "EXTAR_TITLE";
	public static String EXTRA_CONTENT = "EXTAR_CONTENT";
	public static String EXTRA_TYPE = "EXTAR_TYPE";
	public static String EXTRA_DATA = "EXTRA_DATA";

	public static boolean isVisible = false;
	@BindView(R.id.notify_title)
	TextView titleView;
	@BindView(R.id.notify_content)
	TextView contentView;
	@BindView(R.id.notify_action)
	TextView actionButton;
	@BindView(R.id.notify_action_layout)
	LinearLayout buttonLayout;
	@BindView(R.id.download_progress_text)
	TextView progressText;
	@BindView(R.id.download_progess_layout)
	RelativeLayout progressLayout;

	private String dialogType = null;

	public boolean loginRequested = false;

	UpdateManager updateManager = null;

	/**
	 * NEW_TASK lets a non-Activity context start the dialog; an empty or null title is replaced by
	 * a default offline heading.
	 */
	public static void showOffline(Context context, String title, String content) {
		if (!isVisible) {
			Intent intent = new Intent();
			String dialogTitle = title;
			if (TextUtils.isEmpty(title)) {
				dialogTitle = "下线通知";
			}
			intent.putExtra(EXTRA_TITLE, dialogTitle);
			intent.putExtra(EXTRA_CONTENT, content);
			intent.putExtra(EXTRA_TYPE, "offline");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, NotifyDailogActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Started for a result with request code 1000; the only result ever set is RESULT_OK, when
	 * back is pressed on an update dialog.
	 */
	public static void showForceUpdate(Activity context,
			ForceUpdateBean forceUpdateBean) {
		if (!isVisible) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_TYPE, "forceupdate");
			intent.putExtra(EXTRA_DATA, forceUpdateBean);
			intent.setClass(context, NotifyDailogActivity.class);
			context.startActivityForResult(intent, 1000);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifydialog);
		ButterKnife.inject(this);
		readDialogType(getIntent());
		if (isOfflineType()) {
			titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
			contentView.setText(getIntent().getStringExtra(EXTRA_CONTENT));

		} else if (isForceUpdateType()) {
			ForceUpdateBean forceUpdateBean = (ForceUpdateBean) getIntent()
					.getSerializableExtra(EXTRA_DATA);
			if (forceUpdateBean != null) {
				titleView.setText(forceUpdateBean.getTitle());
				contentView.setText(forceUpdateBean.getInfo());
				actionButton.setText(forceUpdateBean.getButton());
				actionButton.setTag(forceUpdateBean.getUrl());
			} else {
				// Without update data there is nothing to show, so the dialog closes at once.
				finish();
			}
		}
	}

	private void readDialogType(Intent intent) {
		dialogType = intent.getStringExtra(EXTRA_TYPE);
	}

	private boolean isOfflineType() {
		return "offline".equalsIgnoreCase(dialogType);
	}

	private boolean isForceUpdateType() {
		return "forceupdate".equalsIgnoreCase(dialogType);
	}

	/**
	 * An empty URL does nothing. During the download the button row is INVISIBLE, so it keeps its
	 * space, and the progress row is shown. A failure brings the button back as a retry; its click
	 * handler is unchanged, so a retry goes through onActionClick again with the same tagged URL.
	 * After success the handler is replaced, so later clicks install rather than download.
	 */
	private void startDownload(String url) {

		if (!TextUtils.isEmpty(url)) {
			UpdateManager.isDownloading = true;
			updateManager = new UpdateManager(this, url);

			updateManager.setProgressView(progressText);
			updateManager.setDownloadListener(new UpdateManager.DownloadListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFailed() {
					UpdateManager.isDownloading = false;
					updateManager.cancel();
					buttonLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
					actionButton.setText(getString(R.string.common_tryagain));
				}

				@Override
				public void onFinished() {

					buttonLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
					actionButton
							.setText(getString(R.string.common_install));
					actionButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							updateManager.install();

						}
					});
				}
			});

			buttonLayout.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			updateManager.start();
		}
	}

	@OnClick(R.id.notify_action)
	public void onActionClick() {
		if (isOfflineType()) {
			LoginUtils.redirectToLogin(this);
			loginRequested = true;
		} else if (isForceUpdateType()) {
			String url = (String) actionButton.getTag();
			startDownload(url);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every onStart, not just once, so login data is cleared each time an offline
		// dialog becomes visible while a user is logged in.
		if (isOfflineType() && LoginUtils.isLoggedIn()) {
			LoginUtils.clearLoginData(MatchBoxActivityManager.appContext);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed. Back closes the dialog only for a forced update, after cancelling
		// any running download, and does nothing for an offline notice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isForceUpdateType()) {
				if(updateManager != null){
					updateManager.cancel();
				}
				setResult(RESULT_OK);
				finish();
			}
		}

		return true;
	}

}

/*
 * Provides a developer screen that shows build and device details and switches the Leancloud app
 * type and the API server. onCreate sets the layout and binds the views through ButterKnife;
 * initViews then shows the current settings, and showDeviceInfo builds the details text. Each
 * switch button opens a confirmation dialog. Confirming stores the choice through LeancloudUtils
 * or HostUtils, then either ends the process by throwing or logs the user out.
 */
package cc.raltanix.app.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;
import cc.raltanix.app.utils.AppInfoUtils;
import cc.raltanix.app.utils.DebugUtils;
import cc.raltanix.app.utils.TimeUtils;
import cc.raltanix.app.utils.ToastUtil;
import cc.raltanix.app.view.HchToogleView;
import cc.raltanix.app.view.HchToogleView.OnCheckedChangeListener;

import cn.jpush.android.api.JPushInterface;

import com.xiaomi.mipush.sdk.MiPushClient;

import im.utils.LeancloudUtils;

import java.io.File;

import login.utils.LoginUtils;

public class SettingDebugActivity extends BaseTitleBarActivity {

	/**
	 * Package-visible rather than private so the view injector can assign them; all are null until
	 * ButterKnife.inject runs.
	 */
	HchToogleView debugSettingLog;
	TextView tvTitleLeancloud;
	Button btnLeancloudServerNomal;
	Button btnLeancloudServerTest;
	Button btnLeancloudServerDev;
	TextView tvLeancloudServer;
	TextView tvTitleServer;
	EditText etUrl;
	Button btnServerNomal;
	Button btnServerTest;
	Button btnServerUserdefine;
	TextView tvServer;
	TextView tvInfo;
	ScrollView svView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.setting_activity_layout);
		setLeftIcon(R.drawable.community_back);
		setTitleText("开发者功能");
		initTitleBar();
		// Must follow setContentLayout, since the injector looks the views up in the content just
		// set, and precede initViews, which uses the bound fields.
		ButterKnife.inject(this);
		initViews();
	}

	private void initViews() {
		debugSettingLog
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(boolean checked) {
						// The toggle only reports its new state in a toast; nothing here stores
						// it.
						if (checked) {
							showToast(R.string.debug_setting_log_opend);
						} else {
							showToast(R.string.debug_setting_log_closed);
						}
					}
				});

		// Shows the first key, or nothing when keys is null.
		tvLeancloudServer.setText("当前应用:"
				+ LeancloudUtils.appInfo.name
				+ "\n\nAppID:"
				+ (LeancloudUtils.appInfo.keys != null ? LeancloudUtils.appInfo.keys[0]
						: ""));

		tvServer.setText("当前地址:\n" + HostUtils.getHost());

		showDeviceInfo();
	}

	public void showDeviceInfo() {
		StringBuffer info = new StringBuffer();
		PackageManager pm = this.getPackageManager();
		// Any exception stops further appends, but the text gathered up to that point is still
		// shown below.
		try {
			info.append("支持调试:" + AppInfoUtils.isDebuggable(this));
			info.append("\n支持LOG:" + DebugUtils.isDebug());
			info.append("\n渠道名称:" + AppInfoUtils.getChannelName());

			info.append("\n\n极光ID:" + JPushInterface.getRegistrationID(getContext()));
			info.append("\n小米推送ID:" + MiPushClient.getRegId(getContext()));

			PackageInfo packageInfo = pm.getPackageInfo(getApplication()
					.getPackageName(), 0);
			info.append("\n当前版本:" + packageInfo.versionCode);
			info.append("\n版本编号:" + packageInfo.versionName);
			info.append("\n打包分支:develop");
			info.append("\n\n安装时间:"
					+ TimeUtils.formatTime(packageInfo.firstInstallTime));
			info.append("\n最后修改:"
					+ TimeUtils.formatTime(new File(packageInfo.applicationInfo.publicSourceDir)
							.lastModified()));
			// The APK size is converted from bytes to megabytes, e.g. 5242880 bytes gives 5.0; a
			// zero-length or missing file prints as 0.0.
			float size = new File(packageInfo.applicationInfo.publicSourceDir)
					.length();
			info.append("\n\n程序大小:" + (size > 0 ? size / 1024f / 1024f : size)
					+ "MB");
			ApplicationInfo appi = packageInfo.applicationInfo;
			info.append("\n\n程序名称:" + appi.loadLabel(getPackageManager()).toString());
			info.append("\n程序包名:" + appi.packageName);
			info.append("\n程序权限:" + appi.permission);
			info.append("\n文件路径:"
					+ packageInfo.applicationInfo.publicSourceDir);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(info.toString())) {
			tvInfo.setVisibility(View.VISIBLE);
			tvInfo.setText(info.toString());
		}
	}

	@Override
	protected void onLeftButtonClick() {
		super.onLeftButtonClick();
		finish();
	}

	public void btn_leancloud_server_nomalOnClick() {
		// The three buttons pass 0, 1 and 2 unchanged to LeancloudUtils.setAppType.
		showLeancloudSwitchDialog(0);
	}

	public void btn_leancloud_server_testOnClick() {
		showLeancloudSwitchDialog(1);
	}

	public void btn_leancloud_server_devOnClick() {
		showLeancloudSwitchDialog(2);
	}

	public void showLeancloudSwitchDialog(final int appType) {
		new AlertDialog.Builder(this)
				.setTitle("切换Leancloud App")
				.setMessage("将会通过程序崩溃的方式重新设置key，请手动重启，确定？")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// setAppType runs before exitApp closes the activities; the exception
						// thrown afterwards is uncaught in the click handler and ends the process,
						// and the dialog asks for a manual restart.
						LeancloudUtils.setAppType(appType);
						MatchBoxActivityManager.getInstance().exitApp();
						throw new IllegalStateException("dev restart");
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	public void btn_server_nomalOnClick() {
		switchServer(100);
	}

	public void btn_server_testOnClick() {
		switchServer(101);
	}

	/**
	 * An empty URL never reaches the dialog; any non-empty text is passed on with type -1 as the
	 * custom host, without further checks.
	 */
	public void btn_server_userdefineOnClick() {
		String customUrl = etUrl.getText().toString();
		if (!TextUtils.isEmpty(customUrl)) {
			showServerSwitchDialog(-1, customUrl);
		} else {
			ToastUtil.showToast(this, "自定义地址不能为空");
		}
	}

	/**
	 * Fixed servers pass a null URL; setCustomHost is only called for type -1, so that null is
	 * never stored.
	 */
	public void switchServer(int serverType) {
		showServerSwitchDialog(serverType, null);
	}

	public void showServerSwitchDialog(final int serverType,
			final String customUrl) {
		new AlertDialog.Builder(this)
				.setTitle("切换后台服务器地址")
				.setMessage("将会重新登录，确定？")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HostUtils.setServerType(serverType);
						// -1 marks a user-defined server address
						if (serverType == -1) {
							HostUtils.setCustomHost(customUrl);
						}
						LoginUtils.logout(SettingDebugActivity.this);
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}

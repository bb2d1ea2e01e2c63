/*
 * Binds the views of SettingDebugActivity's layout to its fields and routes six button clicks to
 * its handler methods. inject looks each view up by id in source, casts it to the field's type and
 * assigns it directly, which is why those fields are package-visible rather than private. reset
 * sets every bound field back to null. inject must run after the activity's layout is set, as the
 * activity's onCreate does through ButterKnife.inject.
 */
package cc.raltanix.app.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.HchToogleView;

/**
 * Generic over the activity type, so the same injector also serves subclasses of
 * SettingDebugActivity.
 */
public class SettingDebugActivity$$ViewInjector<T extends cc.raltanix.app.ui.setting.SettingDebugActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error naming the field from the description string when the
    // id is missing, so every id used here must exist in the layout the activity sets.
    target.debugSettingLog = (HchToogleView) finder.castView((View) finder.findRequiredView(source, R.id.debug_setting_log, "field 'debugSettingLog'"), R.id.debug_setting_log, "field 'debugSettingLog'");
    target.tvTitleLeancloud = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title_leancloud, "field 'tvTitleLeancloud'"), R.id.tv_title_leancloud, "field 'tvTitleLeancloud'");
    // For a view bound to both a field and a click method, the view is looked up once and reused
    // for the field cast and the listener.
    View view1 = finder.findRequiredView(source, R.id.btn_leancloud_server_nomal, "field 'btnLeancloudServerNomal' and method 'btn_leancloud_server_nomalOnClick'");
    target.btnLeancloudServerNomal = (Button) finder.castView(view1, R.id.btn_leancloud_server_nomal, "field 'btnLeancloudServerNomal'");
    // DebouncingOnClickListener disables clicks until the next frame after one is handled, so a
    // burst of taps calls the handler once.
    view1.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The listener calls back through the final target, so the handler runs on the activity
          // instance that was injected.
          target.btn_leancloud_server_nomalOnClick();
        }
      });
    View view2 = finder.findRequiredView(source, R.id.btn_leancloud_server_test, "field 'btnLeancloudServerTest' and method 'btn_leancloud_server_testOnClick'");
    target.btnLeancloudServerTest = (Button) finder.castView(view2, R.id.btn_leancloud_server_test, "field 'btnLeancloudServerTest'");
    view2.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btn_leancloud_server_testOnClick();
        }
      });
    View view3 = finder.findRequiredView(source, R.id.btn_leancloud_server_dev, "field 'btnLeancloudServerDev' and method 'btn_leancloud_server_devOnClick'");
    target.btnLeancloudServerDev = (Button) finder.castView(view3, R.id.btn_leancloud_server_dev, "field 'btnLeancloudServerDev'");
    view3.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btn_leancloud_server_devOnClick();
        }
      });
    // Plain text views get no listener; the activity fills them in initViews and showDeviceInfo.
    target.tvLeancloudServer = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_leancloud_server, "field 'tvLeancloudServer'"), R.id.tv_leancloud_server, "field 'tvLeancloudServer'");
    target.tvTitleServer = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title_server, "field 'tvTitleServer'"), R.id.tv_title_server, "field 'tvTitleServer'");
    target.etUrl = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_url, "field 'etUrl'"), R.id.et_url, "field 'etUrl'");
    View view4 = finder.findRequiredView(source, R.id.btn_server_nomal, "field 'btnServerNomal' and method 'btn_server_nomalOnClick'");
    target.btnServerNomal = (Button) finder.castView(view4, R.id.btn_server_nomal, "field 'btnServerNomal'");
    view4.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btn_server_nomalOnClick();
        }
      });
    View view5 = finder.findRequiredView(source, R.id.btn_server_test, "field 'btnServerTest' and method 'btn_server_testOnClick'");
    target.btnServerTest = (Button) finder.castView(view5, R.id.btn_server_test, "field 'btnServerTest'");
    view5.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btn_server_testOnClick();
        }
      });
    View view6 = finder.findRequiredView(source, R.id.btn_server_userdefine, "field 'btnServerUserdefine' and method 'btn_server_userdefineOnClick'");
    target.btnServerUserdefine = (Button) finder.castView(view6, R.id.btn_server_userdefine, "field 'btnServerUserdefine'");
    view6.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btn_server_userdefineOnClick();
        }
      });
    target.tvServer = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_server, "field 'tvServer'"), R.id.tv_server, "field 'tvServer'");
    target.tvInfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'"), R.id.tv_info, "field 'tvInfo'");
    target.svView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.sv_view, "field 'svView'"), R.id.sv_view, "field 'svView'");
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay attached to the
   * views.
   */
  @Override public void reset(T target) {
    target.debugSettingLog = null;
    target.tvTitleLeancloud = null;
    target.btnLeancloudServerNomal = null;
    target.btnLeancloudServerTest = null;
    target.btnLeancloudServerDev = null;
    target.tvLeancloudServer = null;
    target.tvTitleServer = null;
    target.etUrl = null;
    target.btnServerNomal = null;
    target.btnServerTest = null;
    target.btnServerUserdefine = null;
    target.tvServer = null;
    target.tvInfo = null;
    target.svView = null;
  }
}

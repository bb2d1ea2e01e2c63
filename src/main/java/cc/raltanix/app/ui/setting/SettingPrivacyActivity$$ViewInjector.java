/*
 * Binds the privacy toggle from the activity's layout into the privacySettingSearchme field on
 * inject, and clears that field again on reset.
 */
package cc.raltanix.app.ui.setting;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class SettingPrivacyActivity$$ViewInjector<T extends cc.raltanix.app.ui.setting.SettingPrivacyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes injection fail when the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.privacy_setting_searchme, "field 'privacySettingSearchme'");
    target.privacySettingSearchme = finder.castView(view, R.id.privacy_setting_searchme, "field 'privacySettingSearchme'");
  }

  @Override public void reset(T target) {
    target.privacySettingSearchme = null;
  }
}

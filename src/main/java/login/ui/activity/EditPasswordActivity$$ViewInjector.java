/*
 * Extends the password-screen binding. After the base class binds its views, a tap on the confirm
 * view calls EditPasswordActivity.confirm, and DebouncingOnClickListener drops rapid repeat taps.
 * reset only delegates to the base.
 */
package login.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

import login.ui.activity.base.PasswordBaseActivity$$ViewInjector;

public class EditPasswordActivity$$ViewInjector<T extends EditPasswordActivity> extends PasswordBaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_confirm, "method 'tv_confirmOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.confirm();
      }
    });
  }

  @Override public void reset(T target) {
    super.reset(target);

  }
}

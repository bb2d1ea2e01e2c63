/*
 * Looks up the password field and the confirm button in the inflated layout and assigns them to
 * the activity's fields; reset sets both to null again.
 */
package login.ui.activity.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.ClearEditText;

/**
 * Binds the password field and the confirm button; subclass injectors add the confirm click.
 */
public class PasswordBaseActivity$$ViewInjector<T extends PasswordBaseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView takes the description so that the error for a missing view names the field;
    // castView uses the same text when the view's type does not match.
    view = finder.findRequiredView(source, R.id.cet_password, "field 'passwordEdit'");
    target.passwordEdit = (ClearEditText) finder.castView(view, R.id.cet_password, "field 'passwordEdit'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'confirmView'");
    target.confirmView = (TextView) finder.castView(view, R.id.tv_confirm, "field 'confirmView'");
  }

  @Override public void reset(T target) {
    target.passwordEdit = null;
    target.confirmView = null;
  }
}

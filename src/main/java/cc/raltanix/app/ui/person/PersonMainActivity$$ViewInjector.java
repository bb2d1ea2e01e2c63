/*
 * Binds PersonMainActivity's content FrameLayout from the inflated layout when inject runs, and
 * clears that reference again when reset runs.
 */
package cc.raltanix.app.ui.person;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class PersonMainActivity$$ViewInjector<T extends cc.raltanix.app.ui.person.PersonMainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when no view has this id, and the quoted text names the field in that
    // failure.
    view = finder.findRequiredView(source, R.id.person_main_activity_content, "field 'personMainActivityContent'");
    target.personMainActivityContent = (FrameLayout) finder.castView(view, R.id.person_main_activity_content, "field 'personMainActivityContent'");
  }

  @Override public void reset(T target) {
    target.personMainActivityContent = null;
  }
}

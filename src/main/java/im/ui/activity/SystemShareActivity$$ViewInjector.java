/*
 * Binds the share screen's view pager to its viewPager field through ButterKnife. reset nulls the
 * field so the activity no longer holds the view.
 */
package im.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class SystemShareActivity$$ViewInjector<T extends im.ui.activity.SystemShareActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
            View view;
            // This is a required lookup, so the layout must contain vp_fragment or inject throws.
            view = finder.findRequiredView(source, R.id.vp_fragment, "field 'vp_fragment'");
            target.viewPager = finder.castView(view, R.id.vp_fragment, "field 'vp_fragment'");
      }

    @Override
    public void reset(T target) {
        target.viewPager = null;
      }
  }

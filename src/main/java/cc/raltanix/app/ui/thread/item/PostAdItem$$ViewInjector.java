/*
 * ButterKnife injector that finds the adview view in the source and assigns it, cast to
 * PostAdView, to the target's adView field.
 */
package cc.raltanix.app.ui.thread.item;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.thread.ui.view.PostAdView;

public class PostAdItem$$ViewInjector<T extends PostAdItem> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A required lookup, so a layout without adview fails here instead of leaving the field
        // null.
        view = finder.findRequiredView(source, R.id.adview, "field 'adview'");
        target.adView = (PostAdView) finder.castView(view, R.id.adview, "field 'adview'");
    }

    @Override
    public void reset(T target) {
        // Clears the reference so the view can be released.
        target.adView = null;
    }
}

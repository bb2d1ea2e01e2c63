/*
 * Binds CountryListActivity's sticky-header country list and letter side bar from the layout into
 * its fields, and clears both on reset. findRequiredView makes a missing view ID fail at injection
 * time instead of leaving a null field.
 */
package login.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

import im.ui.view.sortlist.SideBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CountryListActivity$$ViewInjector<T extends CountryListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slv_country, "field 'slvCountry'");
    target.stickyListView = (StickyListHeadersListView) finder.castView(view, R.id.slv_country, "field 'slvCountry'");
    view = finder.findRequiredView(source, R.id.sidebar, "field 'sidebar'");
    target.sideBar = (SideBar) finder.castView(view, R.id.sidebar, "field 'sidebar'");
  }

  @Override public void reset(T target) {
    target.stickyListView = null;
    target.sideBar = null;
  }
}

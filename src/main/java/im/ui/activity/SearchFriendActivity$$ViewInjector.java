/*
 * Binds the search screen's views to the activity's fields through ButterKnife. inject looks up
 * each view by resource id in the source, casts it to the field's type and stores it on the
 * target. It also gives the back and search buttons click listeners that call goBack and doSearch.
 * reset nulls the same ten fields so the activity no longer holds the views. inject must run after
 * the layout is set, because every lookup is a required one.
 */
package im.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class SearchFriendActivity$$ViewInjector<T extends im.ui.activity.SearchFriendActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an exception naming the quoted field when the id is absent from
        // the source, so a layout missing this id fails at inject time rather than leaving a null
        // field.
        view = finder.findRequiredView(source, R.id.cet_search, "field 'cet_search'");
        target.search = finder.castView(view, R.id.cet_search, "field 'cet_search'");
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'iv_backOnClick'");
        target.backButton = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        // The debouncing listener drops repeated clicks that arrive in quick succession, so a
        // double tap does not run goBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
            target.goBack();
          }
        });
        view = finder.findRequiredView(source, R.id.btn_search, "field 'btn_search' and method 'btn_searchOnClick'");
        target.searchButton = finder.castView(view, R.id.btn_search, "field 'btn_search'");
        // Uses the same debouncing, so a quick double tap on the search button starts only one
        // search request.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
            target.doSearch();
          }
        });
        view = finder.findRequiredView(source, R.id.tv_title_follows, "field 'tv_title_follows'");
        target.followsTitle = finder.castView(view, R.id.tv_title_follows, "field 'tv_title_follows'");
        view = finder.findRequiredView(source, R.id.tv_title_fans, "field 'tv_title_fans'");
        target.fansTitle = finder.castView(view, R.id.tv_title_fans, "field 'tv_title_fans'");
        view = finder.findRequiredView(source, R.id.tv_spit, "field 'tv_spit'");
        target.spitView = finder.castView(view, R.id.tv_spit, "field 'tv_spit'");
        view = finder.findRequiredView(source, R.id.tv_empty, "field 'tv_empty'");
        target.emptyView = finder.castView(view, R.id.tv_empty, "field 'tv_empty'");
        view = finder.findRequiredView(source, R.id.ly_follows, "field 'ly_follows'");
        target.followsLayout = finder.castView(view, R.id.ly_follows, "field 'ly_follows'");
        view = finder.findRequiredView(source, R.id.ly_fans, "field 'ly_fans'");
        target.fansLayout = finder.castView(view, R.id.ly_fans, "field 'ly_fans'");
        view = finder.findRequiredView(source, R.id.sv_search_content, "field 'sv_search_content'");
        target.contentScroll = finder.castView(view, R.id.sv_search_content, "field 'sv_search_content'");
      }

    @Override
    public void reset(T target) {
        // Clears exactly the fields that inject set; the click listeners stay attached to the
        // views themselves.
        target.search = null;
    target.backButton = null;
    target.searchButton = null;
    target.followsTitle = null;
    target.fansTitle = null;
    target.spitView = null;
    target.emptyView = null;
    target.followsLayout = null;
    target.fansLayout = null;
    target.contentScroll = null;
      }
  }

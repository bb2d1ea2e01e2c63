/*
 * Binds SearchActivity's view fields and click handlers from its layout. inject looks up each
 * required view by id, casts it to the field's type and stores it on the target. It gives the back
 * and search views click listeners that call close() and search(), and reset later drops the
 * stored view references. inject must run before the activity touches any of these fields.
 */
package im.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.ClearEditText;
import cc.raltanix.app.view.pullrefresh.PullToRefreshListView;

public class SearchActivity$$ViewInjector<T extends SearchActivity> implements ButterKnife.Injector<T> {


    /**
     * ButterKnife's findRequiredView fails with the given description when the id is absent, so
     * every one of these views must exist in the inflated layout.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.pullToRefreshListView = (PullToRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.pulltolv, "field 'pullToRefreshListView'"), R.id.pulltolv, "field 'pullToRefreshListView'");
        target.searchEditText = (ClearEditText) finder.castView((View) finder.findRequiredView(source, R.id.cet_search, "field 'cet_search'"), R.id.cet_search, "field 'cet_search'");

        View view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'iv_backOnClick'");
        target.backButton = (ImageView) finder.castView(view, R.id.iv_back, "field 'iv_back'");
        // The debouncing listener ignores clicks arriving too soon after one it has just handled,
        // so a quick double tap runs close() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.close();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.btn_search, "field 'btn_search' and method 'btn_searchOnClick'");
        target.searchButton = (Button) finder.castView(view, R.id.btn_search, "field 'btn_search'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.search();
            }
        });

        target.emptyTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_empty, "field 'tv_empty'"), R.id.tv_empty, "field 'tv_empty'");
    }

    /**
     * Nulls the five view fields so the activity stops holding references to the views.
     */
    @Override
    public void reset(T target) {
        target.pullToRefreshListView = null;
        target.searchEditText = null;
        target.backButton = null;
        target.searchButton = null;
        target.emptyTextView = null;
    }
}

/*
 * Binds AddFriendActivity's id text and search view by resource id and wires the WeChat and QQ
 * rows to the share methods through debouncing click listeners. findRequiredView fails with the
 * given description when a view is missing, so these ids must exist in the inflated content before
 * inject runs.
 */
package im.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

import im.ui.view.DrawableCenterTextView;

public class AddFriendActivity$$ViewInjector<T extends AddFriendActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.castView(finder.findRequiredView(source, R.id.tv_myid, "field 'tv_myid'"), R.id.tv_myid, "field 'tv_myid'");
    target.myIdText = (TextView) view;
    view = finder.castView(finder.findRequiredView(source, R.id.header_search_view, "field 'header_search_view'"), R.id.header_search_view, "field 'header_search_view'");
    target.searchView = (DrawableCenterTextView) view;
    view = finder.findRequiredView(source, R.id.rl_wechat, "method 'rlWechatOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareToWechat();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_qq, "method 'rlQqOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.shareToQq();
      }
    });
  }

  /**
   * Only the field references are dropped here; the listeners set on the rows stay attached.
   */
  @Override public void reset(T target) {
    target.myIdText = null;
    target.searchView = null;
  }
}

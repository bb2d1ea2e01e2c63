/*
 * Looks up each of the three image views by id in the source, stores it in the target's field and
 * attaches a debouncing click listener that calls the matching login method. reset clears the
 * fields again.
 */
package login.ui.widgets;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

/**
 * Binds the three platform buttons; a tap starts that platform's login.
 */
public class ThridLoginView$$ViewInjector<T extends ThridLoginView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so the layout must hold all three views; the
    // description string names the field and method in that failure.
    view = finder.findRequiredView(source, R.id.iv_login_wechat, "field 'wechatView' and method 'loginWechat'");
    target.wechatView = (ImageView) finder.castView(view, R.id.iv_login_wechat, "field 'wechatView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.loginWechat();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_login_weibo, "field 'weiboView' and method 'loginWeibo'");
    target.weiboView = (ImageView) finder.castView(view, R.id.iv_login_weibo, "field 'weiboView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.loginWeibo();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_login_qzone, "field 'qzoneView' and method 'loginQZone'");
    target.qzoneView = (ImageView) finder.castView(view, R.id.iv_login_qzone, "field 'qzoneView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.loginQZone();
      }
    });
  }

  /**
   * Only the field references are dropped; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.wechatView = null;
    target.weiboView = null;
    target.qzoneView = null;
  }
}

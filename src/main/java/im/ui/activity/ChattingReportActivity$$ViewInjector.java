/*
 * Binds ChattingReportActivity's report row and arrow image by resource id, and a click on the row
 * opens the photo picker through a debouncing listener. reset only clears the two fields.
 */
package im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class ChattingReportActivity$$ViewInjector<T extends ChattingReportActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field binding and the click listener, and findRequiredView fails
    // with this description if rl_report is missing.
    view = finder.findRequiredView(source, R.id.rl_report, "field 'rlReport' and method 'rl_reportOnClick'");
    target.reportLayout = (RelativeLayout) finder.castView(view, R.id.rl_report, "field 'rlReport'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openPhotoPicker();
      }
    });
    view = finder.castView(finder.findRequiredView(source, R.id.iv_arrow, "field 'iv_arrow'"), R.id.iv_arrow, "field 'iv_arrow'");
    target.arrowImage = (ImageView) view;
  }

  @Override public void reset(T target) {
    target.reportLayout = null;
    target.arrowImage = null;
  }
}

/*
 * Binds the four views of one category grid cell into a CateItem. CateItem.initView calls inject
 * with the inflated cell view as the source, so every lookup searches that cell rather than the
 * whole activity.
 */
package cc.raltanix.app.ui.topic;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class TopicCateActivity$CateItem$$ViewInjector<T extends TopicCateActivity.CateItem> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.titleView = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_intro, "field 'tv_intro'");
    target.introView = finder.castView(view, R.id.tv_intro, "field 'tv_intro'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iconView = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    // castView turns the view with id itemView into the LinearLayout that CateItem uses as the
    // cell's click target.
    view = finder.findRequiredView(source, R.id.itemView, "field 'itemView'");
    target.itemView = finder.castView(view, R.id.itemView, "field 'itemView'");
  }

  @Override public void reset(T target) {
    target.titleView = null;
    target.introView = null;
    target.iconView = null;
    target.itemView = null;
  }
}

/*
 * Binds the grid list and the reload icon from the activity's layout into TopicCateActivity when
 * ButterKnife.inject(this) runs, and clears both references on reset.
 */
package cc.raltanix.app.ui.topic;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class TopicCateActivity$$ViewInjector<T extends TopicCateActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, so the layout has to contain both views.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.iv_cate_reload, "field 'iv_cate_reload'");
    target.reloadIcon = finder.castView(view, R.id.iv_cate_reload, "field 'iv_cate_reload'");
  }

  @Override public void reset(T target) {
    target.recyclerView = null;
    target.reloadIcon = null;
  }
}

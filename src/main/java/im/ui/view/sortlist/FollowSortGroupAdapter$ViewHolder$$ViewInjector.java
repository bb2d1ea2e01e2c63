/*
 * Binds the five views of a follow-list row into a FollowSortGroupAdapter.ViewHolder by resource
 * id, and clears them again on reset.
 */
package im.ui.view.sortlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class FollowSortGroupAdapter$ViewHolder$$ViewInjector<T extends FollowSortGroupAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up with findRequiredView and then cast to the field's type. The quoted
   * field name labels the error raised if an id is missing from the layout or the view has another
   * type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_spit, "field 'iv_spit'");
    target.spitView = (ImageView) finder.castView(view, R.id.iv_spit, "field 'iv_spit'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.avatarView = (ImageView) finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.nameView = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'tv_detail'");
    target.detailView = (TextView) finder.castView(view, R.id.tv_detail, "field 'tv_detail'");
    view = finder.findRequiredView(source, R.id.iv_relation, "field 'iv_relation'");
    target.relationView = (ImageView) finder.castView(view, R.id.iv_relation, "field 'iv_relation'");
  }

  /**
   * Sets every bound field back to null so the holder no longer refers to the row's views.
   */
  @Override public void reset(T target) {
    target.spitView = null;
    target.avatarView = null;
    target.nameView = null;
    target.detailView = null;
    target.relationView = null;
  }
}

/*
 * Binds the five views of an ImFansAdapter.ViewHolder from a row layout by resource id, and clears
 * them again. inject looks up each id as required and casts the view to its field's type. reset
 * sets every field back to null so the holder no longer refers to the views.
 */
package im.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ImFansAdapter$ViewHolder$$ViewInjector<T extends ImFansAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when the layout lacks an id rather than leaving the field null, and the
   * quoted field name is used in that failure's message.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_spit, "field 'iv_spit'");
    target.spitIcon = finder.castView(view, R.id.iv_spit, "field 'iv_spit'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.avatarView = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.nameView = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'tv_detail'");
    target.detailView = finder.castView(view, R.id.tv_detail, "field 'tv_detail'");
    view = finder.findRequiredView(source, R.id.iv_relation, "field 'iv_relation'");
    target.relationIcon = finder.castView(view, R.id.iv_relation, "field 'iv_relation'");
  }

  @Override public void reset(T target) {
    target.spitIcon = null;
    target.avatarView = null;
    target.nameView = null;
    target.detailView = null;
    target.relationIcon = null;
  }
}

/*
 * Binds the five views of an invitee row, including the InviteChcekView for the invite state, into
 * an InvitorSortGroupAdapter.ViewHolder by resource id.
 */
package im.ui.view.sortlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.InviteChcekView;

public class InvitorSortGroupAdapter$ViewHolder$$ViewInjector<T extends InvitorSortGroupAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup fails if the id is absent from the inflated layout, and each cast fails if the
   * view's type does not match the field. The quoted name labels that error.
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
    view = finder.findRequiredView(source, R.id.icv_invitestate, "field 'icv_invitestate'");
    target.inviteStateView = (InviteChcekView) finder.castView(view, R.id.icv_invitestate, "field 'icv_invitestate'");
  }

  /**
   * Nulls all five fields so the holder drops its references to the row's views.
   */
  @Override public void reset(T target) {
    target.spitView = null;
    target.avatarView = null;
    target.nameView = null;
    target.detailView = null;
    target.inviteStateView = null;
  }
}

/*
 * Binds the views of a left-side chat row to the fields of ChatItemHolder.LeftHodler by resource
 * id, and clears them again. inject finds each id under source through the finder and casts the
 * view to the field's type; reset nulls the same seven fields.
 */
package im.ui.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ChatItemHolder$LeftHodler$$ViewInjector<T extends im.ui.adapter.viewholder.ChatItemHolder.LeftHodler> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so if a layout lacks one of these ids, findRequiredView fails with
   * the quoted field name instead of leaving the field null. vBottomspit is kept as a plain View
   * and needs no cast.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.iv_chat_readstatus, "field 'ivChatReadstatus'");
    target.ivChatReadstatus = finder.castView(view, R.id.iv_chat_readstatus, "field 'ivChatReadstatus'");
    view = finder.findRequiredView(source, R.id.rl_content_parent, "field 'rlContentParent'");
    target.rlContentParent = finder.castView(view, R.id.rl_content_parent, "field 'rlContentParent'");
    view = finder.findRequiredView(source, R.id.tv_reject, "field 'tvReject'");
    target.tvReject = finder.castView(view, R.id.tv_reject, "field 'tvReject'");
    view = finder.findRequiredView(source, R.id.v_bottomspit, "field 'vBottomspit'");
    target.vBottomspit = view;
  }

  /**
   * Drops every reference set by inject, so the holder no longer keeps the row's views.
   */
  @Override public void reset(T target) {
    target.tvTime = null;
    target.ivAvatar = null;
    target.rlContent = null;
    target.ivChatReadstatus = null;
    target.rlContentParent = null;
    target.tvReject = null;
    target.vBottomspit = null;
  }
}

/*
 * Binds the views of a right-side chat row to the fields of ChatItemHolder.RightHodler, and clears
 * them again. Besides the time, avatar, content, reject and bottom views that the left row also
 * has, it wires the send-state views: the progress bar, the success text, the failure icon and
 * their status layout. inject finds each id under source through the finder and casts it to the
 * field type; reset nulls all ten fields.
 */
package im.ui.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

public class ChatItemHolder$RightHodler$$ViewInjector<T extends im.ui.adapter.viewholder.ChatItemHolder.RightHodler> implements ButterKnife.Injector<T> {
  /**
   * Lookups run in field order and each one is required, so the first id missing from the inflated
   * layout ends inject with an error naming that field, and the later fields stay unset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // These four views exist only in the right layout; ChatItemHolder.bind shows and hides the
    // first three according to message status.
    view = finder.findRequiredView(source, R.id.pb_send_ing, "field 'pbSendIng'");
    target.pbSendIng = finder.castView(view, R.id.pb_send_ing, "field 'pbSendIng'");
    view = finder.findRequiredView(source, R.id.tv_send_success, "field 'tvSendSuccess'");
    target.tvSendSuccess = finder.castView(view, R.id.tv_send_success, "field 'tvSendSuccess'");
    view = finder.findRequiredView(source, R.id.iv_send_fail, "field 'ivSendFail'");
    target.ivSendFail = finder.castView(view, R.id.iv_send_fail, "field 'ivSendFail'");
    view = finder.findRequiredView(source, R.id.ly_status, "field 'lyStatus'");
    target.lyStatus = finder.castView(view, R.id.ly_status, "field 'lyStatus'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    view = finder.findRequiredView(source, R.id.rl_content_parent, "field 'rlContentParent'");
    target.rlContentParent = finder.castView(view, R.id.rl_content_parent, "field 'rlContentParent'");
    view = finder.findRequiredView(source, R.id.tv_reject, "field 'tvReject'");
    target.tvReject = finder.castView(view, R.id.tv_reject, "field 'tvReject'");
    view = finder.findRequiredView(source, R.id.v_bottomspit, "field 'vBottomspit'");
    target.vBottomspit = view;
  }

  /**
   * Nulls exactly the ten fields that inject set, so the holder keeps no view references.
   */
  @Override public void reset(T target) {
    target.tvTime = null;
    target.ivAvatar = null;
    target.pbSendIng = null;
    target.tvSendSuccess = null;
    target.ivSendFail = null;
    target.lyStatus = null;
    target.rlContent = null;
    target.rlContentParent = null;
    target.tvReject = null;
    target.vBottomspit = null;
  }
}

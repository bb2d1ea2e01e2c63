/*
 * Binds three views from an audio chat item's layout to fields of a ChatItemAudioHolder. inject
 * finds each required view by id in the source and casts it to the field's type, and reset nulls
 * those same fields.
 */
package im.ui.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cc.raltanix.app.R;
import cc.raltanix.app.view.PlayButton;

public class ChatItemAudioHolder$$ViewInjector<T extends ChatItemAudioHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws, naming the quoted field, if the id is absent from the
    // source, so every id here must exist in the layout.
    view = finder.findRequiredView(source, R.id.pb_play, "field 'pbPlay'");
    target.playButton = finder.castView(view, R.id.pb_play, "field 'pbPlay'");
    view = finder.findRequiredView(source, R.id.ly_actions_root, "field 'lyActionsRoot'");
    target.actionsRoot = finder.castView(view, R.id.ly_actions_root, "field 'lyActionsRoot'");
    view = finder.findRequiredView(source, R.id.ly_actions, "field 'lyActions'");
    target.actions = finder.castView(view, R.id.ly_actions, "field 'lyActions'");
  }

  /**
   * Clears exactly the fields inject sets, so any new binding needs a matching line here.
   */
  @Override public void reset(T target) {
    target.playButton = null;
    target.actionsRoot = null;
    target.actions = null;
  }
}

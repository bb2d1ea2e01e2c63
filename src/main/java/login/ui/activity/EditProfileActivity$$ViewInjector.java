/*
 * Binds EditProfileActivity's avatar image, name field, confirm button, parent layout and corner
 * icon into its fields, and attaches click handlers. The avatar calls changeAvatar and the confirm
 * view calls confirm, each through DebouncingOnClickListener so rapid repeat taps are dropped.
 * Each findRequiredView fails at injection if its ID is missing from the layout. reset clears
 * every bound field so the activity stops referencing the views.
 */
package login.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.ClearEditText;

public class EditProfileActivity$$ViewInjector<T extends EditProfileActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'iv_avatarOnClick'");
    target.ivAvatar = (ImageView) finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // This listener goes on the same view just stored in ivAvatar, before view is reassigned.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.changeAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.cet_name, "field 'cetName'");
    target.cetName = (ClearEditText) finder.castView(view, R.id.cet_name, "field 'cetName'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'tv_confirmOnClick'");
    target.tvConfirm = (TextView) finder.castView(view, R.id.tv_confirm, "field 'tvConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.confirm();
      }
    });
    view = finder.findRequiredView(source, R.id.ly_parent, "field 'lyParent'");
    target.lyParent = (LinearLayout) finder.castView(view, R.id.ly_parent, "field 'lyParent'");
    view = finder.findRequiredView(source, R.id.iv_coner, "field 'ivConer'");
    // initViews reads the corner icon, so this binding must run before it.
    target.ivCorner = (ImageView) finder.castView(view, R.id.iv_coner, "field 'ivConer'");
  }

  @Override public void reset(T target) {
    target.ivAvatar = null;
    target.cetName = null;
    target.tvConfirm = null;
    target.lyParent = null;
    target.ivCorner = null;
  }
}

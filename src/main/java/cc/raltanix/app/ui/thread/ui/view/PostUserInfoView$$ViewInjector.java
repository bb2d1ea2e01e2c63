/*
 * Injects the user-info row into PostUserInfoView through debounced listeners. The optional layout
 * opens the thread, the avatar opens the profile, the arrow shows the menu and the follow button
 * follows the author. The name view only displays text.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.imageview.AvatarView;

public class PostUserInfoView$$ViewInjector<T extends PostUserInfoView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout is optional and gets its listener only when present, so PostUserInfoView.getView
    // can return null.
    view = (View) finder.findOptionalView(source, R.id.re_layout_userinfo, null);
    target.layout = (RelativeLayout) finder.castView(view, R.id.re_layout_userinfo, "field 're_layout'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.openThread();
        }
      });
    }
    // The avatar, arrow, follow button and name views are required, so injection fails if the
    // layout lacks any of them.
    view = (View) finder.findRequiredView(source, R.id.img_avatar, "field 'img_avatar' and method 'clickAvatar'");
    target.avatar = (AvatarView) finder.castView(view, R.id.img_avatar, "field 'img_avatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openProfile();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.img_arrow, "field 'img_arrow' and method 'clickArrow'");
    target.arrow = (ImageView) finder.castView(view, R.id.img_arrow, "field 'img_arrow'");
    // A tap on the arrow reaches the menu only after the login check in onArrowClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onArrowClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'clickFollow'");
    target.followButton = (TextView) finder.castView(view, R.id.tv_follow, "field 'tv_follow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.follow();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.nameView = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
  }

  @Override public void reset(T target) {
    target.layout = null;
    target.avatar = null;
    target.arrow = null;
    target.followButton = null;
    target.nameView = null;
  }
}

/*
 * Binds PostActivity's view fields to the views in its layout and wires up the image picker and
 * the three share toggles. inject looks up each id in source through the Finder and casts it into
 * the matching field. For four of the views it also attaches a DebouncingOnClickListener that
 * calls pickImage, toggleWeiboShare, toggleFriendShare or toggleQzoneShare on the target. reset
 * clears the same eight fields, and inject must run only after the layout has been set.
 */
package post.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class PostActivity$$ViewInjector<T extends PostActivity> implements ButterKnife.Injector<T> {
  @Override  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout lacking
    // any of these ids breaks injection; the description strings only appear in such error
    // messages.
    view = finder.findRequiredView(source, R.id.cet_content, "field 'cetContent'");
    target.cetContent = finder.castView(view, R.id.cet_content, "field 'cetContent'");
    view = finder.findRequiredView(source, R.id.slv_pick, "field 'slvPick' and method 'slvPickOnClick'");
    target.slvPick = finder.castView(view, R.id.slv_pick, "field 'slvPick'");
    // The listener calls pickImage, not the method named in the description string, and the
    // debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pickImage();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_pick_hint, "field 'tvPickHint'");
    target.tvPickHint = finder.castView(view, R.id.tv_pick_hint, "field 'tvPickHint'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
    target.tvLocation = finder.castView(view, R.id.tv_location, "field 'tvLocation'");
    view = finder.findRequiredView(source, R.id.iv_weibo, "field 'ivWeibo' and method 'ivWeiboOnClick'");
    target.ivWeibo = finder.castView(view, R.id.iv_weibo, "field 'ivWeibo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toggleWeiboShare();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_friendicon, "field 'ivFriendicon' and method 'ivFriendiconOnClick'");
    target.ivFriendicon = finder.castView(view, R.id.iv_friendicon, "field 'ivFriendicon'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toggleFriendShare();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_qzone, "field 'ivQzone' and method 'ivQzoneOnClick'");
    target.ivQzone = finder.castView(view, R.id.iv_qzone, "field 'ivQzone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toggleQzoneShare();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_surpasses_lenght, "field 'tvSurpassesLenght'");
    target.tvSurpassesLenght = finder.castView(view, R.id.tv_surpasses_lenght, "field 'tvSurpassesLenght'");
  }

  /**
   * Nulls every field that inject set, so the target keeps no view references after unbinding.
   */
  @Override  public void reset(T target) {
    target.cetContent = null;
    target.slvPick = null;
    target.tvPickHint = null;
    target.tvLocation = null;
    target.ivWeibo = null;
    target.ivFriendicon = null;
    target.ivQzone = null;
    target.tvSurpassesLenght = null;
  }
}

/*
 * Binds CheckPhotoActivity's views for ButterKnife. Four fields are looked up by id and cast, and
 * the back and delete views get debounced click listeners that call goBack and confirmDelete.
 * reset sets those same four fields back to null. findRequiredView fails when an id is missing
 * from the inflated layout.
 */
package post.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

import uk.co.senab.photoview.PhotoView;

public class CheckPhotoActivity$$ViewInjector<T extends CheckPhotoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'");
    // photoView is bound from R.id.vp_content; the quoted field names are used only in error
    // messages.
    target.photoView = (PhotoView) finder.castView(view, R.id.vp_content, "field 'vpContent'");
    view = finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft' and method 'tv_leftOnClick'");
    target.titleLeft = (TextView) finder.castView(view, R.id.tv_left, "field 'tvLeft'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps runs the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'iv_delOnClick'");
    target.deleteIcon = (ImageView) finder.castView(view, R.id.iv_del, "field 'ivDel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirmDelete();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_header, "field 'rlHeader'");
    target.headerLayout = (RelativeLayout) finder.castView(view, R.id.rl_header, "field 'rlHeader'");
  }

  /**
   * Nulls the bound fields so the target no longer holds the view references.
   */
  @Override public void reset(T target) {
    target.photoView = null;
    target.titleLeft = null;
    target.deleteIcon = null;
    target.headerLayout = null;
  }
}

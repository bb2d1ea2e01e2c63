/*
 * Binds the views of MBPickPhotosActiviy's layout to its fields and wires its click handlers,
 * using ButterKnife's Finder to look up each required id in the given source and cast it to the
 * field's type. inject needs the content view to be in place so that every id resolves, and a
 * missing id fails through findRequiredView. reset clears the same ten fields that inject set.
 */
package post.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.ScaleLayout;

import com.edmodo.cropper.nocropper.CropperView;

public class MBPickPhotosActiviy$$ViewInjector<T extends MBPickPhotosActiviy> implements
		ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target,
			Object source) {
		target.titleIcon = (ImageView) finder.castView(
				(View) finder
						.findRequiredView(source, R.id.iv_title_icon, "field 'ivTitleIcon'"),
				R.id.iv_title_icon, "field 'ivTitleIcon'");
		target.titleText = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"),R.id.tv_title, "field 'tvTitle'");
		target.recyclerView = (RecyclerView) finder.castView((View) finder
				.findRequiredView(source, R.id.recyclerview,
						"field 'recyclerview'"),R.id.recyclerview, "field 'recyclerview'");
		// The count view is held in a local so that one lookup serves both the field assignment
		// and the click listener.
		View view = (View) finder.findRequiredView(source, R.id.tv_count_select,
				"field 'tvCountSelect' and method 'tv_sendOnClick'");
		target.selectCountView = (TextView) finder.castView(view, R.id.tv_count_select,
				"field 'tvCountSelect'");
		// DebouncingOnClickListener suppresses rapid repeat taps, so a double tap does not launch
		// the crop screen twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.openCropActivity();
			}
		});
		// The send text gets the same handler as the count badge, so tapping either one opens the
		// crop activity.
		view = (View) finder.findRequiredView(source, R.id.tv_send,
				"field 'tvSend' and method 'tv_sendOnClick'");
		target.sendText = (TextView) finder.castView(view, R.id.tv_send,
				"field 'tvSend'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.openCropActivity();
			}
		});
		target.footer = (RelativeLayout) finder.castView(
				(View) finder.findRequiredView(source, R.id.rl_footer,
						"field 'rlFooter'"),R.id.rl_footer,
				"field 'rlFooter'");
		target.cropperView = (CropperView) finder.castView((View) finder.findRequiredView(
				source, R.id.imageview, "field 'imageview'"),R.id.imageview,
				"field 'imageview'");
		target.rootLayout = (ScaleLayout) finder.castView(
				(View) finder.findRequiredView(source, R.id.sl_root,
						"field 'slRoot'"),R.id.sl_root, "field 'slRoot'");
		target.coordinatorLayout = (CoordinatorLayout) finder.castView(
				(View) finder.findRequiredView(source, R.id.coordinatorlayout,
						"field 'coordinatorlayout'"),R.id.coordinatorlayout,
				"field 'coordinatorlayout'");
		target.appBarLayout = (AppBarLayout) finder.castView(
				(View) finder.findRequiredView(source, R.id.appBarLayout,
						"field 'appBarLayout'"),R.id.appBarLayout,
				"field 'appBarLayout'");
		((View) finder.findRequiredView(source, R.id.rl_center,
				"method 'rl_centerOnClick'")).setOnClickListener(
				new DebouncingOnClickListener() {
					@Override
					public void doClick(View v) {
						// The centre of the title bar is never stored in a field. Tapping it only
						// opens the album popup.
						target.showAlbumPopup();
					}
				});
	}

	@Override
	public void reset(T target) {
		// Nulls exactly the fields that inject assigned. The rl_center view was never kept, so
		// there is nothing to clear for it.
		target.titleIcon = null;
		target.titleText = null;
		target.recyclerView = null;
		target.selectCountView = null;
		target.sendText = null;
		target.footer = null;
		target.cropperView = null;
		target.rootLayout = null;
		target.coordinatorLayout = null;
		target.appBarLayout = null;
	}
}

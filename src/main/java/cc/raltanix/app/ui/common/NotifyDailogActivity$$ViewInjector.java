/*
 * Wires a NotifyDailogActivity's views: inject finds each required view in source by id, casts it
 * to its field's type and stores it in target, and gives the action button a debounced click that
 * calls onActionClick. reset drops the view references.
 */
package cc.raltanix.app.ui.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

/**
 * Binds the dialog's @BindView fields and its @OnClick action handler.
 */
public class NotifyDailogActivity$$ViewInjector<T extends NotifyDailogActivity> implements
		ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails with the quoted description if an id is missing from the layout,
		// so each of these ids must exist in the dialog's layout.
		target.titleView = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.notify_title, "field 'titleView'"), R.id.notify_title, "field 'titleView'");
		target.contentView = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.notify_content, "field 'contentView'"), R.id.notify_content, "field 'contentView'");
		// Looked up once and used for both the field and the click handler.
		View view = (View) finder.findRequiredView(source, R.id.notify_action,
				"field 'actionButton' and method 'onActionClick'");
		target.actionButton = (TextView) finder.castView(view, R.id.notify_action, "field 'actionButton'");
		// DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
		// calls onActionClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onActionClick();
			}
		});
		target.buttonLayout = (LinearLayout) finder.castView((View) finder
				.findRequiredView(source, R.id.notify_action_layout, "field 'buttonLayout'"), R.id.notify_action_layout, "field 'buttonLayout'");
		target.progressText = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.download_progress_text, "field 'progressText'"), R.id.download_progress_text, "field 'progressText'");
		target.progressLayout = (RelativeLayout) finder.castView((View) finder
				.findRequiredView(source, R.id.download_progess_layout, "field 'progressLayout'"), R.id.download_progess_layout, "field 'progressLayout'");
	}

	@Override
	public void reset(T target) {
		target.titleView = null;
		target.contentView = null;
		target.actionButton = null;
		target.buttonLayout = null;
		target.progressText = null;
		target.progressLayout = null;
	}
}

/*
 * Assigns viewstub_recommend's tip text and action button to the target's fields in inject, and
 * sets both fields back to null in reset. findRequiredView fails when an id is missing.
 */
package cc.raltanix.app.view.viewstub;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

/**
 * Binds the tip text and the action button of viewstub_recommend.
 */
public class RecommendViewStub$$ViewInjector<T extends RecommendViewStub> implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// The field description string appears in the error raised when the view is missing.
		target.tipsView = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.recommend_tips, "field 'tipsView'"), R.id.recommend_tips, "field 'tipsView'");
		target.actionButton = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.recommend_action, "field 'actionButton'"), R.id.recommend_action, "field 'actionButton'");
	}

	@Override
	public void reset(T target) {
		target.tipsView = null;
		target.actionButton = null;
	}
}

/*
 * Looks up the play icon, bubble and duration views by id in the given source and stores them in
 * the target's fields; reset clears them again. findRequiredView fails with an error naming the
 * field when an id is missing, so every layout passed in must hold all three ids.
 */
package cc.raltanix.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.raltanix.app.R;

/**
 * Binds the play button's @Bind fields from the left or right bubble layout.
 */
public class PlayButton$$ViewInjector<T extends PlayButton> implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		target.playIcon = (ImageView) finder.castView((View) finder
				.findRequiredView(source, R.id.iv_play, "field 'playIcon'"), R.id.iv_play, "field 'playIcon'");
		target.bubbleView = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.fl_bg, "field 'bubbleView'"), R.id.fl_bg, "field 'bubbleView'");
		target.durationText = (TextView) finder.castView((View) finder
				.findRequiredView(source, R.id.tv_counttime, "field 'durationText'"), R.id.tv_counttime, "field 'durationText'");
	}

	@Override
	public void reset(T target) {
		target.playIcon = null;
		target.bubbleView = null;
		target.durationText = null;
	}
}

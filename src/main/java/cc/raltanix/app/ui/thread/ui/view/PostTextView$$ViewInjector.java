/*
 * Injects the text view of a post item into PostTextView and sends its debounced taps to
 * clickText. reset clears the reference again.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class PostTextView$$ViewInjector<T extends PostTextView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, quoting the text given here.
    // The same view then receives the click listener.
    view = (View) finder.findRequiredView(source, R.id.tv_text_content, "field 'tv_content' and method 'clickText'");
    target.contentView = (TextView) finder.castView(view, R.id.tv_text_content, "field 'tv_content'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickText();
      }
    });
  }

  @Override public void reset(T target) {
    target.contentView = null;
  }
}

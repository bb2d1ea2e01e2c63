/*
 * Injects the topic-name row into PostTopicNameView. Tapping the name text calls openTopic, and
 * the optional surrounding layout, when present, calls openThread.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class PostTopicNameView$$ViewInjector<T extends PostTopicNameView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The name view is required, so injection fails if the layout lacks it.
    view = (View) finder.findRequiredView(source, R.id.tv_topicname, "field 'tv_topicname' and method 'clickTopicName'");
    target.topicNameView = (TextView) finder.castView(view, R.id.tv_topicname, "field 'tv_topicname'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openTopic();
      }
    });
    // The pin icon and the layout are optional. Layouts without them inject null, and the target
    // must check before using them.
    view = (View) finder.findOptionalView(source, R.id.img_pin, null);
    target.pinIcon = (ImageView) finder.castView(view, R.id.img_pin, "field 'img_pin'");
    view = (View) finder.findOptionalView(source, R.id.re_layout_topicname, null);
    target.layout = (RelativeLayout) finder.castView(view, R.id.re_layout_topicname, "field 're_layout'");
    // The listener is attached only when the optional layout exists.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.openThread();
        }
      });
    }
  }

  @Override public void reset(T target) {
    target.topicNameView = null;
    target.pinIcon = null;
    target.layout = null;
  }
}

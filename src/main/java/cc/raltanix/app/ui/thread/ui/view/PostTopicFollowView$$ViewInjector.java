/*
 * Injects the five TextViews of the topic-follow layout into PostTopicFollowView. The topic name
 * and the follow button get debounced handlers, and reset nulls all five references.
 */
package cc.raltanix.app.ui.thread.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;

public class PostTopicFollowView$$ViewInjector<T extends PostTopicFollowView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call fails if its id is absent from the inflated layout, so the layout
    // must contain all five ids.
    view = (View) finder.findRequiredView(source, R.id.tv_topicname, "field 'tv_topicname' and method 'clickTopicName'");
    target.topicName = (TextView) finder.castView(view, R.id.tv_topicname, "field 'tv_topicname'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickTopicName();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_follow, "field 'tv_follow' and method 'clickFollow'");
    target.followButton = (TextView) finder.castView(view, R.id.tv_follow, "field 'tv_follow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickFollow();
      }
    });
    // The intro, time and creator views get no click listener. Only bindTopic fills them.
    view = (View) finder.findRequiredView(source, R.id.tv_intro, "field 'tv_intro'");
    target.intro = (TextView) finder.castView(view, R.id.tv_intro, "field 'tv_intro'");
    view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.time = (TextView) finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = (View) finder.findRequiredView(source, R.id.tv_create, "field 'tv_create'");
    target.creator = (TextView) finder.castView(view, R.id.tv_create, "field 'tv_create'");
  }

  /**
   * After reset the target's view fields are null, so bindTopic would throw on them until the
   * views are injected again.
   */
  @Override public void reset(T target) {
    target.topicName = null;
    target.followButton = null;
    target.intro = null;
    target.time = null;
    target.creator = null;
  }
}

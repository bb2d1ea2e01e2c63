/*
 * Binds the four views of the shared topic list layout to the activity's package-private fields,
 * and makes a tap on the reload icon restart the refresh; reset clears the same four fields.
 * inject has to run after the content layout is set, because each lookup is a required one and
 * fails when the id is absent.
 */
package cc.raltanix.app.ui.topic.topiclist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cc.raltanix.app.R;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;

public class TopicListBaseActivity$$ViewInjector<T extends TopicListBaseActivity> implements ButterKnife.Injector<T>{
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.pullRefreshList = (PullToRefreshDeleteListView) finder.castView((View) finder.findRequiredView(source, R.id.community_topic_pulltorefreshlistview, "field 'communityTopicPulltorefreshlistview'"), R.id.community_topic_pulltorefreshlistview, "field 'communityTopicPulltorefreshlistview'");
        target.lineView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.community_topic_line, "field 'communityTopicLine'"), R.id.community_topic_line, "field 'communityTopicLine'");
        // The reload view is looked up once and then used both for the field and for the click
        // listener.
        View view = (View) finder.findRequiredView(source, R.id.community_topic_reload, "field 'communityTopicReload' and method 'reload'");
        target.reloadView = (ImageView) finder.castView(view, R.id.community_topic_reload, "field 'communityTopicReload'");
        // The debouncing listener filters out repeated taps in quick succession, so rapid tapping
        // does not start overlapping refreshes.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.startRefresh();
            }
        });
        target.rootLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.community_topic_rootlayout, "field 'communityTopicRootlayout'"), R.id.community_topic_rootlayout, "field 'communityTopicRootlayout'");
    }

    @Override
    public void reset(T target) {
        // reset nulls exactly the fields that inject assigned.
        target.pullRefreshList = null;
        target.lineView = null;
        target.reloadView = null;
        target.rootLayout = null;
    }
}

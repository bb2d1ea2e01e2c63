package cc.raltanix.app.ui.topic.thread;

import android.os.Bundle;

import cc.raltanix.app.ui.thread.event.module.TopicDetailsHotPostEvent;
import cc.raltanix.app.ui.thread.event.module.TopicDetailsPostEvent;

import de.greenrobot.event.EventBus;

/**
 * A page of the topic page's pager: its newest ("new") or hottest ("hot") threads.
 */
public class TopicDetailsFragment2 extends TopicThreadListFragment {

    /**
     * @param sourceTopicId the topic the page was opened from ("" for none)
     */
    public static TopicDetailsFragment2 newInstance(String topicId, String sortType, String sourceTopicId) {
        TopicDetailsFragment2 fragment = new TopicDetailsFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_TOPIC_ID, topicId);
        args.putString(ARG_SORT, sortType);
        args.putString(ARG_SOURCE, sourceTopicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getModule() {
        return "hot".equals(getSortType()) ? MODULE_TOPIC_HOT : MODULE_TOPIC;
    }

    public void onEventMainThread(TopicDetailsPostEvent event) {
        onPostEvent(event);
    }

    public void onEventMainThread(TopicDetailsHotPostEvent event) {
        onPostEvent(event);
    }

    /**
     * Loads the first page again, with new arguments when they are given.
     */
    public TopicDetailsFragment2 reload(Bundle args) {
        if (args != null) {
            getArguments().putAll(args);
        }
        reload();
        return this;
    }
}

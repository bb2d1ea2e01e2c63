package cc.raltanix.app.ui.thread.event.module;

import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;

/**
 * A post action taken in a topic's hot list.
 */
public class TopicDetailsHotPostEvent extends PostEvent {

    public TopicDetailsHotPostEvent(boolean success, PostActionBean bean) {
        super(success, bean);
    }
}

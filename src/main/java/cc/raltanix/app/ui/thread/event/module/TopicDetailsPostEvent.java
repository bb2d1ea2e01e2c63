package cc.raltanix.app.ui.thread.event.module;

import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;

/**
 * A post action taken in a topic's newest list.
 */
public class TopicDetailsPostEvent extends PostEvent {

    public TopicDetailsPostEvent(boolean success, PostActionBean bean) {
        super(success, bean);
    }
}

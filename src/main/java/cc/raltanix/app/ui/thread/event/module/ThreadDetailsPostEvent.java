package cc.raltanix.app.ui.thread.event.module;

import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;

/**
 * A post action taken in the thread details.
 */
public class ThreadDetailsPostEvent extends PostEvent {

    public ThreadDetailsPostEvent(boolean success, PostActionBean bean) {
        super(success, bean);
    }
}

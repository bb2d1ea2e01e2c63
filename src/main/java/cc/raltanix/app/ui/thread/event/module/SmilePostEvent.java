package cc.raltanix.app.ui.thread.event.module;

import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;

/**
 * A post action taken in the smile feed.
 */
public class SmilePostEvent extends PostEvent {

    public SmilePostEvent(boolean success, PostActionBean bean) {
        super(success, bean);
    }
}

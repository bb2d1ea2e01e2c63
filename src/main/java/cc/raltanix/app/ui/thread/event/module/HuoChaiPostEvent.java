package cc.raltanix.app.ui.thread.event.module;

import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;

/**
 * A post action taken in the box feed.
 */
public class HuoChaiPostEvent extends PostEvent {

    public HuoChaiPostEvent(boolean success, PostActionBean bean) {
        super(success, bean);
    }
}

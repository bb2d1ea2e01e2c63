package cc.raltanix.app.ui.thread.event.module;

import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;

/**
 * A post action taken in the user's own posts.
 */
public class PersonPostEvent extends PostEvent {

    public PersonPostEvent(boolean success, PostActionBean bean) {
        super(success, bean);
    }
}

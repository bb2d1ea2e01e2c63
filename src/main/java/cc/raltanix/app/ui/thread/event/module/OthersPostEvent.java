package cc.raltanix.app.ui.thread.event.module;

import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;

/**
 * A post action taken in another user's posts.
 */
public class OthersPostEvent extends PostEvent {

    public OthersPostEvent(boolean success, PostActionBean bean) {
        super(success, bean);
    }
}

package cc.raltanix.app.ui.thread.event.module;

import cc.raltanix.app.ui.thread.event.PostEvent;
import cc.raltanix.app.ui.thread.event.action.PostActionBean;

/**
 * A post action taken in the friends feed.
 */
public class FriendPostEvent extends PostEvent {

    public FriendPostEvent(boolean success, PostActionBean bean) {
        super(success, bean);
    }
}

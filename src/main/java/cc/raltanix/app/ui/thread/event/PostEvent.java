package cc.raltanix.app.ui.thread.event;

import cc.raltanix.app.ui.thread.event.action.PostActionBean;

/**
 * Base of the events posted when an action on a post (favourite, like, delete, follow ...)
 * finished. Each list module has its own subclass, so only its screens receive it.
 */
public class PostEvent {

    public final boolean success;
    public final PostActionBean bean;
    /** Whether the action came from a paged detail view; the in-list actions leave it false. */
    private boolean fromViewPager;
    /** Whether the receiver should update quietly, without a toast; false for the posted actions. */
    private boolean silent;

    public PostEvent(boolean success, PostActionBean bean) {
        this.success = success;
        this.bean = bean;
    }

    public PostActionBean getBean() {
        return bean;
    }

    public boolean isFromViewPager() {
        return fromViewPager;
    }

    public boolean isSilent() {
        return silent;
    }
}

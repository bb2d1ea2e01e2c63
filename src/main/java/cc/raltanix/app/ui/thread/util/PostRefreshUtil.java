package cc.raltanix.app.ui.thread.util;

import java.util.ArrayList;
import java.util.List;

import cc.raltanix.app.ui.thread.event.PostEvent;

/**
 * Holds the post events a list receives while it is not showing, and hands them to its callback
 * once it shows again.
 */
public class PostRefreshUtil {

    public interface PostUpdateCallBack {
        void onPostUpdate(PostEvent event);
    }

    private final List<PostEvent> pendingEvents = new ArrayList<PostEvent>();
    private PostUpdateCallBack callBack;
    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setPostUpdateCallBack(PostUpdateCallBack callBack) {
        this.callBack = callBack;
    }

    public void addPendingEvent(PostEvent event) {
        pendingEvents.add(event);
    }

    public boolean hasPendingEvents() {
        return !pendingEvents.isEmpty();
    }

    /** Each held event goes to the callback, oldest first; then none is held. */
    public void dispatchPendingEvents() {
        List<PostEvent> events = new ArrayList<PostEvent>(pendingEvents);
        pendingEvents.clear();
        if (callBack != null) {
            for (PostEvent event : events) {
                callBack.onPostUpdate(event);
            }
        }
    }
}

/*
 * Events are built only by postLike and postUnlike, which post them at once on the default
 * EventBus, so the state is always 1 or 0; subscribers such as the home page cards match them by
 * thread id.
 */
package cc.raltanix.app.ui.homepage.event;

import de.greenrobot.event.EventBus;

/**
 * Posted when a home page card was liked (state 1) or unliked (state 0).
 */
public class HomePageLikeEvent {

    private final int likeState;
    private final String threadId;
    private final int position;

    private HomePageLikeEvent(int likeState, String threadId, int position) {
        this.likeState = likeState;
        this.threadId = threadId;
        this.position = position;
    }

    public static void postLike(String threadId, int position) {
        EventBus.getDefault().post(new HomePageLikeEvent(1, threadId, position));
    }

    public static void postUnlike(String threadId, int position) {
        EventBus.getDefault().post(new HomePageLikeEvent(0, threadId, position));
    }

    public int getLikeState() {
        return likeState;
    }

    public String getThreadId() {
        return threadId;
    }

    public int getPosition() {
        return position;
    }
}

package cc.raltanix.app.view.sharepopwin;

import de.greenrobot.event.EventBus;

/**
 * Posted when a post was shared (forwarded), favourited or unfavourited, so every screen showing
 * it updates its counts. The share type is 0 for a share, 1 for a favourite and -1 for an
 * unfavourite. A position of -1 means the sender does not know the item's index.
 */
public class ShareEvent {

    private final int shareType;
    private final String threadId;
    private final String type;
    private final int position;
    /** The share platform and its result; the in-app posters below know neither and leave 0. */
    private int platform;
    private int result;

    private ShareEvent(int shareType, String threadId, String type, int position) {
        this.shareType = shareType;
        this.threadId = threadId;
        this.type = type;
        this.position = position;
    }

    public static void onShare(String threadId, String type, int position) {
        EventBus.getDefault().post(new ShareEvent(0, threadId, type, position));
    }

    public static void onCollect(String threadId, String type, int position) {
        EventBus.getDefault().post(new ShareEvent(1, threadId, type, position));
    }

    public static void onCancelCollect(String threadId, String type, int position) {
        EventBus.getDefault().post(new ShareEvent(-1, threadId, type, position));
    }

    /**
     * Posted by the favourites list when it removed a favourite.
     */
    public static void postCollectChange(String threadId, String type, int position) {
        onCancelCollect(threadId, type, position);
    }

    public int getShareType() {
        return shareType;
    }

    public String getThreadId() {
        return threadId;
    }

    public int getPosition() {
        return position;
    }

    public int getPlatform() {
        return platform;
    }

    public int getResult() {
        return result;
    }
}

/*
 * Publishes a follow or unfollow on the default EventBus; the private constructor leaves
 * notifyFollow and notifyUnfollow as the only producers, each fixing the type, and subscribers
 * read type and user id back.
 */
package im.event;

import de.greenrobot.event.EventBus;

/**
 * Posted when the current user followed (type 1) or unfollowed (type 0) another user.
 */
public class UserRelationEvent {
    private final int type;
    private final String userId;

    private UserRelationEvent(int type, String userId) {
        this.type = type;
        this.userId = userId;
    }

    public static void notifyFollow(String userId) {
        EventBus.getDefault().post(new UserRelationEvent(1, userId));
    }

    public static void notifyUnfollow(String userId) {
        EventBus.getDefault().post(new UserRelationEvent(0, userId));
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}

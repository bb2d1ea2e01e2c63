package im.event;

/**
 * Posted to have the conversation list refreshed; the code tells why (100 = a new conversation
 * was cached).
 */
public class RefreshEvent {
    private final int code;

    public RefreshEvent(int code) {
        this.code = code;
    }
}

package im.event;

/**
 * Posted when a conversation's history was cleared (or clearing failed).
 */
public class ClearHistoryEvent {
    private final boolean cleared;
    private final String conversationId;

    public ClearHistoryEvent(boolean cleared, String conversationId) {
        this.cleared = cleared;
        this.conversationId = conversationId;
    }

    public boolean isCleared() {
        return cleared;
    }

    public String getConversationId() {
        return conversationId;
    }
}

package im.event;

/**
 * Posted when the chat connection's state changed.
 */
public class ConnectEvent {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}

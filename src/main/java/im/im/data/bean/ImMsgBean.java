package im.im.data.bean;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * 历史消息bean
 */
public class ImMsgBean {
    private AVIMTypedMessage message;
    /**
     * msg message sent state, -1 by default.
     */
    private int state = -1;
    private int unread;
    private boolean read; //mark if some one read this message
    private boolean selected = false;
    /**
     * Where the message sits in a run of messages from one sender, which sets its bubble shape:
     * 20 alone, 22 first (oldest), 21 inside, 23 last (newest). Set by the chat adapter.
     */
    private int positionType;
    /** Whether this voice message is playing now. */
    private boolean playing;

    public ImMsgBean() {

    }

    /**
     * Rejects null so a bean built here always has a message. The no-argument constructor leaves
     * message null until setMessage is called.
     */
    public ImMsgBean(AVIMTypedMessage message) {
        if (message == null) {
            throw new IllegalStateException("AVIMTypedMessage is null");
        }
        setMessage(message);

    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public AVIMTypedMessage getMessage() {
        return message;
    }

    public void setMessage(AVIMTypedMessage message) {
        this.message = message;
    }

    public int getPositionType() {
        return positionType;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}

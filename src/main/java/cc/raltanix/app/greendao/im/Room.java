package cc.raltanix.app.greendao.im;

/**
 * One row of table "rooms": one conversation of the message list. roomId is the other user's id
 * ("-1" for the system row of messages from users not followed) and must be non-null before
 * insert; convId is the cloud conversation id, or the other user's id until the conversation
 * exists. time is the newest message's timestamp in ms as a decimal string.
 */
public class Room {
    private Long id;
    /** not-null unique */
    private String roomId;
    private String convId;
    private String name;
    private String avatar;
    private Integer type;
    private Integer unreadCount;
    private String time;
    private Boolean isTop;
    private Boolean isNoDisturb;
    private Boolean isBlack;
    private Boolean isFollow;
    private Boolean oldMessagesSaved;

    public Room() {
    }

    public Room(Long id, String roomId, String convId, String name, String avatar, Integer type, Integer unreadCount, String time, Boolean isTop, Boolean isNoDisturb, Boolean isBlack, Boolean isFollow, Boolean oldMessagesSaved) {
        this.id = id;
        this.roomId = roomId;
        this.convId = convId;
        this.name = name;
        this.avatar = avatar;
        this.type = type;
        this.unreadCount = unreadCount;
        this.time = time;
        this.isTop = isTop;
        this.isNoDisturb = isNoDisturb;
        this.isBlack = isBlack;
        this.isFollow = isFollow;
        this.oldMessagesSaved = oldMessagesSaved;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** not-null unique */
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Boolean getIsTop() {
        return isTop;
    }

    public void setIsTop(Boolean isTop) {
        this.isTop = isTop;
    }

    public Boolean getIsNoDisturb() {
        return isNoDisturb;
    }

    public void setIsNoDisturb(Boolean isNoDisturb) {
        this.isNoDisturb = isNoDisturb;
    }

    public Boolean getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(Boolean isBlack) {
        this.isBlack = isBlack;
    }

    public Boolean getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(Boolean isFollow) {
        this.isFollow = isFollow;
    }

    public Boolean getOldMessagesSaved() {
        return oldMessagesSaved;
    }

    public void setOldMessagesSaved(Boolean oldMessagesSaved) {
        this.oldMessagesSaved = oldMessagesSaved;
    }

}

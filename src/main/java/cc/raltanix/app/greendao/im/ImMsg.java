/*
 * Plain entity for one stored chat message, mapped by ImMsgDao to the msgs table. id stays null
 * until an insert, when the DAO writes the new row id back. msgId, convId, object and time must be
 * non-null before an insert, because the DAO binds them without a null check.
 */
package cc.raltanix.app.greendao.im;

public class ImMsg{
    private Long id;
    /** not-null unique */
    private String msgId;
    /** not-null */
    private String convId;
    /** not-null */
    private byte[] object;
    /** not-null */
    private String time;
    private String fromId;
    /**
     * isRead, isDeleted and type map to nullable INTEGER columns, so a null here is stored as NULL
     * rather than 0.
     */
    private Integer isRead;
    private Integer isDeleted;
    private Integer type;

    public ImMsg() {
    }

    /**
     * Takes the fields in column order, matching how ImMsgDao.readEntity builds an entity from a
     * cursor row.
     */
    public ImMsg(Long id, String msgId, String convId, byte[] object, String time, String fromId, Integer isRead, Integer isDeleted, Integer type) {
        this.id = id;
        this.msgId = msgId;
        this.convId = convId;
        this.object = object;
        this.time = time;
        this.fromId = fromId;
        this.isRead = isRead;
        this.isDeleted = isDeleted;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** not-null unique */
    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /** not-null */
    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    /** not-null */
    public byte[] getObject() {
        // Returns the stored array itself, so changing its contents changes this entity's payload.
        return object;
    }

    public void setObject(byte[] object) {
        this.object = object;
    }

    /** not-null */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}

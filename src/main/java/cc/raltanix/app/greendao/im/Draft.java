package cc.raltanix.app.greendao.im;

/**
 * One row of table "drafts": the unsent text of one conversation. id stays null until insert,
 * which sets it to the new row id. convId must be non-null before insert.
 */
public class Draft {
    private Long id;
    /** not-null unique */
    private String convId;
    private String content;

    public Draft() {
    }

    public Draft(Long id, String convId, String content) {
        this.id = id;
        this.convId = convId;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** not-null unique */
    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}

package cc.raltanix.app.ui.thread.event.action;

/**
 * One action on a post in a list: which list (module) and row it came from, the action code
 * (11/12 favourite, 41/42 like, ...) and the post's id.
 */
public class PostActionBean {

    private final int position;
    private final int module;
    private int action;
    private String id;

    public PostActionBean(int position, int module) {
        this.position = position;
        this.module = module;
    }

    public int getPosition() {
        return position;
    }

    public int getModule() {
        return module;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

package cc.raltanix.app.ui.thread.ui.view;

import cc.raltanix.app.ui.thread.event.action.PostActionBean;
import cc.raltanix.app.ui.thread.item.BaseItemCallBack;

/**
 * Base of the parts of a post row (author, topic, text, images, bottom bar). Not a View: each part
 * binds the views it finds in the row, and reports its actions for the row's list (its module)
 * and position.
 */
public class PostBaseView {

    protected BaseItemCallBack callBack;

    /** The list the row belongs to, so the details page reports its actions back to that list. */
    protected int getFromType() {
        return getFromType(false);
    }

    /** For the forwarded parent part the list is the row's next module. */
    protected int getFromType(boolean parent) {
        return parent ? callBack.getNextModule() : callBack.getModule();
    }

    protected PostActionBean getActionCode(int action) {
        return getActionCode(action, false);
    }

    /** An action of this row's list and position, carrying the action code. */
    protected PostActionBean getActionCode(int action, boolean parent) {
        PostActionBean bean = new PostActionBean(callBack.getPosition(), getFromType(parent));
        bean.setAction(action);
        return bean;
    }

    public void setVisibility(int visibility) {
    }
}

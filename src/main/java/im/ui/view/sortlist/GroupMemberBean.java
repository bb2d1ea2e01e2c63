package im.ui.view.sortlist;

import im.im.data.bean.ImUserBean;

/**
 * Entry of an alphabetically grouped list: a display name, the letter it sorts under, and, for
 * contact lists, the user it stands for.
 */
public class GroupMemberBean {

    private String name;
    private String sortLetters;
    private ImUserBean user;
    private boolean splitHidden;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public ImUserBean getUser() {
        return user;
    }

    public void setUser(ImUserBean user) {
        this.user = user;
    }

    /**
     * True when no separator line is drawn under this entry (the last one of its letter group).
     */
    public boolean isSplitHidden() {
        return splitHidden;
    }

    public void setSplitHidden(boolean splitHidden) {
        this.splitHidden = splitHidden;
    }
}

package im.ui.view.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base of the alphabetically grouped member lists. Subclasses draw rows in getItemView;
 * getPositionForSection finds a letter's first row for the SideBar.
 */
public abstract class SortGroupBaseAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<GroupMemberBean> memberList = new ArrayList<GroupMemberBean>();

    public SortGroupBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows. Each entry's separator is hidden when the next entry starts another
     * letter group, or when it is the last entry.
     */
    public void setData(List<GroupMemberBean> members) {
        memberList = members != null ? members : new ArrayList<GroupMemberBean>();
        for (int i = 0; i < memberList.size(); i++) {
            GroupMemberBean bean = memberList.get(i);
            boolean last = i == memberList.size() - 1;
            bean.setSplitHidden(last || !sameLetter(bean, memberList.get(i + 1)));
        }
        notifyDataSetChanged();
    }

    private static boolean sameLetter(GroupMemberBean first, GroupMemberBean second) {
        return first.getSortLetters() != null && first.getSortLetters().equals(second.getSortLetters());
    }

    /**
     * @return the first row whose sort letter starts with section (ignoring case), or -1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < memberList.size(); i++) {
            String letters = memberList.get(i).getSortLetters();
            if (letters != null && letters.length() > 0
                    && Character.toUpperCase(letters.charAt(0)) == Character.toUpperCase((char) section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}

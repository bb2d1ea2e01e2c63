/*
 * Requests the followed users through ImCom when the view is created, turns each into a
 * GroupMemberBean with a sort letter, sorts them, and hands them to the FollowSortGroupAdapter and
 * the SideBar. Touching the sidebar scrolls the list to the first row of that letter. The adapter
 * field also tells whether the view still exists: onDestroyView clears it, and the network
 * callback and the event handler check it before touching any view. The row callback may be set
 * before or after the view is built, because setCallBack and onCreateView both pass it to the
 * adapter.
 */
package im.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.event.UserRelationEvent;
import im.im.data.bean.ImUserBean;
import im.net.com.ImCom;
import im.net.http.bean.ImFriendsBean;
import im.ui.view.sortlist.FollowSortGroupAdapter;
import im.ui.view.sortlist.GroupMemberBean;
import im.ui.view.sortlist.SideBar;
import im.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The users the logged-in user follows, grouped by the first letter of their names with a letter
 * index at the side. A row tap goes to the callback the host hands in (e.g. share into a chat);
 * the relation button follows or unfollows. The host registers it on EventBus so follows made
 * elsewhere reload the list.
 */
public class FollowFragment extends Fragment implements SideBar.OnTouchingLetterChangedListener {

    /** Sort letter of names that don't start with a Latin letter; they come last. */
    private static final String OTHER_LETTER = "#";

    private ListView listView;
    private TextView emptyText;
    private SideBar sideBar;
    private FollowSortGroupAdapter adapter;
    private FollowSortGroupAdapter.CallBack callBack;

    /**
     * Keeps the callback so that onCreateView can give it to an adapter made later, and forwards
     * it at once if the adapter already exists.
     */
    public void setCallBack(FollowSortGroupAdapter.CallBack callBack) {
        this.callBack = callBack;
        if (adapter != null) {
            adapter.setCallBack(callBack);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_contacts_list, container, false);
        listView = (ListView) view.findViewById(R.id.person_contacts_list);
        emptyText = (TextView) view.findViewById(R.id.person_contacts_empty);
        sideBar = (SideBar) view.findViewById(R.id.person_contacts_sidebar);
        sideBar.setOnTouchingLetterChangedListener(this);

        adapter = new FollowSortGroupAdapter(getActivity());
        adapter.setCallBack(callBack);
        listView.setAdapter(adapter);
        // Runs last because showContacts writes into the adapter, the sidebar and the empty text,
        // so all of them must be set up first.
        loadContacts();
        return view;
    }

    private void loadContacts() {
        ImCom.requestFollowContacts(this, new Response.Listener<ImFriendsBean.ReturnData>() {
            @Override
            public void onResponse(ImFriendsBean.ReturnData response) {
                // The response can arrive after onDestroyView has set adapter to null; returning
                // here keeps showContacts away from views that are gone.
                if (adapter == null) {
                    return;
                }
                if (!response.isSuccess()) {
                    Utils.showToast(response.getError_msg());
                    return;
                }
                // A missing data block or list is shown as an empty list, so the empty text
                // replaces whatever was shown before.
                List<ImUserBean> users = response.getData() != null ? response.getData().getList() : null;
                showContacts(users != null ? users : new ArrayList<ImUserBean>());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getString needs the fragment to be attached, so the toast is skipped once it has
                // no activity.
                if (getActivity() != null) {
                    Utils.showToast(getString(R.string.http_error));
                }
            }
        });
    }

    private void showContacts(List<ImUserBean> users) {
        List<GroupMemberBean> members = new ArrayList<GroupMemberBean>();
        // Used as a set: each letter is both key and value, so duplicates collapse, and SideBar
        // reads only the keys.
        HashMap<String, String> letters = new HashMap<String, String>();
        for (ImUserBean user : users) {
            GroupMemberBean member = new GroupMemberBean();
            member.setName(user.getUsername());
            member.setSortLetters(sortLetterOf(user.getUsername()));
            member.setUser(user);
            members.add(member);
            letters.put(member.getSortLetters(), member.getSortLetters());
        }
        // Members under "#" go after all lettered ones; the rest compare by name ignoring case,
        // and String.valueOf turns a null name into the text "null" instead of throwing. Example:
        // "bob", "9lives", "Alice" sort to Alice, bob, 9lives.
        Collections.sort(members, new Comparator<GroupMemberBean>() {
            @Override
            public int compare(GroupMemberBean first, GroupMemberBean second) {
                boolean firstOther = OTHER_LETTER.equals(first.getSortLetters());
                boolean secondOther = OTHER_LETTER.equals(second.getSortLetters());
                if (firstOther != secondOther) {
                    return firstOther ? 1 : -1;
                }
                return String.valueOf(first.getName()).compareToIgnoreCase(String.valueOf(second.getName()));
            }
        });
        adapter.setData(members);
        sideBar.setSortData(letters);
        sideBar.setVisibility(members.isEmpty() ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Example: "alice" gives "A"; "Émile" gives "#" because É is outside A-Z; a null or empty name
     * gives "#".
     */
    private static String sortLetterOf(String name) {
        if (!TextUtils.isEmpty(name)) {
            char first = Character.toUpperCase(name.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return OTHER_LETTER;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        if (adapter == null || TextUtils.isEmpty(letter)) {
            return;
        }
        // The letter's first char is looked up; -1 means no row sorts under it, and the list is
        // then left where it is.
        int position = adapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    /** A follow or unfollow made anywhere in the app: the list is read again. */
    public void onEventMainThread(UserRelationEvent event) {
        // Reloads only while the view exists; after onDestroyView the event is ignored.
        if (adapter != null) {
            loadContacts();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter is the signal the request callback and the event handler check.
        adapter = null;
    }
}

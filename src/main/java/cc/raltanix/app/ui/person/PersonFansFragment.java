/*
 * Pages through the fans list with three fields: loadedPages, pageCount taken from each answer's
 * total, and a loading flag that lets only one request run at a time. onCreateView resets them and
 * asks for page 1. onScroll asks for the next page whenever the last row comes into view, until
 * loadedPages reaches pageCount. Follow taps go to UserRelationUtils with the adapter as callback,
 * and onDestroyView cancels the adapter's requests and clears it, which makes later page answers
 * be ignored.
 */
package cc.raltanix.app.ui.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.PersonFriendListDataReturn;
import cc.raltanix.app.network.com.user.UserCom;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import im.ui.adapter.ImFansAdapter;
import im.utils.JmpUtils;
import im.utils.UserRelationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The logged-in user's fans, page by page as the list is scrolled to its end. The button of a row
 * follows the fan back, or unfollows one already followed. A row tap opens a chat with the fan
 * when the list is the contacts screen's tab (setFromContacts), else the fan's page.
 */
public class PersonFansFragment extends PersonBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private final List<PersonFriendListDataReturn.PersonFriendData> fans =
            new ArrayList<PersonFriendListDataReturn.PersonFriendData>();
    private ImFansAdapter adapter;
    private TextView emptyText;
    private boolean fromContacts;
    /** Pages loaded so far, the number of pages there are, and whether a page is on its way. */
    private int loadedPages;
    /**
     * Starts at 1 so the first page is always allowed before any answer gives the real total.
     */
    private int pageCount = 1;
    private boolean loading;

    public void setFromContacts(boolean fromContacts) {
        this.fromContacts = fromContacts;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_contacts_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.person_contacts_list);
        emptyText = (TextView) view.findViewById(R.id.person_contacts_empty);
        adapter = new ImFansAdapter(getActivity(), fans, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // The reset matters when the view is made again: the list refills from page 1 instead of
        // appending to the old rows.
        fans.clear();
        loadedPages = 0;
        pageCount = 1;
        loadNextPage();
        return view;
    }

    private void loadNextPage() {
        // Skips while a page is on its way, so repeated onScroll calls send only one request, and
        // skips once every page is loaded.
        if (loading || loadedPages >= pageCount) {
            return;
        }
        loading = true;
        // Pages are counted from 1: with two pages loaded, page 3 is asked for.
        UserCom.getFansList(this, GlobalVariable.getInstance().getUserId(), loadedPages + 1,
                new Response.Listener<PersonFriendListDataReturn>() {
                    @Override
                    public void onResponse(PersonFriendListDataReturn response) {
                        // Cleared before the checks, so a failed page can be asked for again on
                        // the next scroll.
                        loading = false;
                        if (adapter == null) {
                            return;
                        }
                        if (!response.isSuccess() || response.getData() == null) {
                            showToast(response.getError_msg());
                            return;
                        }
                        loadedPages++;
                        // With a total of 3, loading stops after the third page; a total of 0
                        // stops it after the first.
                        pageCount = response.getData().getTotal();
                        if (response.getData().getList() != null) {
                            fans.addAll(response.getData().getList());
                        }
                        adapter.notifyDataSetChanged();
                        // The empty text shows only when a successful page still leaves the list
                        // with no fans.
                        emptyText.setVisibility(fans.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading = false;
                        showToast(R.string.http_error);
                    }
                });
    }

    /** The follow button of a row; its tag is the row's position. */
    @Override
    public void onClick(View view) {
        // The tag must be an Integer position; positions outside the current list are ignored.
        int position = (Integer) view.getTag();
        if (position < 0 || position >= fans.size()) {
            return;
        }
        PersonFriendListDataReturn.PersonFriendData fan = fans.get(position);
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(UserRelationUtils.KEY_USER_ID, fan.getUser_id());
        // The map carries the fan's id and row position along with the request.
        data.put(UserRelationUtils.KEY_POSITION, position);
        // Tagged like the adapter's own requests, so cancelRequests drops them.
        if ("1".equals(fan.getIs_followed())) {
            // is_followed "1" means the fan is already followed, so the button unfollows.
            UserRelationUtils.unfollow(adapter.toString(), fan.getUser_id(), data, adapter);
        } else {
            UserRelationUtils.follow(adapter.toString(), fan.getUser_id(), data, adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= fans.size()) {
            return;
        }
        PersonFriendListDataReturn.PersonFriendData fan = fans.get(position);
        // fromContacts must be set before a tap; it decides between the chat and the fan's page.
        if (fromContacts) {
            JmpUtils.openChatting(getActivity(), fan.getUser_id(), fan.getUsername(), fan.getAvatar(),
                    "1".equals(fan.getIs_followed()));
        } else {
            PersonMainActivity.startPage(getActivity(), fan.getUsername(), fan.getUser_id(), fan.getAvatar());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row reaches the end, for example rows 10 to 14 shown of 15;
        // an empty list never triggers it.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancelRequests runs before nulling, since the follow requests carry the adapter's tag;
        // the null adapter then makes onResponse return early.
        if (adapter != null) {
            adapter.cancelRequests();
            adapter = null;
        }
    }
}

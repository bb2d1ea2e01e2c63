/*
 * Builds the chat list and keeps it in step with ConversationManager. refreshRooms is the single
 * path that fills the RoomsAdapter and toggles the empty text. It runs on resume, whenever the
 * adapter reports a change, and on each MsgEvent or ClearHistoryEvent delivered on the main
 * thread. The fragment never registers itself on EventBus, but onDestroy unregisters it when some
 * other code has done so.
 */
package cc.raltanix.app.ui.community.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseActivity;
import cc.raltanix.app.ui.common.fragment.BaseFragment;
import cc.raltanix.app.utils.NightModeUtils;

import de.greenrobot.event.EventBus;
import im.event.ClearHistoryEvent;
import im.event.MsgEvent;
import im.im.data.bean.RoomBean;
import im.im.manage.ConversationManager;
import im.ui.activity.AddFriendActivity;
import im.ui.activity.SearchFriendActivity;
import im.ui.adapter.RoomsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab: the chats, pinned first and then the newest, with their unread counts, and
 * the row of chats with users not followed. CommunityMainActivity registers it on EventBus; every
 * message received refreshes the list.
 */
public class CommunityMsgFragment extends BaseFragment {
    /**
     * Created in onCreateView; until then it is null, and refreshRooms does nothing.
     */
    private RoomsAdapter adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = NightModeUtils.getInstance().getInflater(getActivity())
                .inflate(R.layout.fragment_community_msg, container, false);
        ListView roomsList = (ListView) view.findViewById(R.id.lv_msg_rooms);
        emptyView = view.findViewById(R.id.tv_msg_empty);
        adapter = new RoomsAdapter(getActivity());
        // Whenever the adapter reports a change, the rows are read again from ConversationManager
        // instead of being kept as the adapter left them.
        adapter.setDataChangeListener(new RoomsAdapter.DataChangeListener() {
            @Override
            public void onDataChanged() {
                refreshRooms();
            }
        });
        roomsList.setAdapter(adapter);
        view.findViewById(R.id.tv_msg_add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.launch(getActivity(), AddFriendActivity.class);
            }
        });
        view.findViewById(R.id.tv_msg_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.launch(getActivity(), SearchFriendActivity.class);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRooms();
    }

    private void refreshRooms() {
        // Events or a resume can arrive before onCreateView has built the views. emptyView is set
        // in the same method as adapter, so checking adapter covers both.
        if (adapter == null) {
            return;
        }
        List<RoomBean> rooms = ConversationManager.getInstance().getRecentRooms();
        // The adapter gets its own list, not the manager's. A null answer becomes an empty list,
        // so the empty text is shown instead of failing.
        adapter.setRooms(rooms == null ? new ArrayList<RoomBean>() : new ArrayList<RoomBean>(rooms));
        // The empty text follows the adapter's count after setRooms, so the manager returning null
        // or no rooms gives 0 and shows it.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(MsgEvent event) {
        refreshRooms();
    }

    public void onEventMainThread(ClearHistoryEvent event) {
        refreshRooms();
    }

    @Override
    public void onDestroy() {
        // The check keeps unregister for a fragment that was actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}

/*
 * Lists the chat rows with users who are not followed, shown through RoomsAdapter from the recent
 * rooms that ConversationManager returns. refreshRooms rebuilds the list on every resume, whenever
 * the adapter reports a data change, and on each MsgEvent delivered on the main thread. The
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package im.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.activity.BaseTitleBarActivity;

import de.greenrobot.event.EventBus;
import im.event.MsgEvent;
import im.im.data.bean.RoomBean;
import im.im.data.db.greendao.TRoomsTable;
import im.im.manage.ConversationManager;
import im.ui.adapter.RoomsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats with users the current user does not follow, opened from the message tab's system
 * row. Opening it marks that row as read.
 */
public class UnfollowMsgActivity extends BaseTitleBarActivity {
    private RoomsAdapter adapter;
    private ListView roomsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_unfollow_msg);
        initTitleBar();
        setTitleText(getString(R.string.msg_syetem_unfollow_msg));
        roomsList = (ListView) findViewById(R.id.lv_unfollow_rooms);
        roomsList.setEmptyView(findViewById(R.id.tv_unfollow_empty));
        adapter = new RoomsAdapter(this);
        adapter.setDataChangeListener(new RoomsAdapter.DataChangeListener() {
            @Override
            public void onDataChanged() {
                refreshRooms();
            }
        });
        roomsList.setAdapter(adapter);
        // Registered only after the adapter exists, because onEventMainThread calls refreshRooms,
        // which uses the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so coming back from a chat also clears the
        // mark before the list is rebuilt.
        TRoomsTable.setStrangerUnread(false);
        refreshRooms();
    }

    private void refreshRooms() {
        ArrayList<RoomBean> strangerRooms = new ArrayList<RoomBean>();
        List<RoomBean> rooms = ConversationManager.getInstance().getRecentRooms();
        // A null result counts as no rooms, which gives an empty list and shows the empty view.
        if (rooms != null) {
            for (RoomBean room : rooms) {
                // Chats (type 0) only: the system rows are not listed here.
                if (room.getType() == 0 && !room.getChatExtra()) {
                    strangerRooms.add(room);
                }
            }
        }
        adapter.setRooms(strangerRooms);
    }

    public void onEventMainThread(MsgEvent event) {
        refreshRooms();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

package cc.raltanix.app.ui.community.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import im.ui.activity.ChatTestDevice;
import im.ui.activity.ChattingActivity;
import im.ui.activity.UnfollowMsgActivity;
import cc.raltanix.app.ui.person.PersonMainActivity;
import server.StandInServer;

/**
 * The message tab (I4): a message from the editor's device shows as a chat row with its unread count,
 * and among the strangers' chats until the editor is followed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityMsgFragmentTest {
    /**
     * Returned by ChatTestDevice.startAsReader and handed back to ChatTestDevice.finish, which
     * owns the server's shutdown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ChatTestDevice.startAsReader();
    }

    @After
    public void tearDown() {
        ChatTestDevice.finish(server);
    }

    @Test
    public void aReceivedMessageShowsItsChatWithTheUnreadCountAndOpensIt() throws Exception {
        // The EXTRA_PAGE value 2 makes the main screen open on the message tab that lv_msg_rooms
        // belongs to.
        Intent messages = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class).putExtra("EXTRA_PAGE", 2);
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, messages).setup().get();
        // Two messages are sent, so the row's unread badge must read "2" once the last text is
        // shown.
        ChatTestDevice.editorSends(ChatTestDevice.editorConversation(), "晚上好", "新诗到了");
        ListView rooms = (ListView) main.findViewById(R.id.lv_msg_rooms);
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.findText(rooms, "新诗到了") != null));
        View row = (View) ChatTestDevice.findText(rooms, "新诗到了").getParent();
        // Climbs from the text's parent until reaching the direct child of the list, which is the
        // whole chat row holding the badge, the name and the clickable root.
        while (row.getParent() != rooms) {
            row = (View) row.getParent();
        }
        assertEquals("2", ((TextView) row.findViewById(R.id.person_message_tv_tips)).getText().toString());
        assertEquals("书页小编", ((TextView) row.findViewById(R.id.person_message_tv_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.community_main_tab_img_dot_message).getVisibility());
        // Clearing the started activities ensures nextStarted returns the chat screen the row tap
        // starts.
        org.robolectric.Shadows.shadowOf(main).clearNextStartedActivities();
        row.findViewById(R.id.rl_root_content).performClick();
        Intent chat = ChatTestDevice.nextStarted(main);
        assertNotNull(chat);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // Index 0 below is valid because this is the first screen added to the shared opened list
        // in this test.
        ChatTestDevice.opened.add(Robolectric.buildActivity(ChattingActivity.class, chat).setup());
        assertEquals("书页小编", ((TextView) ChatTestDevice.opened.get(0).get().findViewById(R.id.base_titlebar_title)).getText().toString());
    }

    @Test
    public void aChatWithAUserFollowedFromTheirProfileLeavesTheStrangersList() throws Exception {
        Intent messages = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class).putExtra("EXTRA_PAGE", 2);
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, messages).setup().get();
        ChatTestDevice.editorSends(ChatTestDevice.editorConversation(), "关注我吧");
        ListView rooms = (ListView) main.findViewById(R.id.lv_msg_rooms);
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.findText(rooms, "关注我吧") != null));
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), PersonMainActivity.class).putExtra("userid", ChatTestDevice.EDITOR_ID);
        PersonMainActivity person = Robolectric.buildActivity(PersonMainActivity.class, profile).setup().get();
        person.findViewById(R.id.person_page_follow).performClick();
        // The button switches to the unfollow label only after the follow request succeeds, so the
        // follow is in place before the strangers list is read.
        assertTrue(ChatTestDevice.waitFor(() -> person.getString(R.string.person_page_unfollow)
                .equals(((TextView) person.findViewById(R.id.person_page_follow)).getText().toString())));
        // The strangers' entry is found by its system label in the room list and opens
        // UnfollowMsgActivity.
        ChatTestDevice.findText(rooms, main.getString(R.string.msg_syetem_unfollow_msg)).performClick();
        UnfollowMsgActivity strangers = Robolectric.buildActivity(UnfollowMsgActivity.class, ChatTestDevice.nextStarted(main)).setup().get();
        ListView strangerRooms = (ListView) strangers.findViewById(R.id.lv_unfollow_rooms);
        assertEquals(0, strangerRooms.getAdapter().getCount());
        ChatTestDevice.editorSends(ChatTestDevice.editorConversation(), "又来一条");
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.findText(rooms, "又来一条") != null));
        // A message arriving after the follow shows in the main list, but the strangers list stays
        // empty.
        assertEquals(0, strangerRooms.getAdapter().getCount());
    }
}

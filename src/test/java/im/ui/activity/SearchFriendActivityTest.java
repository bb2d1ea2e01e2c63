/*
 * Checks two searches against a local server the reader is signed in to: the message tab's search
 * over my follows, and the add-friend screen's search over all users by name or ID. fromMessageTab
 * opens the community screen on the message page, taps the given button and returns the intent
 * that was started, which each test uses to build the screen it is testing. The follow search
 * opens a chat with the row it finds. It shows an empty hint when the name is not among my
 * follows. setUp and tearDown start the server and pass it to ChatTestDevice.finish.
 */
package im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import server.StandInServer;

/** Searching my follows from the message tab (I10) and all users, by name or ID, from the add-friend screen (I8, I9). */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendActivityTest {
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
    public void aFollowFoundByNameOpensTheChat() throws Exception {
        // Following the editor first is what puts the name among my follows; the empty-hint test
        // below skips this step and searches the same name.
        SystemShareActivityTest.follow(ChatTestDevice.EDITOR_ID);
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, fromMessageTab(R.id.tv_msg_search)).setup().get();
        ((EditText) search.findViewById(R.id.cet_search)).setText("小编");
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.findText(search.findViewById(R.id.ly_follows), "书页小编") != null));
        View row = ChatTestDevice.findText(search.findViewById(R.id.ly_follows), "书页小编");
        // Climbs from the matched text view up to the direct child of the follows layout, so the
        // tap lands on the whole row.
        while (((View) row.getParent()).getId() != R.id.ly_follows) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent chat = ChatTestDevice.nextStarted(search);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent must name the editor under the other-user extra, so the chat opens with
        // the right person.
        assertEquals(ChatTestDevice.EDITOR_ID, chat.getStringExtra("other_user_or_groupid"));
    }

    @Test
    public void aNameNotAmongMyFollowsShowsTheEmptyHint() throws Exception {
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, fromMessageTab(R.id.tv_msg_search)).setup().get();
        ((EditText) search.findViewById(R.id.cet_search)).setText("小编");
        search.findViewById(R.id.btn_search).performClick();
        // With no follow made, the search finds nothing and the empty view turns visible.
        assertTrue(ChatTestDevice.waitFor(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE));
    }

    @Test
    public void theAddFriendScreenShowsMyIdAndFindsAnyUser() throws Exception {
        AddFriendActivity addFriend = Robolectric.buildActivity(AddFriendActivity.class, fromMessageTab(R.id.tv_msg_add_friend)).setup().get();
        // Finds the formatted "my id" string anywhere under the content view, with "10002" filled
        // into the resource.
        assertTrue(ChatTestDevice.findText(addFriend.findViewById(android.R.id.content),
                addFriend.getString(R.string.addfriend_myid, "10002")) != null);
        addFriend.findViewById(R.id.header_search_view).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, ChatTestDevice.nextStarted(addFriend)).setup().get();
        ((EditText) search.findViewById(R.id.cet_search)).setText("书页");
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.findText(search.findViewById(R.id.pulltolv), "书页小编") != null));
    }

    @Test
    public void theAddFriendScreenFindsAUserById() throws Exception {
        AddFriendActivity addFriend = Robolectric.buildActivity(AddFriendActivity.class, fromMessageTab(R.id.tv_msg_add_friend)).setup().get();
        addFriend.findViewById(R.id.header_search_view).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, ChatTestDevice.nextStarted(addFriend)).setup().get();
        ((EditText) search.findViewById(R.id.cet_search)).setText(ChatTestDevice.EDITOR_ID);
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.findText(search.findViewById(R.id.pulltolv), "书页小编") != null));
    }

    /** The message tab's button starts the screen; its intent. */
    private static Intent fromMessageTab(int buttonId) throws Exception {
        // EXTRA_PAGE 2 opens the community screen on the page that holds the message-tab buttons.
        Intent messages = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class).putExtra("EXTRA_PAGE", 2);
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, messages).setup().get();
        main.findViewById(buttonId).performClick();
        // The button's click is expected to start an activity; nextStarted returns that intent.
        return ChatTestDevice.nextStarted(main);
    }
}

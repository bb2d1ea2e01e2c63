/*
 * Shares a plain text from outside the app into a chat with a user the reader follows, against a
 * local server. The test follows the editor and has the editor send a message, then starts the
 * share screen with an ACTION_SEND intent. It waits for the follows list, taps the editor's row
 * and confirms the dialog. It then builds the chat that was started and checks that the editor
 * receives the shared text. follow is package-visible so other tests can make the same follow
 * through the app's relation call.
 */
package im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cc.raltanix.app.R;
import im.utils.UserRelationUtils;
import server.StandInServer;

/** Sharing a text from another app into a chat with someone I follow (I7). */
@RunWith(RobolectricTestRunner.class)
public class SystemShareActivityTest {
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
    public void aSharedTextIsSentToTheChosenFollow() throws Exception {
        follow(ChatTestDevice.EDITOR_ID);
        // We have chatted before: a text sent before the chat's conversation is known fails (ChattingActivity).
        ChatTestDevice.editorSends(ChatTestDevice.editorConversation(), "有空聊聊");
        // A plain-text ACTION_SEND intent carrying the text in EXTRA_TEXT, the way another app
        // would send it.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "一首好诗");
        share.setClass(RuntimeEnvironment.getApplication(), SystemShareActivity.class);
        SystemShareActivity screen = Robolectric.buildActivity(SystemShareActivity.class, share).setup().get();
        ListView follows = (ListView) screen.findViewById(R.id.person_contacts_list);
        assertTrue(ChatTestDevice.waitFor(() -> {
            // The rows are populated again on each poll, because the follows load asynchronously
            // and findText only sees views that already exist.
            shadowOf(follows).populateItems();
            return ChatTestDevice.findText(follows, "书页小编") != null;
        }));
        View row = ChatTestDevice.findText(follows, "书页小编");
        // Climbs to the list's direct child so the click is delivered to a list row.
        while (row.getParent() != follows) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Tapping a row opens a confirmation dialog; its positive button is what starts the chat.
        assertTrue(ChatTestDevice.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent chat = ChatTestDevice.nextStarted(screen);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat has to be built and registered before the text can go out, so the editor only
        // sees it after this step.
        ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class, chat).setup();
        ChatTestDevice.opened.add(controller);
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.editorSees().contains("一首好诗")));
    }

    /** The reader follows the user through the app's relation call. */
    static void follow(String userId) throws Exception {
        // The flag takes the follow result, so a follow that fails leaves it false and the
        // assertion below fails. Unfollow callbacks are ignored.
        final boolean[] done = {false};
        UserRelationUtils.follow(new Object(), userId, null, new im.utils.IRelationCallBack() {
            @Override
            public void onFollowResult(boolean result, java.util.HashMap<String, Object> params, String msg) {
                done[0] = result;
            }

            @Override
            public void onUnfollowResult(boolean result, java.util.HashMap<String, Object> params, String msg) {
            }
        });
        assertTrue(ChatTestDevice.waitFor(() -> done[0]));
    }
}

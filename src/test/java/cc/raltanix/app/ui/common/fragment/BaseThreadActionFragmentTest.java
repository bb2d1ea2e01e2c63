/*
 * Exercises the per-row actions of the topic page's thread list. Pressed twice, the heart button
 * must like and then unlike the thread, both on the row's counter and on the server. The block
 * entry of the arrow menu must remove the row. setUp has the editor post a thread with a fixed
 * text through the ThreadDetailsActivityTest helpers, then logs the reader in and opens the topic
 * page until that row is listed. The row is looked up by its text on each use rather than kept, so
 * each check reads the row currently shown.
 */
package cc.raltanix.app.ui.common.fragment;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivityTest;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import server.StandInServer;

/** The actions of a thread list's rows (the topic page's newest threads), applied to the rows by their result events. */
@RunWith(RobolectricTestRunner.class)
public class BaseThreadActionFragmentTest {
    /**
     * The thread's text, which is also the key its row is found by.
     */
    private static final String TEXT = "编辑读的诗";
    private StandInServer server;
    private TopicDetailsActivity topic;
    private String threadId;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The thread is posted as the editor before the reader logs in, so the reader's actions
        // below are on another user's thread.
        threadId = ThreadDetailsActivityTest.postThread("13800000001", "editor123", TEXT);
        AppTestSupport.logIn("13800000002", "reader123");
        topic = ThreadDetailsActivityTest.openTopic();
        assertTrue(AppTestSupport.waitFor(() -> ThreadDetailsActivityTest.topicRow(topic, TEXT) != null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks the row up again on every call and returns the heart of the row as currently shown; if
     * the row has gone, the findViewById call on null throws.
     */
    private TextView heart() {
        return (TextView) ThreadDetailsActivityTest.topicRow(topic, TEXT).findViewById(R.id.topic_find_tv_heart);
    }

    @Test
    public void heartLikesTheThreadAndAgainUnlikesItCountingOnTheRow() throws Exception {
        heart().performClick();
        // The expected text is built from the app's heart-count format with a count of "1", so the
        // check does not depend on how the format words it.
        String liked = RuntimeEnvironment.getApplication().getString(R.string.topics_heart_count, "1");
        assertTrue(AppTestSupport.waitFor(() -> liked.equals(heart().getText().toString())));
        // Both the row and the server's stored heart count must reach 1; the second tap must bring
        // both back to 0.
        assertTrue(AppTestSupport.waitFor(
                () -> "1".equals(ThreadDetailsActivityTest.threadInfo(threadId).getData().getInfo().getHeart())));

        heart().performClick();
        String unliked = RuntimeEnvironment.getApplication().getString(R.string.topics_heart_count, "0");
        assertTrue(AppTestSupport.waitFor(() -> unliked.equals(heart().getText().toString())));
        assertTrue(AppTestSupport.waitFor(
                () -> "0".equals(ThreadDetailsActivityTest.threadInfo(threadId).getData().getInfo().getHeart())));
    }

    @Test
    public void blockedThreadLeavesTheList() throws Exception {
        // The arrow opens the row's menu as a list in an AlertDialog.
        ThreadDetailsActivityTest.topicRow(topic, TEXT).findViewById(R.id.person_friend_comments_list_img_arrow).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String block = RuntimeEnvironment.getApplication().getString(R.string.thread_menu_block);
        // The block entry is located by its text rather than a fixed position; the loop has no end
        // check of its own.
        int entry = 0;
        while (!block.equals(menu.getAdapter().getItem(entry))) {
            entry++;
        }
        // performItemClick, with the entry's index as position and id, fires the menu's item
        // listener as a tap would.
        menu.performItemClick(menu.getChildAt(entry), entry, entry);
        assertTrue(AppTestSupport.waitFor(() -> ThreadDetailsActivityTest.topicRow(topic, TEXT) == null));
    }
}

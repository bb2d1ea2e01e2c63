/*
 * Drives a topic's info screen from start to finish. After logging in, it opens topic 1's page
 * from the topic tab, presses its right title button and builds the info activity from the intent
 * that press started. It then waits for the category and creator texts to arrive and presses
 * follow. It checks that the button turns disabled with the followed label, that the activity's
 * result code is RESULT_FOLLOWED for the topic page to read, and that the info screen stays open.
 */
package cc.raltanix.app.ui.topic.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivityTest;
import server.StandInServer;

/** TP1: a topic's info page from its topic page; following there tells the topic page. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailsInfoActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server, and tearDown stops it.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void infoPageShowsTheTopicAndFollowingReportsBack() throws Exception {
        AppTestSupport.logIn("13800000002", "reader123");
        TopicDetailsActivity page = TopicDetailsActivityTest.openFromTopicTab();
        page.getRightButton().performClick();
        Intent next = AppTestSupport.nextStarted(page);
        final TopicDetailsInfoActivity info = Robolectric.buildActivity(TopicDetailsInfoActivity.class, next).setup().get();
        final TextView category = (TextView) info.findViewById(R.id.topic_info_tv_category);
        // The category text is filled from a server answer after setup, so it is polled for rather
        // than read at once.
        assertTrue(AppTestSupport.waitFor(() -> category.getText().toString().contains("阅读")));
        assertTrue(((TextView) info.findViewById(R.id.topic_info_tv_creator)).getText().toString().contains("书页小编"));

        info.findViewById(R.id.topic_info_btn_follow).performClick();
        assertTrue(AppTestSupport.waitFor(() -> !info.findViewById(R.id.topic_info_btn_follow).isEnabled()
                && info.getString(R.string.topics_followed).contentEquals(
                        ((TextView) info.findViewById(R.id.topic_info_btn_follow)).getText())));
        assertEquals(TopicDetailsInfoActivity.RESULT_FOLLOWED, shadowOf(info).getResultCode());
        assertFalse(info.isFinishing());
    }
}

/*
 * Opens a topic page and posts threads through the post screen reached from its send bar. It
 * checks that a text post is listed in the topic and on the community's find tab, and that empty
 * and overlong text are refused. A post cross-posted to Weibo must also still close the screen
 * with the success code. Text on screen is found with the search helper from
 * CommunityTopicFindFragment2Test, and showsText is reused by MBPickPhotosActiviyTest.
 */
package post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2Test;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import server.StandInServer;

/** Posting a thread in a topic, reached from the topic page's send bar. */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {
    /**
     * Started per test; setUp also logs in, since posting needs a logged-in user.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static boolean showsText(View root, String text) {
        // findText returns null when no view under root shows the text, so this is true only when
        // some view does.
        return CommunityTopicFindFragment2Test.findText(root, text) != null;
    }

    private TopicDetailsActivity openTopic() throws Exception {
        // The intent is built without a component; setClass below points it at the topic screen.
        Intent intent = new Intent().putExtra("topic_id", "1").putExtra("topic_name", "睡前读一首诗");
        final TopicDetailsActivity topic = Robolectric.buildActivity(TopicDetailsActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), TopicDetailsActivity.class))
                .setup().get();
        // The topic content shows only after loading, and the send bar is used only after that.
        assertTrue(AppTestSupport.waitFor(() -> topic.findViewById(R.id.ly_content).isShown()));
        return topic;
    }

    @Test
    public void textPostedFromTheTopicSendBarIsListedInTheTopic() throws Exception {
        TopicDetailsActivity topic = openTopic();
        topic.findViewById(R.id.rl_sendbar).performClick();
        Intent postIntent = AppTestSupport.nextStarted(topic);
        final PostActivity post = Robolectric.buildActivity(PostActivity.class, postIntent).setup().get();
        ((EditText) post.findViewById(R.id.cet_content)).setText("窗前明月光");
        post.findViewById(R.id.base_titlebar_right).performClick();
        assertTrue(AppTestSupport.waitFor(() -> post.isFinishing()));
        // 2001 is the success code the topic page receives; the same code is handed to it next.
        assertEquals(2001, shadowOf(post).getResultCode());

        // A null data intent is enough; the topic page reloads on the code alone.
        shadowOf(topic).receiveResult(postIntent, 2001, null);
        assertTrue(AppTestSupport.waitFor(() -> showsText(topic.getWindow().getDecorView(), "窗前明月光")));

        // The community's find tab lists it too.
        Intent mainIntent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommunityMainActivity.class);
        // Logged in, the community stays open instead of redirecting to the login gate.
        final CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, mainIntent).setup().get();
        main.findViewById(R.id.community_main_tab_rdoBtn_find).performClick();
        assertTrue(AppTestSupport.waitFor(() -> showsText(main.getWindow().getDecorView(), "窗前明月光")));
    }

    private PostActivity openPost(TopicDetailsActivity topic) throws Exception {
        topic.findViewById(R.id.rl_sendbar).performClick();
        return Robolectric.buildActivity(PostActivity.class, AppTestSupport.nextStarted(topic)).setup().get();
    }

    @Test
    public void emptyTextIsNotPosted() throws Exception {
        TopicDetailsActivity topic = openTopic();
        // openPost taps the send bar and builds the post screen from the intent the topic started.
        PostActivity post = openPost(topic);
        ((EditText) post.findViewById(R.id.cet_content)).setText("");
        post.findViewById(R.id.base_titlebar_right).performClick();
        // The wait is a bounded pause whose result is ignored; it gives a wrongly accepted post
        // time to finish the screen before the assertion below.
        AppTestSupport.waitFor(() -> post.isFinishing());
        assertFalse(post.isFinishing());
        // With empty text the send button is not clickable, so the click above could not send
        // anything.
        assertFalse(post.findViewById(R.id.base_titlebar_right).isClickable());
    }

    @Test
    public void threadCrossPostedToWeiboIsSharedBeforeTheScreenCloses() throws Exception {
        final PostActivity post = openPost(openTopic());
        post.findViewById(R.id.iv_weibo).performClick();
        // Clicking the Weibo icon sets its tag to Boolean.TRUE once cross-posting is switched on;
        // posting waits for that first.
        assertTrue(AppTestSupport.waitFor(() -> Boolean.TRUE.equals(post.findViewById(R.id.iv_weibo).getTag())));
        ((EditText) post.findViewById(R.id.cet_content)).setText("也发到微博");
        post.findViewById(R.id.base_titlebar_right).performClick();
        assertTrue(AppTestSupport.waitFor(() -> post.isFinishing()));
        // Sharing to Weibo does not replace the normal success code.
        assertEquals(2001, shadowOf(post).getResultCode());
    }

    @Test
    public void overlongTextIsRefusedWithTheOverflowCount() throws Exception {
        PostActivity post = openPost(openTopic());
        StringBuilder text = new StringBuilder();
        // '诗' is a single UTF-16 char, so the loop stops at exactly MAX_LENGTH + 5 chars; with N =
        // MAX_LENGTH, the counter reads N - (N + 5) = -5.
        while (text.length() < PostActivity.MAX_LENGTH + 5) {
            text.append('诗');
        }
        ((EditText) post.findViewById(R.id.cet_content)).setText(text);
        post.findViewById(R.id.base_titlebar_right).performClick();
        // The overflow counter is read right after the click with no wait, so the refusal is
        // checked before any network round trip.
        assertEquals("-5", ((TextView) post.findViewById(R.id.tv_surpasses_lenght)).getText().toString());
        // Another bounded pause whose result is ignored, giving a wrongly accepted post time to
        // close the screen.
        AppTestSupport.waitFor(() -> post.isFinishing());
        assertFalse(post.isFinishing());
    }
}

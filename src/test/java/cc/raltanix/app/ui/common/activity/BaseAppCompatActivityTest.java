/*
 * Counts the getUpdated requests that reach the test server while photo picker screens are opened.
 * The first opening must send one request and a second opening on the same day none. After the
 * stored last-update date is moved back, a third opening must send another. The counter is filled
 * by a handler that setUp installs on the server after logging the reader in.
 */
package cc.raltanix.app.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import post.ui.activity.MBPickPhotosActiviy;
import post.ui.activity.PostActivity;
import server.StandInServer;

/** The update ping (ac=getUpdated) a compat screen sends the first time one opens on a day. */
@RunWith(RobolectricTestRunner.class)
public class BaseAppCompatActivityTest {
    private StandInServer server;
    /**
     * The number of getUpdated requests the server has answered; the handler increments it while
     * the test's waits read it, hence an atomic counter.
     */
    private final AtomicInteger pings = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn("13800000002", "reader123");
        // Replaces the server's getUpdated handling with one that only counts the call and answers
        // through StandInServer.done with an empty value.
        server.action("getUpdated", call -> {
            pings.incrementAndGet();
            return StandInServer.done("");
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The photo picker, as the topic page's photo button reaches it through the post screen. */
    private static Intent pickerIntent() throws Exception {
        // The picker is started from the post screen, which the topic page's photo button starts,
        // so both are built in turn to obtain the intent the app itself creates.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class)
                .putExtra("topic_id", "1").putExtra("topic_name", "睡前读一首诗");
        TopicDetailsActivity topic = Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup().get();
        topic.findViewById(R.id.rl_pick_image).performClick();
        PostActivity post = Robolectric.buildActivity(PostActivity.class, AppTestSupport.nextStarted(topic)).setup().get();
        return AppTestSupport.nextStarted(post);
    }

    @Test
    public void updatePingReachesTheServerOnceADay() throws Exception {
        Intent picker = pickerIntent();
        Robolectric.buildActivity(MBPickPhotosActiviy.class, picker).setup();
        assertTrue(AppTestSupport.waitFor(() -> pings.get() == 1));
        // A second picker on the same day; the wait for a second ping is expected to run out,
        // leaving the count at one.
        Robolectric.buildActivity(MBPickPhotosActiviy.class, picker).setup();
        AppTestSupport.waitFor(() -> pings.get() > 1);
        assertEquals(1, pings.get());

        // The day after the last ping, the next compat screen pings again.
        SharePreferenceUtil.setLastUpdateDate(RuntimeEnvironment.getApplication(), "2020-01-01");
        Robolectric.buildActivity(MBPickPhotosActiviy.class, picker).setup();
        assertTrue(AppTestSupport.waitFor(() -> pings.get() == 2));
    }
}

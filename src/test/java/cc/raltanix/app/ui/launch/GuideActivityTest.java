/*
 * Simulates a tapped push. GuideActivity receives the push JSON under EXTRA_PUSH_DATA, starts
 * SplashActivity and finishes. The intent the splash then produces opens CommunityMainActivity,
 * whose visible content fragment must be the message fragment. The splash runs once before logging
 * in, so the login happens after a plain first start.
 */
package cc.raltanix.app.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.community.message.CommunityMsgFragment;
import server.StandInServer;

/** A tapped push: the cloud SDK opens GuideActivity with the push's JSON, and the app opens what it is about. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void messagePushOpensTheMessageTab() throws Exception {
        // An empty intent takes the splash's ordinary start path before the login and the push.
        AppTestSupport.throughSplash(new Intent());
        AppTestSupport.logIn("13800000002", "reader123");

        Intent tapped = new Intent().putExtra(GuideActivity.EXTRA_PUSH_DATA, "{\"type\":\"comment\"}");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, tapped).setup().get();
        Intent splashIntent = AppTestSupport.nextStarted(guide);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The splash is fed the intent GuideActivity started, so whatever that intent carries
        // about the push can reach the main screen.
        Intent next = AppTestSupport.throughSplash(splashIntent);
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, next).setup().get();
        Fragment shown = null;
        // Several fragments can share the content container. The loop keeps the last one that is
        // not hidden, and that one must be the message fragment.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.community_main_content && !fragment.isHidden()) {
                shown = fragment;
            }
        }
        assertTrue(shown instanceof CommunityMsgFragment);
    }
}

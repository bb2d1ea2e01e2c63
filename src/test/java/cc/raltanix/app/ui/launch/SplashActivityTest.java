package cc.raltanix.app.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.raltanix.app.AppTestSupport;
import server.StandInServer;

/** The app's start: the launcher under its Application class, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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
    public void splashInitialisesAndOpensTheCommunity() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        final SplashActivity splash = controller.get();
        // The permission library checks through its own activity, which the system would start.
        Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, AppTestSupport.nextStarted(splash)).setup();
        Intent next = AppTestSupport.nextStarted(splash);
        assertNotNull(next);
        // Logged out, the community asks for a login first.
        assertEquals(login.ui.activity.ToLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

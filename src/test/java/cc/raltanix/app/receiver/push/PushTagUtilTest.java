/*
 * Checks, against the test server, that opening the main screen after a login sends the device's
 * push registration id to the server, and that the server records it on the reader's user entry
 * with the JPush platform. It also checks that a second opening does not send the id again. Each
 * test starts a fresh server in setUp and stops it in tearDown.
 */
package cc.raltanix.app.receiver.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import server.StandInServer;
import server.Store;

/** The push set-up of the app's start, and the registration id the main screen sends (ac=getUpdated). */
@RunWith(RobolectricTestRunner.class)
public class PushTagUtilTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks the reader account up by its mobile number in the server's user store, reading it
     * again on each call so that polled checks see what the server has written since; it fails
     * with an AssertionError if the seed data lacks the account.
     */
    private Store.User reader() {
        for (Store.User user : server.getStore().users.values()) {
            if ("13800000002".equals(user.mobile)) {
                return user;
            }
        }
        throw new AssertionError("no seed reader");
    }

    private static void openMainScreen(Intent intent) throws Exception {
        Robolectric.buildActivity(CommunityMainActivity.class, intent).setup();
    }

    @Test
    public void mainScreenRegistersThePushIdOnce() throws Exception {
        String registerId = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        // The id must be non-empty, so that the server-side match below can only come from the app
        // sending it.
        assertFalse(registerId.isEmpty());
        Intent afterLogin = AppTestSupport.logIn("13800000002", "reader123");

        openMainScreen(afterLogin);
        assertTrue(AppTestSupport.waitFor(() -> registerId.equals(reader().pushRegisterId)));
        assertEquals(PushPlatform.JPUSH, reader().pushType);

        // Accepted once, the id is not sent again on the next start of the main screen.
        reader().pushRegisterId = "";
        openMainScreen(afterLogin);
        // Waits on a condition that can never hold, giving any second registration request time to
        // reach the server before the blanked field is checked.
        AppTestSupport.waitFor(() -> false);
        assertEquals("", reader().pushRegisterId);
    }
}

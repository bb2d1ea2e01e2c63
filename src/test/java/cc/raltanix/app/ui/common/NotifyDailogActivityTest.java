/*
 * Follows a forced sign-out from start to finish. With the reader logged in and the chat client
 * connected, the chat library is told that the same client opened on another device, which must
 * start the notice screen. Building that screen ends the login on the device and, shortly after,
 * on the server. Its action button then opens the login screen and finishes the notice. setUp logs
 * in before each test, so the token read at the start belongs to a live server session.
 */
package cc.raltanix.app.ui.common;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import com.avos.avoscloud.im.v2.AVIMClient;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import im.im.manage.ChatManager;
import login.utils.LoginUtils;
import server.StandInServer;

/** The "signed out elsewhere" notice: it ends the login on the device and on the server, and leads back to the login. */
@RunWith(RobolectricTestRunner.class)
public class NotifyDailogActivityTest {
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

    @Test
    public void signedOutNoticeEndsTheLoginAndLeadsToTheLoginScreen() throws Exception {
        String token = GlobalVariable.getInstance().getToken();
        // The server knows the token before the sign-out, so its later disappearance shows that
        // the notice removed it.
        assertTrue(server.getStore().userForToken(token) != null);
        // The account signs in on another device while the chat client is open.
        assertTrue(AppTestSupport.waitFor(() -> ChatManager.getInstance().isConnected()));
        AVIMClient.openOnAnotherDevice(ChatManager.getInstance().getSelfId());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The notice is started asynchronously, so the application's queue of started activities
        // is polled before its head is taken.
        assertTrue(AppTestSupport.waitFor(() -> app.peekNextStartedActivity() != null));
        Intent intent = app.getNextStartedActivity();
        assertEquals(NotifyDailogActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NotifyDailogActivity> controller = Robolectric.buildActivity(NotifyDailogActivity.class, intent).setup();
        NotifyDailogActivity notice = controller.get();
        assertEquals("下线通知", ((TextView) notice.findViewById(R.id.notify_title)).getText().toString());
        // Once the notice screen is set up, the device no longer counts as logged in, and the
        // server drops the token soon after.
        assertFalse(LoginUtils.isLoggedIn());
        assertTrue(AppTestSupport.waitFor(() -> server.getStore().userForToken(token) == null));

        // A single tap both leads to the login screen and finishes the notice.
        notice.findViewById(R.id.notify_action).performClick();
        assertEquals(login.ui.activity.ToLoginActivity.class.getName(),
                AppTestSupport.nextStarted(notice).getComponent().getClassName());
        assertTrue(notice.isFinishing());
        // Closed as the system closes a finished screen, so no notice stays marked as shown.
        controller.pause().stop().destroy();
    }
}

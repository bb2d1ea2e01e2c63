/*
 * Logs in, opens the profile, confirms the logout dialog and checks both sides of the logout. The
 * app must start the login gate, finish the profile and report logged out. The server must stop
 * recognising the token that was in use before the logout.
 */
package login.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.person.Person_ProfileActivity;
import login.ui.activity.ToLoginActivity;
import server.StandInServer;

/** Logging out from the profile. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {
    /**
     * Started per test so the token lookup at the end only sees this test's session.
     */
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
    public void logOutEndsTheSessionHereAndOnTheServer() throws Exception {
        AppTestSupport.logIn("13800000002", "reader123");
        // The token is captured while logged in, so the server can still be asked about it after
        // the app has dropped the session.
        String token = GlobalVariable.getInstance().getToken();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Person_ProfileActivity.class).putExtra("nick_name", "reader");
        Person_ProfileActivity profile = Robolectric.buildActivity(Person_ProfileActivity.class, open).setup().get();
        // Logout asks for confirmation in an AlertDialog; pressing its positive button is what
        // actually logs out.
        profile.findViewById(R.id.person_profile_activity_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(ToLoginActivity.class.getName(), AppTestSupport.nextStarted(profile).getComponent().getClassName());
        assertTrue(profile.isFinishing());
        // The app-side state is checked directly, as it is expected to change at once.
        assertFalse(LoginUtils.isLoggedIn());
        // The server-side end of the session is polled, since it depends on a request that may
        // complete after the click.
        assertTrue(AppTestSupport.waitFor(() -> server.getStore().userForToken(token) == null));
    }
}

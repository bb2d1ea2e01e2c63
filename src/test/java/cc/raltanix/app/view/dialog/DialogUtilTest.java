/*
 * Logs the reader in against a server started for this test, then opens the profile screen as the
 * person tab does. It taps log out and cancels the confirm dialog. It then checks, locally and on
 * the server, that nothing of logging out happened. The token is read before the click so the
 * server can afterwards be asked whether it still resolves to a user.
 */
package cc.raltanix.app.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.ui.person.Person_ProfileActivity;
import login.utils.LoginUtils;
import server.StandInServer;

/**
 * DialogUtil's confirm dialog, through the profile's "log out" that asks with it: cancel leaves
 * the caller's action undone (confirm logging out is login.utils.LoginUtilsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The login happens before the profile is built, so the screen and the token read below
        // belong to the reader.
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cancelLeavesTheCallersActionUndone() throws Exception {
        // Kept so that after cancel the server can be asked whether the session still resolves to
        // a user.
        String token = GlobalVariable.getInstance().getToken();
        // As the person tab starts the profile: the nickname, the rest fetched from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Person_ProfileActivity.class)
                .putExtra("nick_name", "夜读者");
        Person_ProfileActivity profile = Robolectric.buildActivity(Person_ProfileActivity.class, intent).setup().get();

        profile.findViewById(R.id.person_profile_activity_logout).performClick();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked.isShowing());
        Button cancel = asked.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Checks that the negative button carries the cancel string, so the click below really is
        // cancel and not confirm.
        assertEquals(profile.getString(R.string.common_canal), cancel.getText().toString());
        cancel.performClick();

        // The condition is true at once; it is used only to let queued work run before the checks.
        AppTestSupport.waitFor(() -> true);
        assertFalse(asked.isShowing());
        // The four checks cover separate traces of a log-out: the local login, the dialog, the
        // screen finishing, and the server session.
        assertTrue(LoginUtils.isLoggedIn());
        assertFalse(profile.isFinishing());
        assertNotNull(server.getStore().userForToken(token));
    }
}

/*
 * Switches the backend host from the developer options screen. A second server is started on a
 * free port, and its address is typed into the custom-host field and confirmed. The app must then
 * be logged out and HostUtils must report the new host. The first server is stopped before logging
 * in again, so that log-in can only succeed against the chosen server.
 */
package cc.raltanix.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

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
import cc.raltanix.app.network.HostUtils;
import login.utils.LoginUtils;
import server.StandInServer;

/** S5: developer options switch the backend host; the app logs out and then talks to the new one. */
@RunWith(RobolectricTestRunner.class)
public class SettingDebugActivityTest {
    private StandInServer server;
    /**
     * A separate server with its own Store, the target of the host switch; tearDown stops it along
     * with the first.
     */
    private StandInServer otherServer;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        otherServer = new StandInServer();
        // Port 0 lets the system choose a free port, which is read back with getPort.
        otherServer.start(0);
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
        otherServer.stop();
    }

    @Test
    public void customHostChosenThenTheAppTalksToIt() throws Exception {
        SettingDebugActivity debug = Robolectric.buildActivity(SettingDebugActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingDebugActivity.class)).setup().get();
        String otherHost = "127.0.0.1:" + otherServer.getPort();
        ((EditText) debug.findViewById(R.id.et_url)).setText(otherHost);
        debug.findViewById(R.id.btn_server_userdefine).performClick();
        // Choosing a custom host shows a dialog first, and its positive button confirms the
        // switch.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppTestSupport.waitFor(() -> !LoginUtils.isLoggedIn()));
        assertEquals("http://" + otherHost, HostUtils.getHost());
        // With the first server gone, logging in again can only reach the chosen one.
        server.stop();
        // This passes only if requests now go to otherServer, which must therefore know the same
        // reader account.
        AppTestSupport.logIn("13800000002", "reader123");
    }
}

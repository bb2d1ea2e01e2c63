/*
 * Runs the phone bind for an account that logged in through a platform: a platform login, then an
 * SMS code check, a password, and the create screen that performs the bind. Each screen is built
 * by hand from the intent the previous one started, because Robolectric does not launch
 * activities. The store is then checked for the new number's user, its tencent binding and its
 * password.
 */
package cc.raltanix.app.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import login.ui.activity.BindPhoneActivity;
import login.ui.activity.EditPasswordActivity;
import login.ui.activity.ToLoginActivity;
import server.StandInServer;
import server.Store;

/** The "bind_" phone bind: SMS code, password, then this screen binds the phone. */
@RunWith(RobolectricTestRunner.class)
public class CreateMainActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Reassigned before each test; its Store records sent SMS codes and the bind the test
        // checks.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bindThePhoneOfAPlatformAccount() throws Exception {
        ToLoginActivity gate = Robolectric.buildActivity(ToLoginActivity.class).setup().get();
        // The qzone icon performs a platform login, which lands on the main screen, so a platform
        // account is logged in before the bind starts.
        gate.findViewById(R.id.iv_login_qzone).performClick();
        assertEquals(CommunityMainActivity.class.getName(), AppTestSupport.nextStarted(gate).getComponent().getClassName());

        // What BindPhoneActivity.startForBind sends.
        Intent forBind = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("type", "bind_");
        // The "bind_" type extra makes the phone screen run the bind flow rather than another use
        // of the same screen.
        BindPhoneActivity check = Robolectric.buildActivity(BindPhoneActivity.class, forBind).setup().get();
        type(check, R.id.cet_phone, "13900000008");
        check.findViewById(R.id.tv_send_code).performClick();
        // The code is available only after the server records it, so the test polls the store
        // before typing it in.
        assertTrue(AppTestSupport.waitFor(() -> server.getStore().sentSmsCode("86", "13900000008") != null));
        type(check, R.id.cet_sms_code, server.getStore().sentSmsCode("86", "13900000008"));
        check.findViewById(R.id.tv_next).performClick();
        EditPasswordActivity password = Robolectric.buildActivity(EditPasswordActivity.class,
                AppTestSupport.nextStarted(check)).setup().get();
        type(password, R.id.cet_password, "bound-secret");
        password.findViewById(R.id.tv_confirm).performClick();
        // The create screen is the step that sends the bind request, using the intent the password
        // screen started.
        CreateMainActivity screen = Robolectric.buildActivity(CreateMainActivity.class,
                AppTestSupport.nextStarted(password)).setup().get();

        TextView status = (TextView) screen.findViewById(R.id.tv_create_status);
        // The status text changes only when the bind response comes back, so it is polled rather
        // than read once.
        assertTrue(AppTestSupport.waitFor(() -> "已绑定手机号 +86 13900000008".equals(status.getText().toString())));
        Store.User user = server.getStore().userByMobile("86", "13900000008");
        // The bound user keeps the platform binding under the key "tencent" alongside the new
        // phone number.
        assertTrue(user.binds.containsKey("tencent"));
        assertTrue(server.getStore().checkPassword(user, "bound-secret"));
    }

    /**
     * Sets the text directly, bypassing key events; it suits any screen whose field with this id
     * is an EditText.
     */
    private static void type(android.app.Activity screen, int viewId, String text) {
        ((EditText) screen.findViewById(viewId)).setText(text);
    }
}

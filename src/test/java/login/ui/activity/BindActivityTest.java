/*
 * Binds and unbinds sign-in methods through the bind screen, which is reached from the profile's
 * phone row. Each test checks the screen's text and the server store's user record. The first test
 * signs in by phone, binds and unbinds a platform account, and checks that the session stays the
 * same. The second test signs in through a platform and binds a phone with an SMS code and a
 * password. It then unbinds the phone. openFromTheProfile builds the profile with the stored user
 * name, taps the phone row and builds the bind screen from the intent it started.
 */
package login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.person.Person_ProfileActivity;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import login.utils.LoginUtils;
import server.Store;
import server.StandInServer;

/** The bound sign-ins: a platform account and the phone, each bound and unbound. */
@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {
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
    public void bindAndUnbindAPlatformKeepingTheSession() throws Exception {
        AppTestSupport.logIn("13800000002", "reader123");
        // The login lands in the community, which starts the platforms' SDK.
        Robolectric.buildActivity(CommunityMainActivity.class).setup();
        Store.User user = loggedInUser();
        BindActivity screen = openFromTheProfile().get();
        // The screen has loaded once the phone field shows the number the user logged in with.
        assertTrue(AppTestSupport.waitFor(() -> "13800000002".equals(text(screen, R.id.tv_data_phone))));

        screen.findViewById(R.id.rl_wechat).performClick();
        // Tapping an unbound platform binds it; the server's store records the bind under
        // "weixin".
        assertTrue(AppTestSupport.waitFor(() -> !text(screen, R.id.tv_data_wechat).isEmpty()));
        assertTrue(user.binds.containsKey("weixin"));

        // Tapping the same row again now asks for confirmation, and confirming unbinds it.
        screen.findViewById(R.id.rl_wechat).performClick();
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> text(screen, R.id.tv_data_wechat).isEmpty()));
        assertFalse(user.binds.containsKey("weixin"));
        // The session stays the user's own.
        assertEquals(user.id, new SharePreferencePersonUtil(screen).getUserId());
        assertTrue(LoginUtils.hasCachedToken());
    }

    @Test
    public void bindThePhoneWithTheSmsCodeThenUnbindIt() throws Exception {
        // Signed in with a platform account, the user has no phone yet.
        ToLoginActivity gate = Robolectric.buildActivity(ToLoginActivity.class).setup().get();
        // Signing in through the platform goes straight to the community screen, which leaves a
        // user with no phone yet.
        gate.findViewById(R.id.iv_login_weibo).performClick();
        assertEquals(CommunityMainActivity.class.getName(), AppTestSupport.nextStarted(gate).getComponent().getClassName());
        Store.User user = loggedInUser();
        ActivityController<BindActivity> controller = openFromTheProfile();
        BindActivity screen = controller.get();
        // Waits until the platform field shows text, so the bind screen has loaded before the
        // phone row is tapped.
        assertTrue(AppTestSupport.waitFor(() -> !text(screen, R.id.tv_data_weibo).isEmpty()));

        screen.findViewById(R.id.rl_phone).performClick();
        Intent toCheck = AppTestSupport.nextStarted(screen);
        assertEquals(BindPhoneActivity.class.getName(), toCheck.getComponent().getClassName());
        BindPhoneActivity check = Robolectric.buildActivity(BindPhoneActivity.class, toCheck).setup().get();
        EditPasswordActivity password = Robolectric.buildActivity(EditPasswordActivity.class,
                LoginActivityTest.passPhoneCheck(server, check, "13900000007")).setup().get();
        LoginActivityTest.type(password, R.id.cet_password, "phone-secret");
        password.findViewById(R.id.tv_confirm).performClick();
        // BindActivity is single-task: the system hands it the new intent.
        Intent back = AppTestSupport.nextStarted(password);
        assertEquals(BindActivity.class.getName(), back.getComponent().getClassName());
        // The intent is delivered to the same activity instance, so screen sees the new phone.
        controller.newIntent(back);
        assertTrue(AppTestSupport.waitFor(() -> "13900000007".equals(text(screen, R.id.tv_data_phone))));
        assertEquals("13900000007", user.mobile);
        // The store has the new phone, and the password typed on the password screen is accepted
        // for the user.
        assertTrue(server.getStore().checkPassword(user, "phone-secret"));

        screen.findViewById(R.id.rl_phone).performClick();
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> text(screen, R.id.tv_data_phone).isEmpty()));
        // Unbinding leaves the stored mobile as an empty string rather than removing it.
        assertEquals("", user.mobile);
    }

    /** The profile's phone row opens the bound sign-ins (the person page opens the profile with the name). */
    private ActivityController<BindActivity> openFromTheProfile() throws Exception {
        // The profile is opened with the user name from preferences under "nick_name".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Person_ProfileActivity.class)
                .putExtra("nick_name", new SharePreferencePersonUtil(RuntimeEnvironment.getApplication()).getUserName());
        Person_ProfileActivity profile = Robolectric.buildActivity(Person_ProfileActivity.class, open).setup().get();
        profile.findViewById(R.id.person_profile_activity_mobilephone).performClick();
        Intent next = AppTestSupport.nextStarted(profile);
        assertEquals(BindActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BindActivity.class, next).setup();
    }

    private Store.User loggedInUser() {
        // Looks up the store's user by the id saved in preferences after login; returns null if no
        // user has that id.
        return server.getStore().users.get(new SharePreferencePersonUtil(RuntimeEnvironment.getApplication()).getUserId());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(BindActivity screen, int viewId) {
        // Returns the view's current text as a String, which is empty when nothing is bound.
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }
}

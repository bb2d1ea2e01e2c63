/*
 * Drives the login screens end to end under Robolectric, against a server that AppTestSupport
 * starts before each test and that is stopped after it. Each test builds an activity, types into
 * its fields and clicks. It then builds the next activity from the intent the previous screen
 * started, or hands a finished screen's result back with receiveResult. Outcomes are read from the
 * app through LoginUtils.isLoggedIn and the latest toast, and from the server's Store. The
 * package-visible helpers passPhoneCheck and type are also called from ToLoginActivityTest.
 */
package login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.person.PersonProfileEditActivity;
import cc.raltanix.app.ui.person.Person_ProfileActivity;
import login.ui.activity.base.CheckPhoneBaseActivity;
import login.utils.LoginUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import server.StandInServer;
import server.Store;

/** Logging in with the phone and password, the country code, a forgotten and a changed password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The server for the current test; passPhoneCheck and the Store checks read the codes and
     * users it recorded.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the server started in setUp is stopped
        // either way.
        server.stop();
    }

    @Test
    public void logInWithThePhoneAndPassword() throws Exception {
        // AppTestSupport performs the whole login flow; this assertion only checks the app-side
        // state it leaves behind.
        AppTestSupport.logIn("13800000002", "reader123");
        assertTrue(LoginUtils.isLoggedIn());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysLoggedOut() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.cet_phone, "13800000002");
        type(screen, R.id.cet_password, "wrong-password");
        screen.findViewById(R.id.tv_login).performClick();
        // The failed login is reported asynchronously, so the toast text is polled; waitFor's
        // result is asserted, so a toast that never shows fails the test.
        assertTrue(AppTestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(LoginUtils.isLoggedIn());
        // A screen that is not finishing means the failed login did not move on to another screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theChosenCountryCodeIsShownAndUsed() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.tv_area_code).performClick();
        // Tapping the code opens the country picker; the same intent is needed again below to
        // route the picker's result back.
        Intent pickerIntent = AppTestSupport.nextStarted(screen);
        CountryListActivity picker = Robolectric.buildActivity(CountryListActivity.class, pickerIntent).setup().get();
        ListView list = ((StickyListHeadersListView) picker.findViewById(R.id.slv_country)).getWrappedList();
        type(picker, R.id.cet_keyword, "日本");
        // The ListView's rows are not created until the shadow populates them from the adapter, so
        // findViewById on the list would otherwise find no row.
        shadowOf(list).populateItems();
        // The search box is the list's header; the one matching country's row follows it.
        ((View) list.findViewById(R.id.tv_country_name).getParent()).performClick();
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and data to the login screen as the reply to
        // pickerIntent, which is how the chosen code reaches tv_area_code.
        shadowOf(screen).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+81", ((TextView) screen.findViewById(R.id.tv_area_code)).getText().toString());
        // The seed users are +86 phones, so the same phone under +81 is no account.
        type(screen, R.id.cet_phone, "13800000002");
        type(screen, R.id.cet_password, "reader123");
        screen.findViewById(R.id.tv_login).performClick();
        // Same credentials as the successful login test, so the error here can only come from the
        // changed country code.
        assertTrue(AppTestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(LoginUtils.isLoggedIn());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        // The forgot-password link opens the phone-check step; it is built from the intent that
        // the login screen started.
        CheckPhoneBaseActivity check = Robolectric.buildActivity(CheckPhoneBaseActivity.class,
                AppTestSupport.nextStarted(login)).setup().get();
        // passPhoneCheck returns the intent for the next step, which must be the password editor.
        EditPasswordActivity password = Robolectric.buildActivity(EditPasswordActivity.class,
                passPhoneCheck(server, check, "13800000002")).setup().get();
        type(password, R.id.cet_password, "fresh-secret");
        password.findViewById(R.id.tv_confirm).performClick();
        // The login opens again, prefilled with the phone.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, AppTestSupport.nextStarted(password)).setup().get();
        assertEquals("13800000002", ((TextView) again.findViewById(R.id.cet_phone)).getText().toString());
        type(again, R.id.cet_password, "fresh-secret");
        again.findViewById(R.id.tv_login).performClick();
        // The new password logs in, so the server stored it for this phone.
        assertTrue(AppTestSupport.waitFor(() -> LoginUtils.isLoggedIn()));
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        AppTestSupport.logIn("13800000002", "reader123");
        // The profile screen is opened directly with a nick_name extra rather than reached through
        // the app's navigation.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Person_ProfileActivity.class).putExtra("nick_name", "reader");
        Person_ProfileActivity profile = Robolectric.buildActivity(Person_ProfileActivity.class, open).setup().get();
        profile.findViewById(R.id.person_profile_activity_password).performClick();
        PersonProfileEditActivity edit = Robolectric.buildActivity(PersonProfileEditActivity.class,
                AppTestSupport.nextStarted(profile)).setup().get();
        type(edit, R.id.person_profile_edit_old_pwd, "reader123");
        type(edit, R.id.person_profile_edit_content, "changed456");
        type(edit, R.id.person_profile_edit_pwd_confirm, "changed456");
        edit.findViewById(R.id.base_titlebar_right).performClick();
        // The edit screen finishes only after the change is accepted, so the Store checks below
        // run after the server has the new password.
        assertTrue(AppTestSupport.waitFor(() -> edit.isFinishing()));

        // Users are looked up by country code and phone; the seed user is stored under code 86.
        Store.User user = server.getStore().userByMobile("86", "13800000002");
        assertTrue(server.getStore().checkPassword(user, "changed456"));
        // The old password must no longer match, not merely the new one be added.
        assertFalse(server.getStore().checkPassword(user, "reader123"));
    }

    /** Types the phone, asks for the code, types the code the gateway got and goes on; the next screen's intent. */
    static Intent passPhoneCheck(StandInServer server, CheckPhoneBaseActivity screen, String phone) throws Exception {
        // The country code is fixed at 86 throughout, so this helper only serves phones under the
        // default code.
        type(screen, R.id.cet_phone, phone);
        screen.findViewById(R.id.tv_send_code).performClick();
        // The store records each code it sends; the test has no other way to learn the code, so it
        // waits until one exists and then types that same value.
        assertTrue(AppTestSupport.waitFor(() -> server.getStore().sentSmsCode("86", phone) != null));
        type(screen, R.id.cet_sms_code, server.getStore().sentSmsCode("86", phone));
        screen.findViewById(R.id.tv_next).performClick();
        return AppTestSupport.nextStarted(screen);
    }

    /**
     * Fails with ClassCastException if viewId is not an EditText, and with NullPointerException if
     * the screen has no such view.
     */
    static void type(Activity screen, int viewId, String text) {
        ((EditText) screen.findViewById(viewId)).setText(text);
    }
}

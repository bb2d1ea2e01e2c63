/*
 * Exercises the SMS verification step on its own, opened directly in register mode. One test gets
 * the code by voice call and follows it to the password step, where the phone must arrive as an
 * extra. The other test types a code that cannot have been sent and expects an error toast and no
 * next screen.
 */
package login.ui.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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
import login.ui.activity.EditPasswordActivity;
import server.StandInServer;

/** The SMS code step: the voice code, and a wrong code. */
@RunWith(RobolectricTestRunner.class)
public class CheckPhoneBaseActivityTest {
    /**
     * Holds the codes that the step asks for; the tests read them back through sentSmsCode.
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
    public void theVoiceCodeLeadsToThePasswordStep() throws Exception {
        CheckPhoneBaseActivity screen = openForRegister();
        type(screen, R.id.cet_phone, "13900000005");
        // The voice request still records its code in the same sentSmsCode slot that the SMS
        // request uses, which is why the lookup below works.
        screen.findViewById(R.id.tv_voice_code).performClick();
        assertTrue(AppTestSupport.waitFor(() -> server.getStore().sentSmsCode("86", "13900000005") != null));
        type(screen, R.id.cet_sms_code, server.getStore().sentSmsCode("86", "13900000005"));
        screen.findViewById(R.id.tv_next).performClick();
        Intent next = AppTestSupport.nextStarted(screen);
        assertEquals(EditPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The verified phone is handed to the password step under
        // EditPasswordActivity.phoneExtraKey.
        assertEquals("13900000005", next.getStringExtra(EditPasswordActivity.phoneExtraKey));
    }

    @Test
    public void aWrongCodeShowsTheErrorAndTheStepStays() throws Exception {
        CheckPhoneBaseActivity screen = openForRegister();
        type(screen, R.id.cet_phone, "13900000006");
        screen.findViewById(R.id.tv_send_code).performClick();
        // Waiting for a real code first means the rejection below is a mismatch and not a missing
        // request.
        assertTrue(AppTestSupport.waitFor(() -> server.getStore().sentSmsCode("86", "13900000006") != null));
        type(screen, R.id.cet_sms_code, "000000"); // codes sent are 100000-999999
        screen.findViewById(R.id.tv_next).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // Nothing was started, so the wrong code left the user on this step.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Opens the step directly with the type extra set to TYPE_REGISTER, skipping the gate that
     * would normally pass it.
     */
    private static CheckPhoneBaseActivity openForRegister() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckPhoneBaseActivity.class)
                .putExtra("type", CheckPhoneBaseActivity.TYPE_REGISTER);
        return Robolectric.buildActivity(CheckPhoneBaseActivity.class, intent).setup().get();
    }

    /**
     * Same as LoginActivityTest.type but private to this class; fails with ClassCastException if
     * the view is not an EditText.
     */
    private static void type(CheckPhoneBaseActivity screen, int viewId, String text) {
        ((EditText) screen.findViewById(viewId)).setText(text);
    }
}

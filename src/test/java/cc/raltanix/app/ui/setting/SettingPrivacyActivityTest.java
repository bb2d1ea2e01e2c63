/*
 * Checks the "find me by search" toggle against two copies: the server's Store.User.userSearch (0
 * on, 1 off) and the device copy in SharePreferenceUtil. openToggle builds SettingPrivacyActivity
 * and waits for its initial load before handing back the toggle, so each click comes after the
 * server's answer. The tests cover a saved change, the server's value winning on opening, and the
 * toggle turning back when the save fails.
 */
package cc.raltanix.app.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.view.HchToogleView;
import server.StandInServer;
import server.Store;

/** S2: "others can find me by search", kept on the server (0 on, 1 off). */
@RunWith(RobolectricTestRunner.class)
public class SettingPrivacyActivityTest {
    private StandInServer server;
    /**
     * The reader's Store record, read for userSearch and written before opening to change what the
     * screen loads.
     */
    private Store.User reader;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        reader = server.getStore().userByMobile("86", "13800000002");
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns only after pending network work ends. A click before that could race the initial
     * load that sets the toggle.
     */
    private HchToogleView openToggle() throws Exception {
        SettingPrivacyActivity privacy = Robolectric.buildActivity(SettingPrivacyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingPrivacyActivity.class)).setup().get();
        // The screen first loads the server's settings; a tap goes after that, as a user's would.
        AppTestSupport.waitForNetwork();
        return (HchToogleView) privacy.findViewById(R.id.privacy_setting_searchme);
    }

    @Test
    public void turningSearchOffIsSavedOnTheServer() throws Exception {
        final HchToogleView toggle = openToggle();
        // Checked on arrival means the seeded reader starts as searchable.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // The click must reach the server and set userSearch to 1, and the local preference must
        // then follow.
        assertTrue(AppTestSupport.waitFor(() -> reader.userSearch == 1));
        assertTrue(AppTestSupport.waitFor(() -> !SharePreferenceUtil.isSettingPrivacySearchMe(RuntimeEnvironment.getApplication())));
        assertFalse(toggle.isChecked());
    }

    @Test
    public void theServersValueReplacesTheLocalOneOnOpening() throws Exception {
        // Set before the screen opens, so the loaded value differs from the device's and must
        // replace it.
        reader.userSearch = 1;
        final HchToogleView toggle = openToggle();
        assertTrue(AppTestSupport.waitFor(() -> !toggle.isChecked()));
        // The preference is rewritten from the server's value, not only the view.
        assertFalse(SharePreferenceUtil.isSettingPrivacySearchMe(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void failedSaveTurnsTheToggleBack() throws Exception {
        final HchToogleView toggle = openToggle();
        // With the server stopped, the save request made by the click fails.
        server.stop();
        toggle.performClick();
        // Once the failure toast shows, both the toggle and the preference must be back to on.
        assertTrue(AppTestSupport.waitFor(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(toggle.isChecked());
        assertTrue(SharePreferenceUtil.isSettingPrivacySearchMe(RuntimeEnvironment.getApplication()));
    }
}

/*
 * Tests the main screen's tabs, its version prompt and its back key. setUp passes an empty intent
 * through the splash, which on a first start must lead to the login screen, then logs the reader
 * in and keeps the intent that the login produces. Helpers open the main screen from such an
 * intent, find the tab page shown in the content frame, and send a full back key press. The
 * version test sets the server's version code one above the installed code and expects the offer,
 * and then its ignoring, on later starts through the splash.
 */
package cc.raltanix.app.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.PopupWindow;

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
import cc.raltanix.app.ui.community.box.CommunityBoxFragment;
import cc.raltanix.app.ui.community.feed.CommunityFeedFragment;
import cc.raltanix.app.ui.community.message.CommunityMsgFragment;
import cc.raltanix.app.ui.community.person.CommunityPersonFragment;
import cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import server.StandInServer;

/** The main screen's five tabs, its version prompt and its back key, reached from the splash. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMainActivityTest {
    private StandInServer server;
    /**
     * The intent the login hands on to the main screen; tests open it as it is, following the real
     * path after a login.
     */
    private Intent afterLogin;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The first start asks for a login; the login opens the main screen.
        assertEquals(login.ui.activity.ToLoginActivity.class.getName(), AppTestSupport.throughSplash(new Intent()).getComponent().getClassName());
        afterLogin = AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static CommunityMainActivity open(Intent intent) {
        // Checks that the given intent really targets the main screen before building it.
        assertEquals(CommunityMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommunityMainActivity.class, intent).setup().get();
    }

    /**
     * Among the fragments attached to the main screen, returns the first that sits in the tab
     * content frame and is not hidden, or null if there is none.
     */
    private static Fragment shownTab(CommunityMainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.community_main_content && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private static void pressBack(CommunityMainActivity main) {
        // Both the down and the up event are sent, as a real key press delivers both, so the test
        // does not depend on which one the screen acts on.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        CommunityMainActivity main = open(afterLogin);
        assertTrue(shownTab(main) instanceof CommunityFeedFragment);
        // Tabs and the pages they must show are paired by index; the last tab, friend, returns to
        // the feed page shown at the start.
        int[] tabs = {R.id.community_main_tab_rdoBtn_topic, R.id.community_main_tab_rdoBtn_message,
                R.id.community_main_tab_rdoBtn_find, R.id.community_main_tab_rdoBtn_person,
                R.id.community_main_tab_rdoBtn_friend};
        Class<?>[] pages = {CommunityTopicFindFragment2.class, CommunityMsgFragment.class,
                CommunityBoxFragment.class, CommunityPersonFragment.class, CommunityFeedFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // waitFor is given a condition that holds at once, used here as a step before the
            // shown page is checked after the click.
            AppTestSupport.waitFor(() -> true);
            assertEquals(pages[i], shownTab(main).getClass());
            // The page must have created its view, not merely be attached.
            assertNotNull(shownTab(main).getView());
        }
    }

    @Test
    public void newerVersionFromTheServerIsOfferedAndCanBeIgnored() throws Exception {
        // The installed version code is read as text and parsed; the server then announces one
        // more, for example 5 installed gives 6 offered.
        int installed = StringUtil.parseIntSafe(StringUtil.getVersionCode(RuntimeEnvironment.getApplication()));
        server.getStore().appInfo.getAsJsonObject("version").addProperty("code", String.valueOf(installed + 1));
        // The next start of the app, logged in.
        CommunityMainActivity main = open(AppTestSupport.throughSplash(new Intent()));
        // The prompt appears asynchronously as a PopupWindow, so the application's latest popup is
        // polled until it is showing.
        assertTrue(AppTestSupport.waitFor(() -> {
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing();
        }));
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        prompt.getContentView().findViewById(R.id.checkversion_ignore).performClick();
        assertFalse(prompt.isShowing());
        // Ignoring stores the offered code, here installed + 1, which is what keeps that same
        // offer back on the next start.
        assertEquals(installed + 1, SharePreferenceUtil.getVersionIgnoreCode(main));
        // Ignored this week: the next start offers nothing.
        main.finish();
        Intent next = AppTestSupport.throughSplash(new Intent());
        // The splash's next intent carries no version data, so no offer is passed on to the main
        // screen.
        assertFalse(next.hasExtra("EXTRA_VERSIONDATA"));
    }

    @Test
    public void backGoesToTheFriendTabThenExitsOnTheSecondPress() throws Exception {
        CommunityMainActivity main = open(afterLogin);
        // Starting from the person tab, the first back press must switch to the feed page of the
        // friend tab without closing the screen.
        main.findViewById(R.id.community_main_tab_rdoBtn_person).performClick();
        pressBack(main);
        AppTestSupport.waitFor(() -> true);
        assertTrue(shownTab(main) instanceof CommunityFeedFragment);
        assertFalse(main.isFinishing());

        pressBack(main);
        // From the feed tab, the second press only shows the exit toast, and the third, coming
        // right after it, finishes the screen.
        assertEquals(main.getString(R.string.ac_main_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }
}

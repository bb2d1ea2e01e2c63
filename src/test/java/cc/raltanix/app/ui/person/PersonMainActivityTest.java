/*
 * Drives another user's page, the editor's, while logged in as the reader. Each action from the
 * follow button and the "more" menu is checked against the Store.User records the server holds.
 * The actions are follow, private message, block and unblock, and report. A second test covers a
 * follow refused because the editor has blocked the reader. The records are fetched once in setUp
 * and read again after each click, while waitFor polls until the server has applied the change.
 */
package cc.raltanix.app.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import server.StandInServer;
import server.Store;

/** PP1: another user's page and its "more" menu, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonMainActivityTest {
    private StandInServer server;
    private Store.User editor;
    private Store.User reader;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Both users are looked up by country code and mobile, and the reader's mobile is the one
        // used for the login.
        editor = server.getStore().userByMobile("86", "13800000001");
        reader = server.getStore().userByMobile("86", "13800000002");
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PersonMainActivity openEditorsPage() throws Exception {
        // startPage starts its activity from the application context, so the intent is taken from
        // the application's shadow rather than from an activity.
        PersonMainActivity.startPage(RuntimeEnvironment.getApplication(), editor.id, editor.username, "");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final PersonMainActivity page = Robolectric.buildActivity(PersonMainActivity.class, intent).setup().get();
        // Waiting until the editor's signature from the server is shown means the later clicks act
        // on a loaded page.
        assertTrue(AppTestSupport.waitFor(() -> editor.signature.equals(
                ((TextView) page.findViewById(R.id.person_page_signature)).getText().toString())));
        return page;
    }

    @Test
    public void followMessageBlockUnblockAndReportFromTheMenu() throws Exception {
        final PersonMainActivity page = openEditorsPage();
        final TextView followButton = (TextView) page.findViewById(R.id.person_page_follow);

        followButton.performClick();
        // There are two waits: first the server records the follow, then the button text flips to
        // the unfollow label once the answer is back.
        assertTrue(AppTestSupport.waitFor(() -> reader.follows.contains(editor.id)));
        assertTrue(AppTestSupport.waitFor(() -> page.getString(R.string.person_page_unfollow)
                .equals(followButton.getText().toString())));

        // The popup is opened again before each menu item, and clickInLatestPopup acts on the most
        // recently shown popup.
        page.findViewById(R.id.person_page_more).performClick();
        AppTestSupport.clickInLatestPopup("发私信");
        assertEquals(im.ui.activity.ChattingActivity.class.getName(),
                AppTestSupport.nextStarted(page).getComponent().getClassName());

        page.findViewById(R.id.person_page_more).performClick();
        AppTestSupport.clickInLatestPopup("加入黑名单");
        assertTrue(AppTestSupport.waitFor(() -> reader.blacklist.contains(editor.id)));
        // Blocking ends the follow, and the page says the user is blocked.
        assertTrue(AppTestSupport.waitFor(() -> !reader.follows.contains(editor.id)));
        final TextView stateText = (TextView) page.findViewById(R.id.person_page_state);
        assertTrue(AppTestSupport.waitFor(() -> page.getString(R.string.person_page_state_blocked)
                .equals(stateText.getText().toString())));
        assertEquals(View.VISIBLE, stateText.getVisibility());

        page.findViewById(R.id.person_page_more).performClick();
        AppTestSupport.clickInLatestPopup("移出黑名单");
        // isEmpty is stricter than a contains check: after the unblock, the reader's blacklist
        // must hold nothing at all.
        assertTrue(AppTestSupport.waitFor(() -> reader.blacklist.isEmpty()));

        page.findViewById(R.id.person_page_more).performClick();
        AppTestSupport.clickInLatestPopup("举报");
        Intent report = AppTestSupport.nextStarted(page);
        assertEquals(im.ui.activity.ChattingReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the reported user's id under the report_user_id extra.
        assertEquals(editor.id, report.getStringExtra("report_user_id"));
    }

    @Test
    public void followRefusedByAUserWhoBlockedMeLeavesTheButton() throws Exception {
        // The block is written straight into the editor's server record before the page opens, so
        // the server refuses the follow.
        editor.blacklist.add(reader.id);
        PersonMainActivity page = openEditorsPage();
        TextView followButton = (TextView) page.findViewById(R.id.person_page_follow);
        followButton.performClick();
        // After the refusal toast, the follow list must still be empty and the button must keep
        // its follow label.
        assertTrue(AppTestSupport.waitFor(() -> "对方已将你拉黑".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(reader.follows.isEmpty());
        assertEquals(page.getString(R.string.person_page_follow), followButton.getText().toString());
    }
}

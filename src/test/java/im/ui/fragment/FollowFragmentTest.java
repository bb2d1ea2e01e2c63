/*
 * Opens the contacts screen from the person tab and checks that its following tab and its fans tab
 * each list the right user. Before the screens open, the test writes the relations straight into
 * the server's store: the reader follows an existing user, and a new user follows the reader.
 * setUp starts the server and logs the reader in, so the screens load that reader's lists. shows
 * searches an activity's whole window for a text, which lets the checks ignore which view holds
 * the name.
 */
package im.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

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
import im.ui.activity.ContactsActivity;
import server.StandInServer;
import server.Store;

/** PP6: the contacts screen's following and fans tabs, reached from the person tab. */
@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns true when any view under the window's decor view matches the text through
     * findViewsWithText.
     */
    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void followingAndFansTabsListTheirUsers() throws Exception {
        Store store = server.getStore();
        Store.User reader = store.userByMobile("86", "13800000002");
        // The reader now follows the existing user, which should appear on the following tab.
        reader.follows.add(store.userByMobile("86", "13800000001").id);
        // A new user who follows the reader becomes the reader's fan, which should appear on the
        // fans tab.
        store.newUser("晨风").follows.add(reader.id);

        Intent tab = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", 4);
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, tab).setup().get();
        main.findViewById(R.id.person_page_contacts).performClick();
        Intent intent = AppTestSupport.nextStarted(main);
        assertEquals(ContactsActivity.class.getName(), intent.getComponent().getClassName());
        final ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();

        // The following tab shows first; then the right header button switches to the fans tab,
        // where the new user must appear.
        assertTrue(AppTestSupport.waitFor(() -> shows(contacts, "书页小编")));
        contacts.findViewById(R.id.rl_headcenter_right).performClick();
        assertTrue(AppTestSupport.waitFor(() -> shows(contacts, "晨风")));
    }
}

/*
 * Opens the person tab as the logged-in reader, after two new users have been added to the
 * server's store as the reader's followers. It then checks the tab's fans, follow and signature
 * fields against the store, and that tapping the fans count starts the contacts screen on its fans
 * page.
 */
package cc.raltanix.app.ui.community.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import im.ui.activity.ContactsActivity;
import server.Store;
import server.StandInServer;

/** The person tab: my page with the server's counts, and the fans count opening the fans tab. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPersonFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Login happens in setUp, so the main screen built in the test already has a user whose
        // counts it can load.
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myPageShowsTheCountsAndOpensMyFans() throws Exception {
        Store store = server.getStore();
        Store.User reader = store.userByMobile("86", "13800000002");
        // Each new user adds the reader's id to its follows list, which gives the fans count of 2
        // checked below.
        store.newUser("晨风").follows.add(reader.id);
        store.newUser("晚风").follows.add(reader.id);

        // The EXTRA_PAGE value 4 opens the main screen on the person tab.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", 4);
        final CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, tab).setup().get();
        final TextView fans = (TextView) main.findViewById(R.id.person_page_fans_count);
        // The counts arrive from the server asynchronously, so the fans text is polled while the
        // other fields are read once it matches.
        assertTrue(AppTestSupport.waitFor(() -> "粉丝 2".equals(fans.getText().toString())));
        assertEquals("关注 0", ((TextView) main.findViewById(R.id.person_page_follow_count)).getText().toString());
        assertEquals(reader.signature, ((TextView) main.findViewById(R.id.person_page_signature)).getText().toString());

        fans.performClick();
        Intent contacts = AppTestSupport.nextStarted(main);
        assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
        // The contacts screen must be asked for its page 1, which this test treats as the fans
        // tab.
        assertEquals(1, contacts.getIntExtra("EXTRA_PAGE", 0));
    }
}

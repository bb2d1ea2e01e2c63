/*
 * Checks the blacklist screen, reached from the person tab through the profile screen and its
 * blacklist entry. Two users are put on the logged-in reader's blacklist in the Store, and the
 * screen must list them in the order added. Removing the first one through its remove button and
 * the confirming popup must drop it both on the server and from the list. The rows, rowOf and
 * nameAt helpers read the list view afresh on each call, so the waits see the list as it is
 * refilled.
 */
package cc.raltanix.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import cc.raltanix.app.ui.person.Person_ProfileActivity;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import server.StandInServer;
import server.Store;

/** S1: the blacklist, reached from my profile, listed and one user taken off it. */
@RunWith(RobolectricTestRunner.class)
public class SettingBlackListActivityTest {
    /**
     * Started fresh for each test and stopped afterwards.
     */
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

    /** The listed rows, in order. */
    private static List<View> rows(SettingBlackListActivity blacklist) {
        // The screen's list sits inside a PullToRefreshDeleteListView, and getRefreshableView
        // answers the ListView whose children are read.
        ListView list = ((PullToRefreshDeleteListView) blacklist
                .findViewById(R.id.community_topic_details_pulltorefreshlistview)).getRefreshableView();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a name view are skipped, so index 0 is always the first user row,
            // whatever other children the list holds.
            if (list.getChildAt(i).findViewById(R.id.person_blacklist_name) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View rowOf(SettingBlackListActivity blacklist, int index) {
        List<View> rows = rows(blacklist);
        // Answers null instead of throwing when the index is past the last row, so waits can poll
        // before the list fills. With one row, rowOf(blacklist, 1) is null.
        return index < rows.size() ? rows.get(index) : null;
    }

    private static String nameAt(SettingBlackListActivity blacklist, int index) {
        View row = rowOf(blacklist, index);
        // A missing row gives null, so nameAt(blacklist, 1) == null means fewer than two user
        // rows.
        return row == null ? null : ((TextView) row.findViewById(R.id.person_blacklist_name)).getText().toString();
    }

    @Test
    public void blacklistListedAndOneUserRemoved() throws Exception {
        Store store = server.getStore();
        Store.User reader = store.userByMobile("86", "13800000002");
        Store.User editor = store.userByMobile("86", "13800000001");
        // A third account made here, so the blacklist mixes a seeded user with a new one.
        Store.User other = store.newUser("晨风");
        // Added as editor then other; the screen must show them in that order.
        reader.blacklist.add(editor.id);
        reader.blacklist.add(other.id);

        Intent tab = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", 4);
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, tab).setup().get();
        // Each hop clicks an entry and builds the next activity from the intent that click
        // started.
        main.findViewById(R.id.person_page_profile).performClick();
        Person_ProfileActivity profile = Robolectric
                .buildActivity(Person_ProfileActivity.class, AppTestSupport.nextStarted(main)).setup().get();
        profile.findViewById(R.id.person_profile_activity_blacklist).performClick();
        final SettingBlackListActivity blacklist = Robolectric
                .buildActivity(SettingBlackListActivity.class, AppTestSupport.nextStarted(profile)).setup().get();

        // Waiting until index 1 has a name ensures both rows exist before either name is compared.
        assertTrue(AppTestSupport.waitFor(() -> nameAt(blacklist, 1) != null));
        assertEquals(editor.username, nameAt(blacklist, 0));
        assertEquals(other.username, nameAt(blacklist, 1));

        rowOf(blacklist, 0).findViewById(R.id.person_blacklist_remove).performClick();
        // The remove button only opens a popup. The entry with this label must be clicked to
        // confirm.
        AppTestSupport.clickInLatestPopup("移出黑名单");
        assertTrue(AppTestSupport.waitFor(() -> reader.blacklist.equals(Collections.singleton(other.id))));
        // Afterwards the list must show other in row 0 and no second user row.
        assertTrue(AppTestSupport.waitFor(() -> other.username.equals(nameAt(blacklist, 0)) && nameAt(blacklist, 1) == null));
    }
}

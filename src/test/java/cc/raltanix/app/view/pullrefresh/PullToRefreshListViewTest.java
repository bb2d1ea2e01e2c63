/*
 * Seeds the reader's blacklist on the server with numbered new users, then opens the blacklist
 * screen. It drives the screen's pull-to-refresh list with synthetic finger drags and counts data
 * rows without headers and footers. One test pages through 25 entries and checks the end footer.
 * The other adds an entry behind the screen's back and pulls down to see it appear. Each test gets
 * its own server and login in setUp, and tearDown stops the server.
 */
package cc.raltanix.app.view.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.models.PersonBlackListDataReturn.PersonBlackData;
import cc.raltanix.app.ui.setting.SettingBlackListActivity;
import im.utils.UserRelationUtils;
import server.StandInServer;
import server.Store;

/**
 * The paged list's rules, through the blacklist screen that pages its rows with it: scrolling to
 * the end loads the next page from the server until the last one, and pulling down reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
    private StandInServer server;
    /**
     * This is the logged-in reader's server record. Its blacklist list is edited directly to seed
     * the screen.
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
     * Creates count users named blocked0 upward and blacklists each in creation order. It returns
     * the last one, or null when count is 0.
     */
    private Store.User blockNewUsers(int count) {
        Store.User user = null;
        for (int index = 0; index < count; index++) {
            user = server.getStore().newUser("blocked" + index);
            reader.blacklist.add(user.id);
        }
        return user;
    }

    private static int rows(ListView list) {
        // The adapter's count includes header and footer entries. For example, 20 entries with one
        // header and one footer give a count of 22 and 20 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String nameAt(ListView list, int row) {
        // Row indices are shifted by the header count, because the adapter counts headers before
        // data rows.
        return ((PersonBlackData) list.getAdapter().getItem(row + list.getHeaderViewsCount())).getUsername();
    }

    private static boolean shows(View view, String text) {
        // A TextView ends its branch: true only if it is shown and its text matches exactly. A
        // hidden one is not searched further.
        if (view instanceof TextView && view.isShown()) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                if (shows(((ViewGroup) view).getChildAt(index), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger drag over the list from fromY to toY, slow enough not to fling. */
    private static void drag(PullToRefreshListView view, float fromY, float toY) throws Exception {
        // All events share one down time and the distance is split into ten even moves 100 ms
        // apart. For example, on a 1000 px list, 990 to 10 moves up 98 px per step.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            float y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1200, MotionEvent.ACTION_UP, x, toY, 0));
        // Lets the work the drag posted run before the caller checks anything.
        AppTestSupport.waitFor(() -> true);
    }

    /** The blacklist screen, as the profile's "blacklist" row starts it. */
    private PullToRefreshDeleteListView openBlackList() {
        SettingBlackListActivity screen = Robolectric.buildActivity(SettingBlackListActivity.class).setup().get();
        return (PullToRefreshDeleteListView) screen.findViewById(R.id.community_topic_details_pulltorefreshlistview);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        // 25 entries make a full first page of 20 and a second page of 5.
        blockNewUsers(25);
        PullToRefreshDeleteListView paged = openBlackList();
        ListView list = paged.getRefreshableView();
        // Only the first page may be shown at first.
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 20));

        // Dragging from near the bottom to near the top scrolls toward the end. One drag may not
        // reach the last row, so it repeats up to ten times and stops once more rows appear.
        for (int drags = 0; drags < 10 && rows(list) == 20; drags++) {
            drag(paged, paged.getHeight() - 10, 10);
        }
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 25));
        // Rows come back in blacklisting order, so row 19 ends page one and row 24 ends page two.
        assertEquals("blocked19", nameAt(list, 19));
        assertEquals("blocked24", nameAt(list, 24));

        // The second page was the last: the footer says so and scrolling on loads nothing.
        drag(paged, paged.getHeight() - 10, 10);
        // After a further drag at the end, the footer must be showing the no-more text.
        assertTrue(shows(list, list.getContext().getString(R.string.views_no_more)));
        // Ten rounds of queued work with short real sleeps give any extra page request time to
        // land. The count must still be 25.
        for (int wait = 0; wait < 10; wait++) {
            AppTestSupport.waitFor(() -> true);
            Thread.sleep(50);
        }
        assertEquals(25, rows(list));
    }

    @Test
    public void pullingDownReloadsTheFirstPageFromTheServer() throws Exception {
        blockNewUsers(1);
        PullToRefreshDeleteListView paged = openBlackList();
        ListView list = paged.getRefreshableView();
        // This also waits for the first load to stop refreshing, so the pull below is not
        // swallowed by a refresh still running.
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 1 && !paged.isRefreshing()));

        Store.User other = server.getStore().newUser("blockedLater");
        // Blacklists through the app's own call rather than the store, then waits until the server
        // record holds the id.
        UserRelationUtils.addBlacklist(this, this, other.id, null, null);
        AppTestSupport.waitFor(() -> reader.blacklist.contains(other.id));

        // Dragging from near the top down pulls the header out and starts a reload of the first
        // page.
        drag(paged, 10, paged.getHeight() - 10);
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == 2 && !paged.isRefreshing()));
        // The entry added later comes after the first one, at row 1.
        assertEquals("blockedLater", nameAt(list, 1));
    }
}

/*
 * Exercises the "more" list of the topic tab's first group. openMoreList presses the group's more
 * link, builds the list activity from the started intent and waits for topic 1's row. longPress
 * and swipe feed raw MotionEvents to the ListView so its own touch handling runs; they are public
 * so the find-tab test can reuse them. followsOnServer reads is_follow back from the server. The
 * tests check that the list holds only the group's topics, that a long press opens a menu whose
 * first item follows the topic, and that a full sideways drag removes the row.
 */
package cc.raltanix.app.ui.topic.topiclist;

import static cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2Test.findText;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2Test;
import server.StandInServer;

/** TP3: a group's "more" list from the topic tab; long-press follow and swipe-away on its rows. */
@RunWith(RobolectricTestRunner.class)
public class TopicListBaseActivityTest {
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

    /** The "more" list of the first group (读诗) of the topic tab, loaded. */
    private TopicListMoreActivity openMoreList() throws Exception {
        CommunityMainActivity main = CommunityTopicFindFragment2Test.openTopicTab();
        View groupRow = (View) findText(main.getWindow().getDecorView(), "读诗").getParent().getParent();
        // The more link of that row, not its title, opens this list.
        groupRow.findViewById(R.id.topic_group_tv_more).performClick();
        final TopicListMoreActivity list = Robolectric.buildActivity(TopicListMoreActivity.class,
                AppTestSupport.nextStarted(main)).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> findText(list.getWindow().getDecorView(), "睡前读一首诗") != null));
        return list;
    }

    /** The row showing the text, as a child of the list. */
    private static View rowOf(ListView listView, String text) {
        View view = findText(listView, text);
        // Stops at the list's direct child, the row, so touch coordinates can be taken from its
        // bounds.
        while (view.getParent() != listView) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void touch(ListView listView, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the event is recycled right
        // after dispatch and must not be kept.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        listView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the row as a finger would, held past the long-press time. */
    public static void longPress(ListView listView, View row) {
        // Coordinates are in the list's own space, since the row is its child: a row with top 120
        // and height 60 is touched at x 10, y 150.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(listView, MotionEvent.ACTION_DOWN, 10, y);
        // Advances the main looper's clock by a second and runs what falls due, so the long-press
        // timer set by the DOWN fires before the UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(listView, MotionEvent.ACTION_UP, 10, y);
    }

    /** Drags the row sideways across most of the list's width. */
    public static void swipe(ListView listView, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        touch(listView, MotionEvent.ACTION_DOWN, 10, y);
        // Moves in 40-pixel steps while x stays under the width minus 10; for a width of 480 that
        // gives moves at 40, 80 and so on up to 440, then the UP at 470.
        for (float x = 40; x < listView.getWidth() - 10; x += 40) {
            touch(listView, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(listView, MotionEvent.ACTION_UP, listView.getWidth() - 10, y);
    }

    private boolean followsOnServer(Activity tag, String topicId) throws Exception {
        final AtomicReference<TopicInformationReturn> answer = new AtomicReference<TopicInformationReturn>();
        TopicCom.getTopicInfo(tag, topicId, response -> answer.set(response), null);
        assertTrue(AppTestSupport.waitFor(() -> answer.get() != null));
        return "1".equals(answer.get().getData().getIs_follow());
    }

    @Test
    public void moreListShowsTheGroupsTopicsOnly() throws Exception {
        TopicListMoreActivity list = openMoreList();
        assertNull(findText(list.getWindow().getDecorView(), "今天读了什么书"));
    }

    @Test
    public void longPressFollowsTheTopicOnTheServer() throws Exception {
        TopicListMoreActivity list = openMoreList();
        ListView listView = (ListView) findViewInList(list);
        longPress(listView, rowOf(listView, "睡前读一首诗"));
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The test takes the first menu item as the follow action.
        shadowOf(menu).clickOnItem(0);
        assertTrue(AppTestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(followsOnServer(list, "1"));
    }

    @Test
    public void swipedRowLeavesTheList() throws Exception {
        TopicListMoreActivity list = openMoreList();
        final ListView listView = (ListView) findViewInList(list);
        swipe(listView, rowOf(listView, "睡前读一首诗"));
        // The row's text must vanish from the list's views once the swipe has removed the row.
        assertTrue(AppTestSupport.waitFor(() -> findText(listView, "睡前读一首诗") == null));
    }

    private static View findViewInList(Activity list) {
        // The list inside the pull-to-refresh wrapper is the view that receives touches and holds
        // the rows.
        return ((cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView)
                list.findViewById(R.id.community_topic_pulltorefreshlistview)).getRefreshableView();
    }
}

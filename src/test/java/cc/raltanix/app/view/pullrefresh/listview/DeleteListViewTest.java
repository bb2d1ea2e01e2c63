/*
 * Opens a topic group's "more" list with the extras the topic tab passes, against a server started
 * for this test. It waits until the list has laid out rows, then swipes the first row sideways
 * twice using synthetic touch events on the ListView. The short swipe must leave the row count,
 * the first topic and the row's horizontal offset as they were. The long swipe must remove exactly
 * one row.
 */
package cc.raltanix.app.view.pullrefresh.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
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
import cc.raltanix.app.ui.topic.topiclist.TopicListMoreActivity;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import server.StandInServer;

/**
 * The swipe-delete list's rule, through a topic group's "more" list that drops swiped rows: a
 * sideways drag reports its row only past a third of the list's width, so a short drift leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteListViewTest {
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

    private static int rows(ListView list) {
        // Counts only topic rows, leaving out any header and footer entries in the adapter.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String firstTopic(ListView list) {
        // Reads the on-screen child after the header children, so this is the first topic only
        // while the list is scrolled to its top.
        return ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.topic_list_tv_name))
                .getText().toString();
    }

    /** Drags the first row sideways from the list's left edge to toX. */
    private static void dragFirstRow(ListView list, float toX) throws Exception {
        // getChildAt counts only children on screen. The row's vertical middle is where the whole
        // drag runs.
        View row = list.getChildAt(list.getHeaderViewsCount());
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Starts 10 px from the left edge, and eight moves 20 ms apart split the rest evenly. For
        // example, toX 250 gives steps of 30 px.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int step = 1; step <= 8; step++) {
            float x = 10 + (toX - 10) * step / 8;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, toX, y, 0));
        AppTestSupport.waitFor(() -> true);
    }

    @Test
    public void onlyASwipePastAThirdRemovesTheRow() throws Exception {
        // As the topic tab's "more" of the group 读诗 starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListMoreActivity.class)
                .putExtra("EXTRA_PARAM1", "读诗").putExtra("EXTRA_PARAM2", "1").putExtra("EXTRA_PARAM3", "11")
                .putExtra("EXTRA_PARAM4", "topic_find");
        TopicListMoreActivity screen = Robolectric.buildActivity(TopicListMoreActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshDeleteListView) screen.findViewById(R.id.community_topic_pulltorefreshlistview))
                .getRefreshableView();
        // Waits for adapter data and for laid-out row children too, since the drag reads a child
        // view's position.
        assertTrue(AppTestSupport.waitFor(() -> rows(list) > 0 && list.getChildCount() > list.getHeaderViewsCount()));
        int before = rows(list);
        String topic = firstTopic(list);

        // Starting at x 10, this travels less than a quarter of the width. For example, 240 px on
        // a 1000 px list, under the 333 px third.
        dragFirstRow(list, list.getWidth() / 4f);
        // Several rounds of queued work let the row settle back before its offset is read.
        for (int frame = 0; frame < 5; frame++) {
            AppTestSupport.waitFor(() -> true);
        }
        assertEquals(before, rows(list));
        assertEquals(topic, firstTopic(list));
        // The row must be back at translation 0, within half a pixel.
        assertEquals(0f, list.getChildAt(list.getHeaderViewsCount()).getTranslationX(), 0.5f);

        // Ending 10 px from the right edge travels the width minus 20, well past a third.
        dragFirstRow(list, list.getWidth() - 10);
        assertTrue(AppTestSupport.waitFor(() -> rows(list) == before - 1));
    }
}

/*
 * Checks the long-press menu on a topic row of the community find tab. longPressTopicRow opens the
 * topic tab, switches to find, scrolls to topic 1's row by its adapter data and long-presses it
 * with the shared touch helper. It stores the activity and list in fields that topicRowPosition
 * and topicOnServer read, so those two work only after it has run. Menu item 0 follows the topic,
 * which is checked through the server's is_follow. Item 1 asks for confirmation, and confirming
 * removes the row and drops the topic from the server's newest list.
 */
package cc.raltanix.app.ui.topic.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.models.TopicListBean;
import cc.raltanix.app.models.TopicListDataReturn;
import cc.raltanix.app.models.TopicAndThreadFindListReturn.TopicAndThreadFindListData;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2Test;
import cc.raltanix.app.ui.topic.topiclist.TopicListBaseActivityTest;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import server.StandInServer;

/** C4: follow or mark not interested a topic by a long press on its row of the find tab. */
@RunWith(RobolectricTestRunner.class)
public class PostRelationUtilsTest {
    private StandInServer server;
    /**
     * Set by longPressTopicRow; null before it runs.
     */
    private CommunityMainActivity main;
    private ListView listView;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the find tab and long-presses the row of topic 1; returns the topic menu. */
    private AlertDialog longPressTopicRow() throws Exception {
        main = CommunityTopicFindFragment2Test.openTopicTab();
        main.findViewById(R.id.community_main_tab_rdoBtn_find).performClick();
        assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.community_topic_details_pulltorefreshlistview) != null));
        listView = ((PullToRefreshDeleteListView) main.findViewById(R.id.community_topic_details_pulltorefreshlistview))
                .getRefreshableView();
        // The row is found by its data rather than its text, since the find list mixes topics and
        // threads.
        assertTrue(AppTestSupport.waitFor(() -> topicRowPosition() >= 0));
        int position = topicRowPosition();
        listView.setSelection(position);
        AppTestSupport.waitFor(() -> true);
        // The adapter position becomes a child index by subtracting the first visible position:
        // position 12 with 10 first visible gives child 2.
        TopicListBaseActivityTest.longPress(listView, listView.getChildAt(position - listView.getFirstVisiblePosition()));
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    /** The list position of topic 1's row, or -1. */
    private int topicRowPosition() {
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // A row matches only when its item is a topic rather than a thread and its topic id is
            // "1"; with no match the result is -1.
            if (item instanceof TopicAndThreadFindListData && "topic".equals(((TopicAndThreadFindListData) item).getType())
                    && "1".equals(((TopicAndThreadFindListData) item).getInfos().getTopic_id())) {
                return i;
            }
        }
        return -1;
    }

    private TopicInformationReturn.TopicInfomationDetails topicOnServer() throws Exception {
        final AtomicReference<TopicInformationReturn> answer = new AtomicReference<TopicInformationReturn>();
        TopicCom.getTopicInfo(main, "1", response -> answer.set(response), null);
        assertTrue(AppTestSupport.waitFor(() -> answer.get() != null));
        // getData holds the topic's details, is_follow included, as the server sees them now.
        return answer.get().getData();
    }

    @Test
    public void longPressMenuFollowsTheTopic() throws Exception {
        shadowOf(longPressTopicRow()).clickOnItem(0);
        assertTrue(AppTestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue("1".equals(topicOnServer().getIs_follow()));
    }

    @Test
    public void notInterestedAfterConfirmRemovesTheTopicRow() throws Exception {
        // Item 1 does not act at once: it opens a second dialog, and only that dialog's positive
        // button goes ahead.
        shadowOf(longPressTopicRow()).clickOnItem(1);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the row leaves the adapter, the position search finds nothing.
        assertTrue(AppTestSupport.waitFor(() -> topicRowPosition() < 0));
        // The server no longer lists the topic for this user.
        final AtomicReference<TopicListBean> answer = new AtomicReference<TopicListBean>();
        TopicCom.getSortedTopicList(main, "new", null, "", response -> answer.set(response), null);
        assertTrue(AppTestSupport.waitFor(() -> answer.get() != null));
        // A non-empty list is required first, so the loop below cannot pass by having nothing to
        // check.
        assertFalse(answer.get().getData().getList().isEmpty());
        for (TopicListDataReturn.TopicListData topic : answer.get().getData().getList()) {
            assertFalse("1".equals(topic.getTopic_id()));
        }
    }
}

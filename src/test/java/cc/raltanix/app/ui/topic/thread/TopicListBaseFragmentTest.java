/*
 * Opens two topic lists from the topic tab and checks what each holds. Pressing a group's title
 * opens the group page, which must list that group's topic and not another group's. The new-topics
 * link opens a page whose rows must run from newest to oldest. setUp starts the server and logs
 * in, so both tests run logged in. listOf reaches into each screen's pull-to-refresh list, and
 * rowOf climbs from a text view to its row.
 */
package cc.raltanix.app.ui.topic.thread;

import static cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2Test.findText;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2Test;
import cc.raltanix.app.ui.topic.TopicGroupActivity;
import cc.raltanix.app.ui.topic.TopicNewRecommendActivity;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import server.StandInServer;

/** TP4 and TP5: the topic group page and the new-topics page, both opened from the topic tab. */
@RunWith(RobolectricTestRunner.class)
public class TopicListBaseFragmentTest {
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

    private static ListView listOf(android.app.Activity screen) {
        return ((PullToRefreshDeleteListView) screen.findViewById(R.id.community_topic_pulltorefreshlistview)).getRefreshableView();
    }

    @Test
    public void groupPageListsTheGroupsTopicsOnly() throws Exception {
        CommunityMainActivity main = CommunityTopicFindFragment2Test.openTopicTab();
        // The group name's grandparent is the group's whole row; the title view is looked up
        // inside that row so the click hits this group.
        View groupRow = (View) findText(main.getWindow().getDecorView(), "读诗").getParent().getParent();
        groupRow.findViewById(R.id.topic_group_layout_title).performClick();
        final TopicGroupActivity group = Robolectric.buildActivity(TopicGroupActivity.class,
                AppTestSupport.nextStarted(main)).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> findText(listOf(group), "睡前读一首诗") != null));
        // A topic of another group must be absent even after the group's own topic has appeared.
        assertNull(findText(listOf(group), "今天读了什么书"));
    }

    @Test
    public void newTopicsPageListsAllTopicsNewestFirst() throws Exception {
        CommunityMainActivity main = CommunityTopicFindFragment2Test.openTopicTab();
        main.findViewById(R.id.topic_find_tv_new).performClick();
        final TopicNewRecommendActivity newest = Robolectric.buildActivity(TopicNewRecommendActivity.class,
                AppTestSupport.nextStarted(main)).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> findText(listOf(newest), "睡前读一首诗") != null));
        ListView list = listOf(newest);
        // indexOfChild gives each row's place among the list's current children; a smaller index
        // is higher, so 0 comes before 1.
        assertTrue(list.indexOfChild(rowOf(list, "我的城市")) < list.indexOfChild(rowOf(list, "今天读了什么书")));
        assertTrue(list.indexOfChild(rowOf(list, "今天读了什么书")) < list.indexOfChild(rowOf(list, "睡前读一首诗")));
    }

    private static View rowOf(ListView list, String text) {
        View view = findText(list, text);
        // Climbs until the parent is the list itself, so the result is a direct child and
        // indexOfChild cannot give -1 for it.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }
}

/*
 * Walks from the topic tab to the category grid, and from one category cell to that category's
 * topic list. The cell is found by its label text with findText, then its parents are climbed to
 * the view with id itemView, which is the view clicked. The next screen must be
 * TopicCategoryActivity, showing a topic of that category while a known topic from another
 * category is absent.
 */
package cc.raltanix.app.ui.topic;

import static cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2Test.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
import cc.raltanix.app.ui.topic.topiclist.TopicCategoryActivity;
import server.StandInServer;

/** TP2 and TP3: the category grid from the topic tab, and a category's topic list. */
@RunWith(RobolectricTestRunner.class)
public class TopicCateActivityTest {
    /**
     * Started before and stopped after each test; the categories and topics come from its seeded
     * Store.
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

    @Test
    public void categoryCellOpensTheTopicsOfThatCategoryOnly() throws Exception {
        // Reuses the topic-tab helper of CommunityTopicFindFragment2Test to reach the grid's entry
        // point.
        CommunityMainActivity main = CommunityTopicFindFragment2Test.openTopicTab();
        main.findViewById(R.id.topic_find_tv_categories).performClick();
        final TopicCateActivity grid = Robolectric.buildActivity(TopicCateActivity.class,
                AppTestSupport.nextStarted(main)).setup().get();
        // The grid fills from the server, so the label is waited for before it is looked up again.
        assertTrue(AppTestSupport.waitFor(() -> findText(grid.getWindow().getDecorView(), "生活") != null));
        View cell = findText(grid.getWindow().getDecorView(), "生活");
        // Climbs from the label to the enclosing item view. If no ancestor had that id, the cast
        // would fail once the parents run out of Views.
        while (cell.getId() != R.id.itemView) {
            cell = (View) cell.getParent();
        }
        cell.performClick();

        // The cell's click must start TopicCategoryActivity, checked by component name before the
        // screen is built.
        Intent next = AppTestSupport.nextStarted(grid);
        assertEquals(TopicCategoryActivity.class.getName(), next.getComponent().getClassName());
        final TopicCategoryActivity list = Robolectric.buildActivity(TopicCategoryActivity.class, next).setup().get();
        // Waiting for a topic of the chosen category first means the absence check runs on a
        // loaded list, not an empty one.
        assertTrue(AppTestSupport.waitFor(() -> findText(list.getWindow().getDecorView(), "我的城市") != null));
        assertNull(findText(list.getWindow().getDecorView(), "睡前读一首诗"));
    }
}

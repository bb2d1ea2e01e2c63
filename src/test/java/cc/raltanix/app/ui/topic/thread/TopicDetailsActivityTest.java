/*
 * Tests topic 1's page through the screens a user passes. A row on the topic tab opens the page, a
 * ViewPager holds its newest and hot lists, and a title-bar button follows or unfollows the topic.
 * openFromTopicTab is shared with the info page test and returns only once both list pages show
 * THREAD. followsOnServer asks the server for is_follow, so a follow is checked apart from the UI.
 * A logged-out follow press leads to the login screen, and the find tab's essence icon opens the
 * page with a single essence-sorted list.
 */
package cc.raltanix.app.ui.topic.thread;

import static cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2Test.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicReference;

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
import cc.raltanix.app.models.TopicAndThreadFindListReturn.TopicAndThreadFindListData;
import cc.raltanix.app.models.TopicInformationReturn;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.network.com.TopicCom;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2Test;
import cc.raltanix.app.view.pullrefresh.PullToRefreshDeleteListView;
import post.ui.activity.PostActivity;
import server.StandInServer;

/** TP1: a topic's page, its newest / hot / essence lists and its follow button. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailsActivityTest {
    /**
     * A thread the page's lists show; the tests use it to tell that the lists have loaded and to
     * compare row order.
     */
    private static final String THREAD = "床前明月光，疑是地上霜。";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page of topic 1, opened from its row on the topic tab, its newest and hot lists loaded (logged in). */
    public static TopicDetailsActivity openFromTopicTab() throws Exception {
        CommunityMainActivity main = CommunityTopicFindFragment2Test.openTopicTab();
        View topic = findText(main.getWindow().getDecorView(), "睡前读一首诗");
        ((View) topic.getParent().getParent()).performClick();
        final TopicDetailsActivity page = Robolectric.buildActivity(TopicDetailsActivity.class,
                AppTestSupport.nextStarted(main)).setup().get();
        // Each list's answer sets the page's follow state, the offscreen hot list's too: wait for both.
        final ViewPager lists = (ViewPager) page.findViewById(R.id.vp_topic);
        // Two children means the pager has built the newest page and its offscreen neighbour, the
        // hot page; each must show THREAD before the page is returned.
        assertTrue(AppTestSupport.waitFor(() -> lists.getChildCount() == 2
                && findText(lists.getChildAt(0), THREAD) != null && findText(lists.getChildAt(1), THREAD) != null));
        return page;
    }

    private static boolean followsOnServer(Object tag) throws Exception {
        final AtomicReference<TopicInformationReturn> answer = new AtomicReference<TopicInformationReturn>();
        // The callback only stores the answer, so the poll below can see it.
        TopicCom.getTopicInfo(tag, "1", response -> answer.set(response), null);
        assertTrue(AppTestSupport.waitFor(() -> answer.get() != null));
        // Only the string "1" counts as following; any other value, null included, reads as not
        // following.
        return "1".equals(answer.get().getData().getIs_follow());
    }

    @Test
    public void newestAndHotPagesListTheTopicsThreadsInTheirOrder() throws Exception {
        AppTestSupport.logIn("13800000002", "reader123");
        final AtomicReference<Object> created = new AtomicReference<Object>();
        // The thread is created before the page opens, so the newest list the page loads already
        // holds it above THREAD.
        ThreadCom.createThread(this, "1", "a newer thread", null, response -> created.set(response), null);
        assertTrue(AppTestSupport.waitFor(() -> created.get() != null));

        final TopicDetailsActivity page = openFromTopicTab();
        // The test takes the fragment manager's first fragment as the newest list and the second
        // as the hot list.
        TopicDetailsFragment2 newest = (TopicDetailsFragment2) page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(above(newest.getView(), "a newer thread", THREAD));

        ((ViewPager) page.findViewById(R.id.vp_topic)).setCurrentItem(1);
        final TopicDetailsFragment2 hot = (TopicDetailsFragment2) page.getSupportFragmentManager().getFragments().get(1);
        // above needs both rows to be found, so the new thread must appear in the hot list before
        // the order is compared.
        assertTrue(AppTestSupport.waitFor(() -> findText(hot.getView(), "a newer thread") != null));
        // The liked thread leads the hot list.
        assertTrue(above(hot.getView(), THREAD, "a newer thread"));

        // The topic's category, answered after the lists, allows posting: the send bar opens the post screen.
        assertTrue(AppTestSupport.waitFor(() -> page.findViewById(R.id.ly_content).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.rl_sendbar).performClick();
        // nextStarted gives the intent the page started; only its target class is checked, not the
        // post screen itself.
        assertEquals(PostActivity.class.getName(), AppTestSupport.nextStarted(page).getComponent().getClassName());
    }

    /** Whether the row showing the first text is above the one showing the second. */
    private static boolean above(View list, String first, String second) {
        int[] firstAt = new int[2];
        int[] secondAt = new int[2];
        findText(list, first).getLocationOnScreen(firstAt);
        findText(list, second).getLocationOnScreen(secondAt);
        // Rows are compared by their screen y, and a smaller y is nearer the top: with the first
        // row at y 200 and the second at 320, the result is true.
        return firstAt[1] < secondAt[1];
    }

    @Test
    public void titleBarButtonFollowsThenUnfollowsTheTopic() throws Exception {
        AppTestSupport.logIn("13800000002", "reader123");
        TopicDetailsActivity page = openFromTopicTab();
        // The same button follows when the topic is unfollowed and unfollows when it is followed,
        // as the two toasts show.
        page.getSecondRightButton().performClick();
        assertTrue(AppTestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        // The toast shows only the UI's side; the server's own is_follow is read back to confirm.
        assertTrue(followsOnServer(page));

        page.getSecondRightButton().performClick();
        assertTrue(AppTestSupport.waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(followsOnServer(page));
    }

    @Test
    public void loggedOutFollowAsksForTheLoginFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // There is no logIn call here, so the page opens logged out; launch gets the application
        // context, so the started intent is taken from the application's shadow.
        TopicDetailsActivity.launch(app, "1", "睡前读一首诗");
        TopicDetailsActivity page = Robolectric.buildActivity(TopicDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        page.getSecondRightButton().performClick();
        // The follow press starts the login screen instead of sending a follow.
        Intent next = AppTestSupport.nextStarted(page);
        assertEquals(login.ui.activity.ToLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void essenceIconOnTheFindTabOpensTheEssenceListAlone() throws Exception {
        AppTestSupport.logIn("13800000002", "reader123");
        CommunityMainActivity main = CommunityTopicFindFragment2Test.openTopicTab();
        main.findViewById(R.id.community_main_tab_rdoBtn_find).performClick();
        // The find tab's list view exists only once that tab's content is attached, so its
        // presence is polled for before it is read.
        assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.community_topic_details_pulltorefreshlistview) != null));
        final ListView list = ((PullToRefreshDeleteListView) main.findViewById(R.id.community_topic_details_pulltorefreshlistview))
                .getRefreshableView();
        assertTrue(AppTestSupport.waitFor(() -> essenceRow(list) >= 0));
        // Scrolls the essence row into view, since shownWithId looks only at views that are shown.
        list.setSelection(essenceRow(list));
        final AtomicReference<View> essence = new AtomicReference<View>();
        // The search is redone on every poll because the list may rebuild its row views while it
        // lays out the new selection.
        assertTrue(AppTestSupport.waitFor(() -> {
            essence.set(shownWithId(list, R.id.person_friend_comments_list_img_essence));
            return essence.get() != null;
        }));
        essence.get().performClick();
        Intent next = AppTestSupport.nextStarted(main);
        final TopicDetailsActivity page = Robolectric.buildActivity(TopicDetailsActivity.class, next).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> findText(page.getWindow().getDecorView(), THREAD) != null));
        // One list, no newest/hot tabs.
        assertEquals(View.GONE, page.findViewById(R.id.ly_nav).getVisibility());
        assertEquals("ess", page.getCurrentFragment().getSortType());

        // Here the list follows the topic for the title bar's button.
        page.getSecondRightButton().performClick();
        assertTrue(AppTestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(followsOnServer(page));
    }

    /** The find list's position of the first essence thread, or -1. */
    private static int essenceRow(ListView list) {
        // The adapter is checked on each pass; with no adapter, or no item of type "Creamthread",
        // the loop ends and -1 is returned.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TopicAndThreadFindListData && "Creamthread".equals(((TopicAndThreadFindListData) item).getType())) {
                return i;
            }
        }
        return -1;
    }

    private static View shownWithId(View view, int id) {
        // Depth-first with the parent before its children, so the first match in that order wins;
        // isShown excludes views hidden themselves or under a hidden ancestor.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = shownWithId(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

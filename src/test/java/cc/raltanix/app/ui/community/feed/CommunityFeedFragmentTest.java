package cc.raltanix.app.ui.community.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.community.feed.recommend.RecommendFollowDailogActivity;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import server.StandInServer;
import server.Store;

/** The friends tab: the feed of the user and whom they follow, and the accounts it recommends. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedFragmentTest {
    /**
     * Reassigned in setUp before each test and stopped in tearDown; user() and the tests read its
     * Store to check what the app sent.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search in child order that returns the first ListView met, or null; the refresh
     * view wraps the list, so the list itself is searched for.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when the view or any descendant is a TextView whose text equals the given string
     * exactly; a partial match does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean listShows(ListView list, String text) {
        // The adapter is checked for null on every pass, so the loop yields false before the feed
        // has an adapter, and waitFor keeps polling.
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getCount(); position++) {
            // Each row is built fresh with no convertView, so rows not yet laid out on screen are
            // still checked, unlike card(), which reads only attached children.
            if (shows(list.getAdapter().getView(position, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /** The card on screen that shows the given text; null when none does. */
    private static View card(ListView list, String text) {
        // Only children the list has laid out are searched; callers dereference the result
        // directly, so a card that is off screen fails with a null pointer rather than a clear
        // assertion.
        for (int index = 0; index < list.getChildCount(); index++) {
            if (shows(list.getChildAt(index), text)) {
                return list.getChildAt(index);
            }
        }
        return null;
    }

    /** Taps the entry with the given label in the menu the card's arrow opens. */
    private static void chooseInCardMenu(ListView list, String text, int label) throws Exception {
        // Clearing the shadow's record means the wait below only succeeds once the dialog opened
        // by this click appears, not one left over from an earlier call.
        ShadowDialog.reset();
        card(list, text).findViewById(R.id.img_arrow).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The label resource is resolved to its string and compared with equals against the
        // adapter items, so a menu entry matches only when its item is that same text.
        String entry = RuntimeEnvironment.getApplication().getString(label);
        for (int index = 0; index < menu.getAdapter().getCount(); index++) {
            if (entry.equals(menu.getAdapter().getItem(index))) {
                // The menu row's child view and its position share one index, which holds only
                // while every menu row is laid out.
                menu.performItemClick(menu.getChildAt(index), index, index);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /**
     * Linear scan of the store's users by mobile number; an unknown number fails the test with the
     * number as the message.
     */
    private Store.User user(String mobile) {
        for (Store.User user : server.getStore().users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        throw new AssertionError(mobile);
    }

    @Test
    public void feedShowsTheUsersThreadsAndTheRecommendedAccountsCanBeFollowed() throws Exception {
        Intent afterLogin = AppTestSupport.logIn("13800000002", "reader123");
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, afterLogin).setup().get();
        // The refresh view is created asynchronously, so its existence is polled before findList
        // walks it.
        assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.feed_list_refresh_view) != null));
        ListView list = findList(main.findViewById(R.id.feed_list_refresh_view));
        assertTrue(AppTestSupport.waitFor(() -> listShows(list, "傍晚的街口。")));

        // A first login on this device is offered the official accounts.
        Intent recommend = AppTestSupport.nextStarted(main);
        // The first started activity after login must be the recommendation dialog; it is then
        // built separately, because Robolectric does not launch started activities itself.
        assertEquals(RecommendFollowDailogActivity.class.getName(), recommend.getComponent().getClassName());
        RecommendFollowDailogActivity dialog = Robolectric.buildActivity(RecommendFollowDailogActivity.class, recommend).setup().get();
        dialog.findViewById(R.id.recommend_follow_all).performClick();
        // user() is re-evaluated on each poll, so the check sees the reader's follows list once
        // the server has applied the follow-all request.
        assertTrue(AppTestSupport.waitFor(() -> user("13800000002").follows.contains(user("13800000001").id)));
    }

    /** Logs the reader in and opens the main screen, once its feed shows the reader's card. */
    private static CommunityMainActivity openFeedAsReader() throws Exception {
        Intent afterLogin = AppTestSupport.logIn("13800000002", "reader123");
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, afterLogin).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.feed_list_refresh_view) != null));
        ListView list = findList(main.findViewById(R.id.feed_list_refresh_view));
        assertTrue(AppTestSupport.waitFor(() -> card(list, "傍晚的街口。") != null));
        return main;
    }

    @Test
    public void cardShowsTheLikeAndTheFavouriteItWasGiven() throws Exception {
        ListView list = findList(openFeedAsReader().findViewById(R.id.feed_list_refresh_view));
        Store.User reader = user("13800000002");
        // Locates the seeded post by its content; get() fails the test if no such post exists.
        Store.Post post = server.getStore().posts.values().stream().filter(each -> "傍晚的街口。".equals(each.content)).findFirst().get();

        card(list, post.content).findViewById(R.id.tv_post_like).performClick();
        assertTrue(AppTestSupport.waitFor(() -> post.likers.contains(reader.id)));
        // Waiting for the network lets the like response rebind the card, so the label then shows
        // one like.
        AppTestSupport.waitForNetwork();
        assertEquals("♥ 1", ((TextView) card(list, post.content).findViewById(R.id.tv_post_like)).getText().toString());

        chooseInCardMenu(list, post.content, R.string.share_model_collect);
        // The favourite is stored under the key "thread:" followed by the post id, which both
        // checks build the same way.
        assertTrue(AppTestSupport.waitFor(() -> reader.favourites.contains("thread:" + post.id)));
        AppTestSupport.waitForNetwork();
        // Once the thread is a favourite, the same menu offers the cancel entry instead of
        // collect.
        chooseInCardMenu(list, post.content, R.string.share_model_collect_cancel);
        assertTrue(AppTestSupport.waitFor(() -> !reader.favourites.contains("thread:" + post.id)));
    }

    @Test
    public void cardsAuthorRowOpensTheThread() throws Exception {
        CommunityMainActivity main = openFeedAsReader();
        ListView list = findList(main.findViewById(R.id.feed_list_refresh_view));
        AppTestSupport.waitForNetwork();
        // The recommendation dialog started at login is cleared away, so nextStarted returns only
        // what the author-row tap starts.
        shadowOf(main).clearNextStartedActivities();

        card(list, "傍晚的街口。").findViewById(R.id.re_layout_userinfo).performClick();
        assertEquals(ThreadDetailsActivity.class.getName(), AppTestSupport.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aForwardCardDrawsAfterARebindAndOpensWithItsThreadsCounts() throws Exception {
        ListView list = findList(openFeedAsReader().findViewById(R.id.feed_list_refresh_view));
        // Forwarding the post creates a forward card, which appears only once a second main screen
        // reloads the feed.
        card(list, "傍晚的街口。").findViewById(R.id.tv_post_forward).performClick();
        AppTestSupport.waitForNetwork();
        CommunityMainActivity main = openFeedAsReader();
        ListView feed = findList(main.findViewById(R.id.feed_list_refresh_view));
        View forward = null;
        // Takes the first laid-out row that holds a tv_text_content view; the loop stops as soon
        // as forward is set.
        for (int index = 0; forward == null && index < feed.getChildCount(); index++) {
            forward = feed.getChildAt(index).findViewById(R.id.tv_text_content) != null ? feed.getChildAt(index) : null;
        }
        // Bound twice before a draw, the card's text still lets the next draw through.
        int position = feed.getPositionForView(forward);
        // The row is bound once fresh and then rebound with itself as convertView, giving two
        // binds before any draw.
        View row = feed.getAdapter().getView(position, null, feed);
        feed.getAdapter().getView(position, row, feed);
        ViewTreeObserver observer = row.findViewById(R.id.tv_text_content).getViewTreeObserver();
        observer.dispatchOnPreDraw();
        // dispatchOnPreDraw returns true when a listener cancels the draw; one cancelled pass is
        // allowed, but the second must let the draw proceed.
        assertFalse(observer.dispatchOnPreDraw());

        // Opened, the forward reloads the thread: its bar shows the thread's forward.
        shadowOf(main).clearNextStartedActivities();
        forward.findViewById(R.id.tv_text_content).performClick();
        ThreadDetailsActivity details = Robolectric.buildActivity(ThreadDetailsActivity.class,
                AppTestSupport.nextStarted(main)).setup().get();
        // After one forward, the thread screen's bar must read the forward label followed by " 1".
        String forwarded = RuntimeEnvironment.getApplication().getString(R.string.common_forward) + " 1";
        assertTrue(AppTestSupport.waitFor(() -> forwarded.equals(
                ((TextView) details.findViewById(R.id.tv_post_forward)).getText().toString())));
    }
}

/*
 * Tests the main screen's find tab against the test server's seed data, logged in as the editor.
 * The heart, follow, favourite, block, report, delete and topic-follow actions are each checked on
 * the server's store, not only on screen. setUp clears the tab's static thread cache, opens the
 * main screen, switches to the find tab and waits until its list holds more than three entries.
 * Rows are found by their text, by asking the adapter for a freshly built view at each position,
 * so every check reflects the adapter's current data.
 */
package cc.raltanix.app.ui.community.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import server.StandInServer;
import server.Store;

/** The "find" tab of the main screen: topics and threads from the server, and what a row offers. */
@RunWith(RobolectricTestRunner.class)
public class CommunityBoxFragmentTest {
    private StandInServer server;
    /**
     * The ListView inside the find tab's pull-to-refresh view, found once in setUp.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The find list outlives the main screen in static fields: each test starts from the server's.
        CommunityBoxFragment.clearThreads();
        // The official account, so the reader's threads are someone else's.
        Intent afterLogin = AppTestSupport.logIn("13800000001", "editor123");
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, afterLogin).setup().get();
        main.findViewById(R.id.community_main_tab_rdoBtn_find).performClick();
        // The pull-to-refresh view exists only once the find page has built its layout, so it is
        // polled for before the inner ListView is searched.
        assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.community_topic_details_pulltorefreshlistview) != null));
        list = findList(main.findViewById(R.id.community_topic_details_pulltorefreshlistview));
        // The tests below look up several seed rows, so setUp waits until the adapter has more
        // than three entries.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 3));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search of the view tree: returns the view itself if it is a ListView, otherwise
     * the first ListView among its descendants in child order, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row showing the given text, as the list lays it out; null if none does. */
    private View findRow(String text) {
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            // Each row is built anew without a recycled view, and the tests click these built
            // copies, relying on the listeners the adapter sets on them.
            View row = list.getAdapter().getView(position, null, list);
            if (im.ui.activity.ChatTestDevice.findText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /**
     * Like findRow, but fails with an AssertionError naming the text when no row shows it.
     */
    private View row(String text) {
        View row = findRow(text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        return row;
    }

    /**
     * Reads the user straight from the server's store on each call, so conditions polled through
     * it see the latest state; fails naming the mobile number if there is no such user.
     */
    private Store.User user(String mobile) {
        for (Store.User user : server.getStore().users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        throw new AssertionError(mobile);
    }

    /**
     * Finds the stored post by its exact content, or fails naming that content.
     */
    private Store.Post post(String content) {
        for (Store.Post post : server.getStore().posts.values()) {
            if (content.equals(post.content)) {
                return post;
            }
        }
        throw new AssertionError(content);
    }

    @Test
    public void findTabListsTheServersThreadsAndFeaturedTopics() throws Exception {
        // Each lookup fails if its text is missing, so these four lookups are the whole check:
        // threads and featured topics from the seed data.
        row("傍晚的街口。");
        row("床前明月光，疑是地上霜。");
        row("睡前读一首诗");
        row("我的城市");
    }

    @Test
    public void heartLikesAThreadAndFollowFollowsItsAuthor() throws Exception {
        View thread = row("傍晚的街口。");
        thread.findViewById(R.id.topic_find_tv_heart).performClick();
        // The liker recorded on the post must be the editor, the account that is logged in.
        assertTrue(AppTestSupport.waitFor(() -> post("傍晚的街口。").likers.contains(user("13800000001").id)));

        thread.findViewById(R.id.person_friend_comments_list_img_follow).performClick();
        // Following the thread's author must add the reader to the editor's follows.
        assertTrue(AppTestSupport.waitFor(() -> user("13800000001").follows.contains(user("13800000002").id)));
    }

    @Test
    public void secondHeartUnlikesAndMoreSheetUnfavourites() throws Exception {
        Store.Post post = post("傍晚的街口。");
        String editor = user("13800000001").id;
        // The row's heart text before the first tap; a like followed by an unlike must restore it
        // exactly.
        String hearts = ((TextView) row(post.content).findViewById(R.id.topic_find_tv_heart)).getText().toString();
        row(post.content).findViewById(R.id.topic_find_tv_heart).performClick();
        assertTrue(AppTestSupport.waitFor(() -> post.likers.contains(editor)));
        // waitForNetwork lets the like's request finish before the unlike tap is made.
        AppTestSupport.waitForNetwork();
        row(post.content).findViewById(R.id.topic_find_tv_heart).performClick();
        assertTrue(AppTestSupport.waitFor(() -> !post.likers.contains(editor)));
        AppTestSupport.waitForNetwork();
        // The row is rebuilt from the adapter here, so the comparison uses the text the current
        // data gives.
        assertEquals(hearts, ((TextView) row(post.content).findViewById(R.id.topic_find_tv_heart)).getText().toString());

        chooseInMoreSheet(post.content, "收藏");
        // Favourites are stored as "thread:" plus the post id, the form checked here and in the
        // unfavourite step.
        assertTrue(AppTestSupport.waitFor(() -> user("13800000001").favourites.contains("thread:" + post.id)));
        AppTestSupport.waitForNetwork();
        // A second opening of the same sheet must now offer the unfavourite entry, which takes the
        // key back out.
        chooseInMoreSheet(post.content, "取消收藏");
        assertTrue(AppTestSupport.waitFor(() -> !user("13800000001").favourites.contains("thread:" + post.id)));
    }

    /** Taps the entry with the given text in the sheet the row's arrow opens. */
    private void chooseInMoreSheet(String rowText, String entry) {
        row(rowText).findViewById(R.id.person_friend_comments_list_img_arrow).performClick();
        // The sheet is a popup, so the entry is tapped by its text in the latest popup window.
        AppTestSupport.clickInLatestPopup(entry);
    }

    @Test
    public void moreSheetFavouritesAndBlocksAThread() throws Exception {
        Store.Post post = post("今天读完了《边城》，翠翠还在渡口等。");
        // The favourite is checked before the block, since both actions go through the same sheet
        // of the same post.
        chooseInMoreSheet(post.content, "收藏");
        assertTrue(AppTestSupport.waitFor(() -> user("13800000001").favourites.contains("thread:" + post.id)));
        chooseInMoreSheet(post.content, "屏蔽");
        assertTrue(AppTestSupport.waitFor(() -> user("13800000001").blockedPosts.contains(post.id)));
    }

    @Test
    public void moreSheetReportsAnotherUsersThread() throws Exception {
        Store.Post post = post("傍晚的街口。");
        chooseInMoreSheet(post.content, "举报");
        // The report must name the post, the thread type "th", the editor as reporter, and the
        // reader, who wrote the post, as its target.
        assertTrue(AppTestSupport.waitFor(() -> server.getStore().reports.stream().anyMatch(report -> report.postId == post.id
                && "th".equals(report.type) && report.reporterId.equals(user("13800000001").id)
                && report.targetUserId.equals(user("13800000002").id))));
    }

    @Test
    public void longPressOffersAnotherUsersPostMenuAndDeleteRemovesOnesOwnThread() throws Exception {
        // On another user's post, the long-press menu's third entry must be the forward action.
        row("傍晚的街口。").performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_forward),
                menu.getListView().getAdapter().getItem(2).toString());

        // This post is the editor's own, so its row has a delete button; confirming with the
        // dialog's positive button must mark the post deleted on the server and drop its row from
        // the list.
        Store.Post own = post("床前明月光，疑是地上霜。");
        row(own.content).findViewById(R.id.topic_find_tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.waitFor(() -> own.deleted && findRow(own.content) == null));
    }

    @Test
    public void longPressOnATopicFollowsIt() throws Exception {
        // The long-click listener takes a position, so the topic's position is found by its text
        // first.
        int position = 0;
        while (im.ui.activity.ChatTestDevice.findText(list.getAdapter().getView(position, null, list), "睡前读一首诗") == null) {
            position++;
        }
        // The list's own long-click listener is called directly with that position and a null
        // view; its first menu entry must be the follow-topic action.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.views_follow_topic),
                dialog.getListView().getAdapter().getItem(0).toString());
        shadowOf(dialog).clickOnItem(0);
        // Topic "1" is the topic whose followers must now include the editor.
        assertTrue(AppTestSupport.waitFor(() -> server.getStore().topics.get("1").followers.contains(user("13800000001").id)));
    }
}

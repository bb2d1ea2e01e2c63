/*
 * Tests the thread details screen end to end and provides static helpers, several of them public.
 * postThread logs a user in and creates a thread in topic 2 through ThreadCom, and threadInfo
 * reads a thread's state back the same way. openThread opens topic 2's page, waits for the
 * thread's row in its "new" list and taps that row's comment count. openMenu, menuHas and choose
 * work the title bar's menu dialog. Each test posts its own thread, then checks comments, likes,
 * favourites, forwards, deletion, reporting and the author link against what the server reports
 * afterwards.
 */
package cc.raltanix.app.ui.topic.comment;

import static cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2Test.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import java.util.concurrent.atomic.AtomicReference;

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
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.network.bean.ThreadInfoBean;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.ui.topic.thread.TopicThreadListFragment;
import server.StandInServer;

/** A thread opened from its topic's list: its post, likers, comments, bottom bar and menu. */
@RunWith(RobolectricTestRunner.class)
public class ThreadDetailsActivityTest {
    /**
     * No one is logged in by setUp; each test logs in through postThread or AppTestSupport.logIn.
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

    /** Logs the user in and posts a thread in topic 2 through the app's thread API; answers its id. */
    public static String postThread(String mobile, String password, String text) throws Exception {
        AppTestSupport.logIn(mobile, password);
        final AtomicReference<ActionReturn<PostFeedBean.PostDataBean>> answer = new AtomicReference<>();
        // Topic "2" is the one openTopic opens, so the new thread appears in that topic's list.
        // The reply arrives through answer::set.
        ThreadCom.createThread(RuntimeEnvironment.getApplication(), "2", text, null, answer::set, null);
        // Blocks until the callback has run, since the request completes off the test thread.
        assertTrue(AppTestSupport.waitFor(() -> answer.get() != null));
        // The thread's id is dug out of the reply's data. Any missing level in this chain throws
        // NullPointerException.
        return answer.get().getData().getResult_data().getInfo().getId();
    }

    public static ThreadInfoBean threadInfo(String threadId) throws Exception {
        final AtomicReference<ThreadInfoBean> answer = new AtomicReference<>();
        // Same callback-and-wait pattern. Tests use it to read heart and is_fav from the server,
        // not from the screen.
        ThreadCom.getThreadInfo(RuntimeEnvironment.getApplication(), threadId, answer::set, null);
        assertTrue(AppTestSupport.waitFor(() -> answer.get() != null));
        return answer.get();
    }

    /** The row of the thread with this text in the topic page's newest list; null when it doesn't show it. */
    public static View topicRow(TopicDetailsActivity topic, String text) {
        View content = null;
        for (android.support.v4.app.Fragment page : topic.getSupportFragmentManager().getFragments()) {
            // Only the fragment sorted "new" is searched. If several matched, the last one's
            // result would stand, and content stays null when none shows the text.
            if (page instanceof TopicThreadListFragment && "new".equals(((TopicThreadListFragment) page).getSortType())) {
                content = findText(page.getView(), text);
            }
        }
        // Climbs from the text view to the child directly under the ListView, which is the whole
        // row. A null start stays null.
        while (content != null && !(content.getParent() instanceof ListView)) {
            content = (View) content.getParent();
        }
        return content;
    }

    public static TopicDetailsActivity openTopic() {
        // "2" matches the topic that postThread posts into.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class)
                .putExtra("topic_id", "2").putExtra("topic_name", "今天读了什么书");
        return Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup().get();
    }

    /** Opens the thread from its topic's list, as tapping the row's comment count does. */
    static ThreadDetailsActivity openThread(TopicDetailsActivity topic, final String text) throws Exception {
        // The row only appears once the list has loaded, so it is waited for and then looked up
        // again.
        assertTrue(AppTestSupport.waitFor(() -> topicRow(topic, text) != null));
        // Tapping the row's comment count is what starts the details screen.
        topicRow(topic, text).findViewById(R.id.topic_find_tv_comment).performClick();
        final ThreadDetailsActivity details = Robolectric.buildActivity(ThreadDetailsActivity.class,
                AppTestSupport.nextStarted(topic)).setup().get();
        // Waits for the post text, so callers get a screen that has loaded its thread.
        assertTrue(AppTestSupport.waitFor(() -> findText(details.getWindow().getDecorView(), text) != null));
        return details;
    }

    /**
     * Builds a new topic page on every call, so the thread is reloaded from the server. Tests use
     * this to check what was saved.
     */
    public static ThreadDetailsActivity openThread(String text) throws Exception {
        return openThread(openTopic(), text);
    }

    /** Opens the page's "···" menu; answers its entries. */
    static AlertDialog openMenu(ThreadDetailsActivity details) throws Exception {
        // Cleared so the latest dialog can only be the one this click opens, not one left from an
        // earlier call.
        ShadowDialog.reset();
        details.findViewById(R.id.base_titlebar_right).performClick();
        // If no dialog shows in time, getLatestDialog answers null and that null is returned.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static boolean menuHas(AlertDialog menu, int label) {
        ListView list = menu.getListView();
        for (int index = 0; index < list.getAdapter().getCount(); index++) {
            // Items are compared to the resolved label string, so a match needs the adapter's
            // items to be the label text itself.
            if (RuntimeEnvironment.getApplication().getString(label).equals(list.getAdapter().getItem(index))) {
                return true;
            }
        }
        return false;
    }

    public static void choose(ThreadDetailsActivity details, int label) throws Exception {
        AlertDialog menu = openMenu(details);
        ListView list = menu.getListView();
        for (int index = 0; index < list.getAdapter().getCount(); index++) {
            if (RuntimeEnvironment.getApplication().getString(label).equals(list.getAdapter().getItem(index))) {
                // The click targets the entry's child view, with the index used as both position
                // and id.
                list.performItemClick(list.getChildAt(index), index, index);
                // Waits for the menu to close, so the caller's next step sees the effect of the
                // choice.
                AppTestSupport.waitFor(() -> !menu.isShowing());
                return;
            }
        }
        // Reached only when no entry matches the label, which fails the test with the missing
        // label's text.
        throw new AssertionError("no menu entry " + RuntimeEnvironment.getApplication().getString(label));
    }

    @Test
    public void commentIsListedUnderTheThread() throws Exception {
        postThread("13800000002", "reader123", "读完了一本诗集");
        final ThreadDetailsActivity details = openThread("读完了一本诗集");
        ((EditText) details.findViewById(R.id.et_thread_comment)).setText("哪一本？");
        // Sending must show the comment on the same screen, without reopening it.
        details.findViewById(R.id.tv_thread_send).performClick();
        assertTrue(AppTestSupport.waitFor(() -> findText(details.getWindow().getDecorView(), "哪一本？") != null));

        // Opened again, the comment comes from the server's comment list.
        final ThreadDetailsActivity again = openThread("读完了一本诗集");
        // A fresh screen can only show the comment if the server stored it.
        assertTrue(AppTestSupport.waitFor(() -> findText(again.getWindow().getDecorView(), "哪一本？") != null));
    }

    @Test
    public void likeAndUnlikeShowInTheLikersStrip() throws Exception {
        final String threadId = postThread("13800000002", "reader123", "今晚的月亮");
        ThreadDetailsActivity details = openThread("今晚的月亮");
        details.findViewById(R.id.tv_post_like).performClick();
        // A heart of "1" on the server counts the reader's like.
        assertTrue(AppTestSupport.waitFor(() -> "1".equals(threadInfo(threadId).getData().getInfo().getHeart())));
        final ThreadDetailsActivity liked = openThread("今晚的月亮");
        // The strip comes with the thread's info, after the post itself shows.
        assertTrue(AppTestSupport.waitFor(() -> liked.findViewById(R.id.headview_likes_container) != null
                && ((ViewGroup) liked.findViewById(R.id.headview_likes_container)).getChildCount() == 1));
        // The like button's text must be the filled heart with count 1 on the reopened screen.
        assertEquals("♥ 1", ((TextView) liked.findViewById(R.id.tv_post_like)).getText().toString());
        // The strip opens the likers' list, which names the reader.
        liked.findViewById(R.id.headview_likes_container).performClick();
        // Built from the intent that clicking the likers strip started.
        final TopicCommentLikersActivity likers = Robolectric.buildActivity(TopicCommentLikersActivity.class,
                AppTestSupport.nextStarted(liked)).setup().get();
        // The likers list must name the reader.
        assertTrue(AppTestSupport.waitFor(() -> findText(likers.getWindow().getDecorView(), "夜读者") != null));

        // A second tap on the like button undoes the like.
        liked.findViewById(R.id.tv_post_like).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "0".equals(threadInfo(threadId).getData().getInfo().getHeart())));
        ThreadDetailsActivity unliked = openThread("今晚的月亮");
        // Reopened from the server, the button must show the empty heart and 0.
        assertEquals("♡ 0", ((TextView) unliked.findViewById(R.id.tv_post_like)).getText().toString());
    }

    @Test
    public void favouriteAndUnfavouriteFromTheMenu() throws Exception {
        final String threadId = postThread("13800000002", "reader123", "收藏这一句");
        final ThreadDetailsActivity details = openThread("收藏这一句");
        // choose opens the menu itself and taps the collect entry.
        choose(details, R.string.share_model_collect);
        assertTrue(AppTestSupport.waitFor(() -> "1".equals(threadInfo(threadId).getData().getInfo().getIs_fav())));
        // openMenu runs inside the wait, so each poll opens a new dialog until the menu offers
        // cancel instead of collect.
        assertTrue(AppTestSupport.waitFor(() -> menuHas(openMenu(details), R.string.share_model_collect_cancel)));
        // Dismissed so the next choose starts with no dialog open.
        ShadowDialog.getLatestDialog().dismiss();

        choose(details, R.string.share_model_collect_cancel);
        // Anything but "1" counts as no longer a favourite.
        assertTrue(AppTestSupport.waitFor(() -> !"1".equals(threadInfo(threadId).getData().getInfo().getIs_fav())));
        assertTrue(AppTestSupport.waitFor(() -> menuHas(openMenu(details), R.string.share_model_collect)));
    }

    @Test
    public void forwardCountsOnTheThread() throws Exception {
        postThread("13800000002", "reader123", "转给大家看看");
        ThreadDetailsActivity details = openThread("转给大家看看");
        details.findViewById(R.id.tv_post_forward).performClick();
        // The expected text joins the forward label and the count with a space.
        String forwarded = RuntimeEnvironment.getApplication().getString(R.string.common_forward) + " 1";
        // Checked without waiting, so the count must update on the click itself.
        assertEquals(forwarded, ((TextView) details.findViewById(R.id.tv_post_forward)).getText().toString());
        final ThreadDetailsActivity again = openThread("转给大家看看");
        assertTrue(AppTestSupport.waitFor(() -> findText(again.getWindow().getDecorView(), forwarded) != null));
    }

    @Test
    public void ownThreadIsDeletedFromTheMenu() throws Exception {
        postThread("13800000002", "reader123", "写错了，删掉");
        TopicDetailsActivity topic = openTopic();
        final ThreadDetailsActivity details = openThread(topic, "写错了，删掉");
        // On the user's own thread the menu must not offer report.
        assertFalse(menuHas(openMenu(details), R.string.common_report));
        ShadowDialog.getLatestDialog().dismiss();
        choose(details, R.string.thread_menu_delete);
        // Deleting asks first.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the deletion closes the details screen.
        assertTrue(AppTestSupport.waitFor(() -> details.isFinishing()));
        // The list it was opened from drops the row, and so does the server.
        assertTrue(AppTestSupport.waitFor(() -> topicRow(topic, "写错了，删掉") == null));
        // A new topic page reloads from the server, to show the thread is gone there too.
        TopicDetailsActivity reopened = openTopic();
        // Waiting for a seeded thread shows the list has loaded, so the absence check below is
        // meaningful.
        AppTestSupport.waitFor(() -> topicRow(reopened, "今天读完了《边城》，翠翠还在渡口等。") != null);
        assertEquals(null, topicRow(reopened, "写错了，删掉"));
    }

    @Test
    public void anotherUsersThreadIsReportedFromTheMenu() throws Exception {
        // Posted as the editor, then the reader logs in, so the thread belongs to another user.
        postThread("13800000001", "editor123", "编辑的一首诗");
        AppTestSupport.logIn("13800000002", "reader123");
        final ThreadDetailsActivity details = openThread("编辑的一首诗");
        // Another user's thread offers no delete entry.
        assertFalse(menuHas(openMenu(details), R.string.thread_menu_delete));
        ShadowDialog.getLatestDialog().dismiss();
        choose(details, R.string.common_report);
        // Reporting closes the screen, and the reported thread must no longer be listed for the
        // reader.
        assertTrue(AppTestSupport.waitFor(() -> details.isFinishing()));
        TopicDetailsActivity reopened = openTopic();
        AppTestSupport.waitFor(() -> topicRow(reopened, "今天读完了《边城》，翠翠还在渡口等。") != null);
        assertEquals(null, topicRow(reopened, "编辑的一首诗"));
    }

    @Test
    public void tappingTheAuthorOpensTheProfile() throws Exception {
        postThread("13800000001", "editor123", "编辑的签名");
        AppTestSupport.logIn("13800000002", "reader123");
        ThreadDetailsActivity details = openThread("编辑的签名");
        // Tapping the author's avatar must start PersonMainActivity.
        details.findViewById(R.id.img_avatar).performClick();
        Intent next = AppTestSupport.nextStarted(details);
        assertEquals(cc.raltanix.app.ui.person.PersonMainActivity.class.getName(), next.getComponent().getClassName());
    }
}

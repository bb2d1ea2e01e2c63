/*
 * Drives UriUtils.handleUri with one link at a time from a plain Activity, then checks what that
 * produced: the intent it started, the popup it showed or the toast it raised. setUp starts a
 * server before building the activity, and tearDown stops it, so each test runs against its own
 * server state. The update test changes that state between two calls so it can see both outcomes:
 * the app is already newest, or a newer package is downloaded.
 */
package cc.raltanix.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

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
import cc.raltanix.app.ui.common.CommonWebView;
import cc.raltanix.app.ui.person.PersonMainActivity;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import im.ui.activity.ChattingActivity;
import server.StandInServer;

/** The links a chat action carries, routed by UriUtils from the screen the action is on. */
@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {
    private StandInServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // A bare Activity is enough as the context, because the intents UriUtils starts from it
        // are read back from this same activity by open.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Routes the link and returns the intent it started. Only use this for links that start an
     * activity, since the next started intent is read right after.
     */
    private Intent open(String link) throws Exception {
        UriUtils.handleUri(screen, link);
        return AppTestSupport.nextStarted(screen);
    }

    @Test
    public void pageLinksOpenTheirScreens() throws Exception {
        // The target url is URL-encoded so that its own colon, slashes and dots stay one query
        // value. The check only needs the file name to reach the intent.
        Intent web = open("matchbox://web?url=" + java.net.URLEncoder.encode(server.getUrl() + "/files/seed-ad.png", "UTF-8") + "&title=读诗会");
        assertEquals(CommonWebView.class.getName(), web.getComponent().getClassName());
        assertTrue(web.toUri(0).contains("seed-ad.png"));

        // The nickname is percent-encoded UTF-8 and must arrive decoded in the convname extra. The
        // empty avatar value must not break the parse.
        Intent chat = open("matchbox://message?user_id=10002&nickname=%E5%A4%9C%E8%AF%BB%E8%80%85&avatar=&isfollow=true");
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra("other_user_or_groupid"));
        assertEquals("夜读者", chat.getStringExtra("convname"));

        Intent topic = open("matchbox://topic?topic_id=1&topic_name=%E7%9D%A1%E5%89%8D");
        assertEquals(TopicDetailsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("1", topic.getStringExtra("topic_id"));
        assertEquals("睡前", topic.getStringExtra("topic_name"));

        Intent post = open("matchbox://post?post_id=3");
        assertEquals(ThreadDetailsActivity.class.getName(), post.getComponent().getClassName());
        // This only checks that the id appears somewhere in the extras, not under which key.
        assertTrue(post.getExtras().toString().contains("3"));

        Intent user = open("matchbox://user?userid=10001&nickname=x&avatar=");
        assertEquals(PersonMainActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10001", user.getStringExtra("userid"));

        // An https link leaves the app as a plain ACTION_VIEW, with the link unchanged, query
        // included.
        Intent browser = open("https://example.org/a?b=c");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a?b=c", browser.getDataString());

        Intent market = open("matchbox://comment");
        // The comment link opens the store page of the package that runs the test, which is this
        // app's own package.
        assertEquals("market://details?id=" + screen.getPackageName(), market.getDataString());
    }

    @Test
    public void shareLinkShowsTheShareSheetAndUnknownLinksAreRefused() throws Exception {
        UriUtils.handleUri(screen, "matchbox://share?user_id=10001&nickname=a&avatar=&topic_id=1&topic_name=b&topic_info=c");
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());

        // An unknown host under the app's scheme and a foreign scheme both give the same toast.
        // The toast is reset in between so the second check cannot pass on the first toast.
        UriUtils.handleUri(screen, "matchbox://nowhere");
        assertEquals(screen.getString(R.string.common_notsupport_and_update), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        UriUtils.handleUri(screen, "ftp://example.org/file");
        assertEquals(screen.getString(R.string.common_notsupport_and_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateLinkDownloadsANewerVersionOrSaysTheAppIsNewest() throws Exception {
        UriUtils.handleUri(screen, "matchbox://update");
        // With the seeded version nothing newer is reported, so only the newest toast appears. It
        // is polled for because the answer comes from the server.
        assertTrue(AppTestSupport.waitFor(() -> screen.getString(R.string.upgrade_newest).equals(ShadowToast.getTextOfLatestToast())));

        // Setting the stored version code to 25 and pointing its url at a saved file makes the
        // second call find a newer build. It then starts an install intent typed as an Android
        // package.
        server.getStore().saveFile("update-25.apk", "new app".getBytes("UTF-8"));
        JsonObject version = server.getStore().appInfo.getAsJsonObject("version");
        version.addProperty("code", "25");
        version.addProperty("url", server.getUrl() + "/files/update-25.apk");
        UriUtils.handleUri(screen, "matchbox://update");
        Intent install = AppTestSupport.nextStarted(screen);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}

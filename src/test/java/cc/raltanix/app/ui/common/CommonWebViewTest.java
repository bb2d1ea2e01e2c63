package cc.raltanix.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.utils.UriUtils;
import server.StandInServer;

/** The in-app web page, opened by a "matchbox://web" link as a chat action carries it. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void webLinkShowsThePageWithItsTitleAndKeepsAppLinksOut() throws Exception {
        // The page address is URL-encoded into the link's url parameter so that its colon and
        // slashes stay one query value; the title is passed as it is.
        String page = server.getUrl() + "/files/seed-ad.png";
        // A plain Activity is enough as the starting screen, since it only has to record the
        // intent that handleUri starts.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        UriUtils.handleUri(chat, "matchbox://web?url=" + URLEncoder.encode(page, "UTF-8") + "&title=读诗会");
        CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, AppTestSupport.nextStarted(chat)).setup().get();

        assertEquals("读诗会", ((TextView) screen.findViewById(R.id.base_titlebar_title)).getText().toString());
        WebView web = screen.findViewById(R.id.newsDetailContent);
        // Robolectric's shadow records the last address handed to the WebView, which is how the
        // load is checked without any rendering.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Links inside the page: app:// ones are swallowed, others load in the same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://close"));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // An ordinary address goes through the same client and shows up as the new last loaded
        // address of the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.getUrl() + "/files/seed-photo.png");
        assertEquals(server.getUrl() + "/files/seed-photo.png", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sharePageOffersTheShareSheetAndCloseGoesBackToTheCommunity() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startWithShare puts a share button on the right of the title bar, whose text must match
        // the app's share string.
        CommonWebView.startWithShare(host, server.getUrl() + "/files/seed-ad.png", "读诗会", "一起读诗");
        CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, AppTestSupport.nextStarted(host)).setup().get();
        TextView share = screen.findViewById(R.id.base_titlebar_right);
        assertEquals(screen.getString(R.string.shareBtn), share.getText().toString());
        share.performClick();
        // The share sheet is a PopupWindow, found as the application's latest one.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());

        // The last argument makes the close button lead back to the community; this test never
        // logs in, which decides the screen checked below.
        CommonWebView.startBackCommunity(host, server.getUrl() + "/files/seed-ad.png", "读诗会", true);
        CommonWebView back = Robolectric.buildActivity(CommonWebView.class, AppTestSupport.nextStarted(host)).setup().get();
        back.findViewById(R.id.base_titlebar_left).performClick();
        assertTrue(back.isFinishing());
        // Logged out, the community first asks for a login.
        assertEquals(login.ui.activity.ToLoginActivity.class.getName(),
                AppTestSupport.nextStarted(back).getComponent().getClassName());
    }
}

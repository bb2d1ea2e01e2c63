/*
 * Posts a thread as the reader through ThreadDetailsActivityTest's helpers, opens it, and picks
 * share from its menu. It then taps the first platform in the panel that opens. The panel must
 * close on the tap, and the share-completed toast must appear afterwards. The server is started
 * and stopped per test.
 */
package cc.raltanix.app.view.sharepopwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivityTest;
import server.StandInServer;

/** The share panel opened from a thread's menu. */
@RunWith(RobolectricTestRunner.class)
public class SharePopwinTest {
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
    public void threadSharedToWeiboFromThePanel() throws Exception {
        ThreadDetailsActivityTest.postThread("13800000002", "reader123", "分享这首诗");
        // The thread is found again by its text, so that text should be unique on this server.
        ThreadDetailsActivity details = ThreadDetailsActivityTest.openThread("分享这首诗");
        ThreadDetailsActivityTest.choose(details, R.string.shareBtn);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        GridView platforms = (GridView) panel.getContentView().findViewById(R.id.share_gridview);
        // Five platform entries; the tap below depends on their order.
        assertEquals(5, platforms.getAdapter().getCount());
        // The first entry is Weibo.
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        // The panel closes on the tap itself, before the share has finished.
        assertFalse(panel.isShowing());
        String shared = RuntimeEnvironment.getApplication().getString(R.string.share_completed);
        // The completion toast comes later, so it is polled for.
        assertTrue(AppTestSupport.waitFor(() -> shared.equals(ShadowToast.getTextOfLatestToast())));
    }
}

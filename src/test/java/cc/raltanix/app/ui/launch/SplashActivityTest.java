/*
 * Runs SplashActivity's start under several conditions and checks which activity each start leads
 * to. The conditions are a plain start, no network with the server stopped, a launch ad that is
 * skipped or runs out, and a forced update that downloads an apk. launch builds the splash and
 * then the permission activity it starts. runUntil and next advance the main looper in step with
 * the real clock until the splash starts something. The ad tests launch twice, because the first
 * start only stores the ad.
 */
package cc.raltanix.app.ui.launch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.common.NotifyDailogActivity;
import server.StandInServer;

/** The app's start: the launcher under its Application class, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper at the pace of the real clock, so the splash's timers keep their meaning. */
    private static boolean runUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds of wall time, checked in 50 ms steps, so about 200 rounds at
        // most. On timeout it returns false rather than throwing, and the caller's assert reports
        // the failure.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return true;
            }
            // Sleeping and then idling the same 50 ms keeps looper time close to wall time.
            // Delayed posts and background network work therefore progress together.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return false;
    }

    /** Starts the splash as the launcher does and lets the permission check through. */
    private static SplashActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permission library checks through its own activity, which the system would start.
        Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, AppTestSupport.nextStarted(splash)).setup();
        return splash;
    }

    private static Intent next(SplashActivity splash) throws Exception {
        // The result of runUntil is ignored here. On timeout, getNextStartedActivity returns null,
        // and the caller fails on its assertNotNull or on getComponent.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashInitialisesAndOpensTheCommunity() throws Exception {
        Intent next = next(launch());
        assertNotNull(next);
        // Logged out, the community asks for a login first.
        assertEquals(login.ui.activity.ToLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheSplashStillGoesOn() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and stopping the server makes any
        // request fail as well. Both ways of meeting no network are in play at once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        Intent next = next(launch());
        assertEquals(login.ui.activity.ToLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchAdCountsDownAndCanBeSkipped() throws Exception {
        // The first start stores the ad of the init answer; the ad shows from the next start on.
        next(launch());
        SplashActivity splash = launch();
        assertTrue(runUntil(() -> splash.findViewById(R.id.welcome_viewstub_text_time) != null));
        TextView skip = splash.findViewById(R.id.welcome_viewstub_text_time);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.welcome_viewstub_img_ad).getVisibility());
        // The countdown text is read right after the view appears, so it still shows 3. The
        // following wait watches it drop to 2 in real time.
        assertEquals("3 跳过", skip.getText().toString());
        assertTrue(runUntil(() -> "2 跳过".equals(skip.getText().toString())));
        // The click starts the next activity at once, so the started intent is read without
        // waiting.
        skip.performClick();
        assertEquals(login.ui.activity.ToLoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchAdEndsByItselfAfterItsCountdown() throws Exception {
        // Setting millisecond to 1500 shortens the ad, and the first count shown becomes 1 instead
        // of the 3 seen in the test above.
        server.getStore().appInfo.getAsJsonObject("launch").addProperty("millisecond", "1500");
        next(launch());
        SplashActivity splash = launch();
        assertTrue(runUntil(() -> splash.findViewById(R.id.welcome_viewstub_text_time) != null));
        assertEquals("1 跳过", ((TextView) splash.findViewById(R.id.welcome_viewstub_text_time)).getText().toString());
        // Nothing has been started yet while the count shows. The splash then moves on by itself
        // within next's ten-second window, with no skip click.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals(login.ui.activity.ToLoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateHoldsTheStartAndDownloadsTheApk() throws Exception {
        // Only these exact bytes matter, so that they can be compared after the download and the
        // install.
        byte[] apk = "a new version of the app".getBytes("UTF-8");
        server.getStore().saveFile("update-25.apk", apk);
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("title", "请更新");
        upgrade.addProperty("info", "这个版本已停用");
        upgrade.addProperty("button", "下载");
        upgrade.addProperty("url", server.getUrl() + "/files/update-25.apk");
        server.getStore().appInfo.getAsJsonObject("version").add("upgrade", upgrade);

        SplashActivity splash = launch();
        Intent dialogIntent = next(splash);
        assertEquals(NotifyDailogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        // The splash goes no further while the update is due, not even after its timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        NotifyDailogActivity dialog = Robolectric.buildActivity(NotifyDailogActivity.class, dialogIntent).setup().get();
        assertEquals("这个版本已停用", ((TextView) dialog.findViewById(R.id.notify_content)).getText().toString());
        TextView action = dialog.findViewById(R.id.notify_action);
        assertEquals("下载", action.getText().toString());
        action.performClick();
        // The action button's label turning into common_install marks the end of the download, and
        // the progress text must then read 100%.
        assertTrue(runUntil(() -> dialog.getString(R.string.common_install).equals(action.getText().toString())));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.download_progress_text)).getText().toString());
        action.performClick();
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        java.io.InputStream downloaded = dialog.getContentResolver().openInputStream(install.getData());
        // The buffer is one byte longer than the apk, so a read returning exactly apk.length shows
        // that the file has no extra bytes.
        byte[] read = new byte[apk.length + 1];
        assertEquals(apk.length, downloaded.read(read));
        assertArrayEquals(apk, java.util.Arrays.copyOf(read, apk.length));
    }
}

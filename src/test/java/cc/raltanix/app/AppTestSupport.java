package cc.raltanix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import cc.raltanix.app.network.HostUtils;
import server.StandInServer;

/** Starts the server stand-in on a free port, points the app's host setting at it, and runs the main looper. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer();
        int port = server.start(0);
        HostUtils.setServerType(-1);
        HostUtils.setCustomHost("http://127.0.0.1:" + port);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_SMS,
                android.Manifest.permission.CAMERA);
        return server;
    }

    /** Logs in through the app's own phone login screen, as a user typing there would. */
    public static void logIn(String mobile, String password) throws Exception {
        login.ui.activity.LoginActivity screen = org.robolectric.Robolectric
                .buildActivity(login.ui.activity.LoginActivity.class).setup().get();
        ((android.widget.EditText) screen.findViewById(R.id.cet_phone)).setText(mobile);
        ((android.widget.EditText) screen.findViewById(R.id.cet_password)).setText(password);
        screen.findViewById(R.id.tv_login).performClick();
        if (!waitFor(() -> login.utils.LoginUtils.isLoggedIn())) {
            throw new AssertionError("login failed");
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits for the next activity the given one starts and takes it off the queue; null if none came. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}

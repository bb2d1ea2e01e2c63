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
        watchRequests();
        HostUtils.setServerType(-1);
        HostUtils.setCustomHost("http://127.0.0.1:" + port);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_SMS,
                android.Manifest.permission.CAMERA);
        // The support FileProvider caches its root folders, which Robolectric moves for each test.
        java.lang.reflect.Field fileRoots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((java.util.Map<?, ?>) fileRoots.get(null)).clear();
        return server;
    }

    /** Logs in through the app's own phone login screen, as a user typing there would; answers the screen it starts. */
    public static Intent logIn(String mobile, String password) throws Exception {
        login.ui.activity.LoginActivity screen = org.robolectric.Robolectric
                .buildActivity(login.ui.activity.LoginActivity.class).setup().get();
        ((android.widget.EditText) screen.findViewById(R.id.cet_phone)).setText(mobile);
        ((android.widget.EditText) screen.findViewById(R.id.cet_password)).setText(password);
        screen.findViewById(R.id.tv_login).performClick();
        // A user logged in before stays logged in until this login's answers are in.
        waitForNetwork();
        if (!login.utils.LoginUtils.isLoggedIn()) {
            throw new AssertionError("login failed");
        }
        // The main screen that the login starts is handed back, not left for the caller's next steps.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    private static final java.util.Set<Object> requestsInFlight = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static Object watchedQueue;

    /** Follows the app's requests from here on: queued ones until they are finished. */
    private static void watchRequests() throws Exception {
        java.lang.reflect.Field field = cc.raltanix.app.network.RequestManager.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        com.android.volley.RequestQueue queue = (com.android.volley.RequestQueue) field.get(cc.raltanix.app.network.RequestManager.getInstance());
        if (queue != watchedQueue) {
            watchedQueue = queue;
            queue.addRequestEventListener((request, event) -> {
                if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    requestsInFlight.add(request);
                } else if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    requestsInFlight.remove(request);
                }
            });
        }
        requestsInFlight.clear();
    }

    /**
     * Runs the main looper until no request of the app is in flight and every answer has been
     * handed to its listener: a screen's own first loads are done.
     */
    public static void waitForNetwork() throws Exception {
        if (!waitFor(requestsInFlight::isEmpty)) {
            throw new AssertionError("requests still in flight");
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

    /** Taps the entry showing the given text in the popup window (action sheet) shown last. */
    public static void clickInLatestPopup(String text) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        popup.getContentView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        if (!popup.isShowing() || found.isEmpty()) {
            throw new AssertionError("no popup entry " + text);
        }
        found.get(0).performClick();
    }

    /** Waits for the next activity the given one starts and takes it off the queue; null if none came. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Starts the splash with the given intent (the launcher's is empty), lets its permission check
     * through and returns the next screen's intent. The clock runs at the real pace here, so the
     * splash's 5 s timeout only cuts short an answer that is really slow.
     */
    public static Intent throughSplash(Intent launch) throws Exception {
        Activity splash = org.robolectric.Robolectric
                .buildActivity(cc.raltanix.app.ui.launch.SplashActivity.class, launch).setup().get();
        org.robolectric.Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, nextStarted(splash)).setup();
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        return shadowOf(splash).getNextStartedActivity();
    }
}

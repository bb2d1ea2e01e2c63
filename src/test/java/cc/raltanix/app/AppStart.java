/*
 * Keeps its own list of Screen entries as the activity back stack and drives each activity through
 * a Robolectric ActivityController, so launch, reuse and removeFinished make the lifecycle calls
 * and result deliveries the platform would. run starts everything, then reads one command per
 * line; commands that act on the app are followed by settle and show. settle is the heartbeat: it
 * advances the main looper to host time, then picks up started activities and services, permission
 * requests and finished screens. View lookup, tapping and back all work over windows(): the top
 * activity's decor plus the dialogs and pop-ups above it.
 */
package cc.raltanix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;

import cc.raltanix.app.network.HostUtils;
import cc.raltanix.app.ui.launch.SplashActivity;
import server.StandInServer;

/**
 * The start command (README): the server stand-in, then the app from its launcher under its
 * Application class on Robolectric, with this class playing the device: it starts the activities
 * and services the app asks for, delivers results, prints the screen and reads commands from
 * standard input. Not a test: surefire's default includes leave it out; build/start.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {AppStartPhone.Microphone.class, AppStartPhone.MediaReader.class})
public class AppStart {

    /** An activity on the screen stack, with the request it was started for, if any. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * caller and requestCode say where a result goes: removeFinished delivers this screen's
         * result to caller only when requestCode is zero or more and caller is still on the stack;
         * -1 marks a plain start.
         */
        final Screen caller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    // Bottom first; the last entry is the screen top() returns, so top() throws on an empty stack.
    private final List<Screen> stack = new ArrayList<Screen>();
    private final Application application = RuntimeEnvironment.getApplication();
    // How many of the application's shown toasts show has already printed, so each toast is
    // printed once.
    private int toastsShown;
    // Requests already answered; getLastRequestedPermission returns the latest request on every
    // step, and this set stops it being granted and reported twice.
    private final Set<ShadowActivity.PermissionsRequest> answeredPermissions = new HashSet<ShadowActivity.PermissionsRequest>();
    private final AppStartPhone phone = new AppStartPhone(application);
    private StandInServer server;

    @Test
    public void run() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // External storage reads as mounted, so app code that checks it before using files goes
        // ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = AppTestSupport.startServer();
        System.out.println("server stand-in at " + HostUtils.getHost());
        phone.setUp();
        // The launcher screen has no caller and request code -1, so it never receives a result.
        launch(new Intent(application, SplashActivity.class), null, -1);
        settleThroughSplash();
        // Half a second more lets the screen after the splash do its first work before the first
        // print.
        settle(500);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // Reads until standard input ends; blank lines are skipped, and a failing command prints
        // its exception as "! ..." while the loop goes on.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                // The app's time ran on while the device waited for this line.
                settle(0);
                // Only commands that return true, those acting on the app, get the extra 300 ms
                // and a fresh print; show, shot and release print their own output.
                if (command(line)) {
                    settle(300);
                    show();
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
        server.stop();
    }

    private boolean command(String line) throws Exception {
        // At most three parts: the command, the first argument and the rest of the line as typed,
        // so "type et_name Ann Lee" gives "type", "et_name" and "Ann Lee" with the space kept.
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                // The optional third word picks among views sharing the id; a missing argument
                // throws an index exception that run prints before reading the next line.
                tap(find(words[1], words.length > 2 ? Integer.parseInt(words[2].trim()) : 0));
                return true;
            case "tapt":
                // Takes everything after "tapt" rather than words[1], so a text with spaces is
                // searched whole.
                tap(findText(line.substring(4).trim()));
                return true;
            case "item":
                itemClick(list(words[1]), Integer.parseInt(words[2].trim()));
                return true;
            case "long":
                longPress(list(words[1]), Integer.parseInt(words[2].trim()));
                return true;
            case "swipe":
                swipe(list(words[1]), Integer.parseInt(words[2].trim()));
                return true;
            case "end":
                scrollToEnd(list(words[1]));
                return true;
            // The rest of the line, spaces kept, becomes the field's text, and with no text the
            // field is emptied; the id must name an EditText or the cast fails.
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                return true;
            case "back":
                back();
                return true;
            case "wait":
                // Runs the app for that many milliseconds of host time, stepping the looper as
                // every settle does.
                settle(Long.parseLong(words[1]));
                return true;
            case "show":
                show();
                return false;
            case "shot":
                shot(words[1]);
                return false;
            case "release":
                // The maker publishes a version: the server stand-in offers it from now on.
                com.google.gson.JsonObject version = server.getStore().appInfo.getAsJsonObject("version");
                version.addProperty("code", words[1]);
                if (words.length > 2) {
                    version.addProperty("name", words[2].trim());
                }
                System.out.println("(the server offers version " + words[1] + ")");
                return false;
            case "start":
                Intent intent = new Intent();
                intent.setClassName(application, words[1]);
                if (words.length > 2) {
                    // Each extra is KEY=VALUE, and a :int or :bool suffix types the value and is
                    // cut from the key: "count:int=3" puts the int 3 under "count", while
                    // "name=Ann" stays a string.
                    for (String pair : words[2].split("\\s+")) {
                        int equals = pair.indexOf('=');
                        String key = pair.substring(0, equals);
                        String value = pair.substring(equals + 1);
                        if (key.endsWith(":int")) {
                            intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                        } else if (key.endsWith(":bool")) {
                            intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
                        } else {
                            intent.putExtra(key, value);
                        }
                    }
                }
                launch(intent, null, -1);
                return true;
            default:
                // Any other word goes to the phone, which may handle it against the top activity;
                // only when it declines is the usage line printed.
                if (phone.command(words, top())) {
                    return true;
                }
                System.out.println("! commands: tap ID [N], tapt TEXT, item LIST N, long LIST N, swipe LIST N, end LIST,"
                        + " type ID TEXT, back, wait MS, show, shot FILE, start CLASS [KEY[:int|:bool]=VALUE...],"
                        + " photo NAME COLOR, phone ACCOUNT_ID TEXT [| LABEL URI...], elsewhere, hold ID MS, release CODE [NAME]");
                return false;
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Screen caller, int requestCode) throws Exception {
        // An existing instance may be reused under its launch mode and the intent's flags; then no
        // new activity is built.
        if (reuse(intent)) {
            return;
        }
        // The intent must carry a component naming a class on the classpath, or Class.forName
        // throws.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // The screen it covers is paused, and resumed when it is on top again.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        stack.add(new Screen(controller, caller, intent, requestCode));
        // setup runs create, start, post-create and resume, so the new screen is resumed and on
        // top before launch returns.
        controller.setup();
    }

    /**
     * The manifest's launch mode and the intent's CLEAR_TOP / SINGLE_TOP flags, as Android applies
     * them: a singleTask screen or a CLEAR_TOP intent finishes the screens above the instance on the
     * stack, a singleTop one on top is reused; the reused instance gets onNewIntent and resumes. A
     * CLEAR_TOP intent for a standard screen without SINGLE_TOP finishes that instance too, and a
     * new one is started (false).
     */
    private boolean reuse(Intent intent) throws Exception {
        // A screen that finished as it started this one is off the stack first.
        removeFinished();
        int mode;
        try {
            mode = application.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException notInManifest) {
            // A class missing from the manifest is treated as a standard launch mode.
            mode = ActivityInfo.LAUNCH_MULTIPLE;
        }
        boolean singleTask = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        // Searches from the top down for the nearest instance of the same class that is not
        // finishing.
        int found = stack.size() - 1;
        while (found >= 0 && !(stack.get(found).controller.get().getClass().getName().equals(intent.getComponent().getClassName())
                && !stack.get(found).controller.get().isFinishing())) {
            found--;
        }
        // No reuse when there is no instance, or when nothing clears and the instance is not a
        // singleTop one on top; a buried screen started with only SINGLE_TOP gets a new instance.
        if (found < 0 || !clearTop && !(singleTop && found == stack.size() - 1)) {
            return false;
        }
        // Finishing here only marks the screens above; the removeFinished calls below take them
        // off the stack, destroy them and resume what ends on top.
        for (int i = stack.size() - 1; i > found; i--) {
            stack.get(i).controller.get().finish();
        }
        Screen reused = stack.get(found);
        // CLEAR_TOP alone on a standard screen: the old instance goes too, and false makes launch
        // build a fresh one over the screen now exposed.
        if (!singleTask && !singleTop) {
            reused.controller.get().finish();
            removeFinished();
            return false;
        }
        // Taken before removal: only an instance already on top is paused around onNewIntent, and
        // a buried one is resumed by removeFinished once the screens above it go.
        boolean onTop = found == stack.size() - 1;
        if (onTop) {
            reused.controller.pause();
        }
        reused.controller.newIntent(intent);
        removeFinished();
        if (onTop) {
            reused.controller.resume();
        }
        return true;
    }

    /**
     * Runs the main looper for the given time, doing the system's part as the app asks for it. The
     * looper's clock (SystemClock, and System.currentTimeMillis in the framework's classes, which
     * Robolectric bases on it) follows the host's wall time that the app's own classes read: each
     * step runs the looper up to it.
     */
    private void settle(long millis) throws Exception {
        // The body runs at least once even for 0 ms, and each step sleeps 20 ms of host time that
        // the next step's looper run catches up on.
        long end = System.currentTimeMillis() + millis;
        do {
            // Idles the looper for the gap between host wall time and the looper's uptime, never
            // negative: a 120 ms gap runs every task due within it and brings uptime level with
            // the host.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, System.currentTimeMillis() - SystemClock.uptimeMillis())));
            Thread.sleep(20);
            // New activities are started before permissions are answered and finished screens are
            // removed last, so a screen opened in this step gets its request answered and a
            // closing one returns its result in the same step.
            startRequested();
            answerPermissions();
            removeFinished();
        } while (System.currentTimeMillis() < end);
    }

    /** Settles until the splash has handed over to the next screen (at most 20 s). */
    private void settleThroughSplash() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Ends as soon as no SplashActivity is left on the stack, or after 20 s of host time
        // whatever the splash is doing.
        while (System.currentTimeMillis() < end && stack.stream().anyMatch(screen -> screen.controller.get() instanceof SplashActivity)) {
            settle(100);
        }
    }

    /**
     * Answers each runtime permission request made since the last step as a user tapping "allow":
     * grants the permissions and hands the activity its onRequestPermissionsResult.
     */
    private void answerPermissions() {
        for (Screen screen : new ArrayList<Screen>(stack)) {
            Activity activity = screen.controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // add returns false for a request already answered, so each request is handled once;
            // every permission in it is granted, never denied.
            if (request != null && answeredPermissions.add(request)) {
                shadowOf(application).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startRequested() throws Exception {
        ShadowActivity.IntentForResult next;
        // Only the top screen's starts are read. After each launch the new top becomes current, so
        // starts made by a screen during its own creation are followed in the same step.
        Screen current = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        while (current != null && (next = shadowOf(current.controller.get()).getNextStartedActivityForResult()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                // The system's permission prompt: answerPermissions answers it.
                continue;
            }
            // An intent without a component goes to the phone to answer; one it declines is only
            // printed and never reaches the app.
            if (next.intent.getComponent() == null) {
                if (!phone.answer(current.controller.get(), next.intent, next.requestCode)) {
                    System.out.println("(outside the app: " + next.intent + ")");
                }
                continue;
            }
            // The caller and request code travel with the new screen, so its result can come back
            // to current when it finishes.
            launch(next.intent, current, next.requestCode);
            current = stack.get(stack.size() - 1);
        }
        Intent service;
        // Each started service that names a component is built fresh and given one create and one
        // startCommand with flags 0 and start id 1; none is destroyed here.
        while ((service = shadowOf(application).getNextStartedService()) != null) {
            if (service.getComponent() != null) {
                Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                        .create().startCommand(0, 1);
            }
        }
    }

    private void removeFinished() {
        // Walks top down, so removing an entry does not shift the ones still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                stack.remove(i);
                // The result goes back only for a start with a request code, and only while the
                // caller is still on the stack; the caller's shadow hands it to onActivityResult.
                if (screen.requestCode >= 0 && screen.caller != null && stack.contains(screen.caller)) {
                    shadowOf(screen.caller.controller.get()).receiveResult(screen.intent,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                // An activity already destroyed skips the pause, stop and destroy sequence, which
                // would otherwise run its lifecycle a second time.
                if (!activity.isDestroyed()) {
                    screen.controller.pause().stop().destroy();
                }
                // i equals the new size only when the removed screen was the top, so only then is
                // the exposed screen resumed; a finishing screen beneath is left for its own turn
                // of the loop.
                if (i == stack.size() && !stack.isEmpty() && !top().isFinishing()) {
                    stack.get(stack.size() - 1).controller.resume();
                }
            }
        }
    }

    private View find(String idName) {
        return find(idName, 0);
    }

    /**
     * The index-th shown view with that id in the topmost window that shows one (rows of a list
     * share their ids).
     */
    private View find(String idName, int index) {
        // getIdentifier gives 0 for an unknown name, which skips the loop and reaches the no-view
        // error.
        int id = application.getResources().getIdentifier(idName, "id", application.getPackageName());
        List<View> windows = windows();
        // Top window first. The first window holding any match decides, so asking past its matches
        // fails there instead of looking lower: index 5 with three rows sharing the id reports
        // only 3.
        for (int w = windows.size() - 1; id != 0 && w >= 0; w--) {
            List<View> found = new ArrayList<View>();
            collect(windows.get(w), view -> view.getId() == id, found);
            if (index < found.size()) {
                return found.get(index);
            }
            if (!found.isEmpty()) {
                throw new IllegalArgumentException("only " + found.size() + " views with id " + idName);
            }
        }
        throw new IllegalArgumentException("no view with id " + idName);
    }

    /** The view showing that text in the topmost window that shows it; whole text first, then part of one. */
    private View findText(String text) {
        List<View> windows = windows();
        // Every window is searched for an exact trimmed match before any for a substring, so an
        // exact match in a lower window wins over a partial one above it.
        for (boolean whole : new boolean[] {true, false}) {
            for (int w = windows.size() - 1; w >= 0; w--) {
                List<View> found = new ArrayList<View>();
                collect(windows.get(w), view -> view instanceof TextView && (whole
                        ? ((TextView) view).getText().toString().trim().equals(text)
                        : ((TextView) view).getText().toString().contains(text)), found);
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
        }
        throw new IllegalArgumentException("no view shows " + text);
    }

    private void collect(View view, java.util.function.Predicate<View> test, List<View> found) {
        // A hidden or gone view is skipped with its whole subtree, so nothing inside it is ever
        // found or counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (test.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), test, found);
            }
        }
    }

    /**
     * The windows on screen, bottom first: the top activity's, then the dialogs and pop-ups above
     * it (the attached root views whose window token is the activity's or a window's above it).
     */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        List<View> windows = new ArrayList<View>();
        View decor = top().getWindow().getDecorView();
        windows.add(decor);
        Set<Object> tokens = new HashSet<Object>();
        // Seeds the accepted tokens with the top activity's; a root whose layout token is in the
        // set sits above it and adds its own window token, so a pop-up over a dialog is kept too.
        tokens.add(ReflectionHelpers.getField(top(), "mToken"));
        tokens.add(decor.getWindowToken());
        Set<View> activityWindows = new HashSet<View>();
        for (Screen screen : stack) {
            activityWindows.add(screen.controller.get().getWindow().getDecorView());
        }
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        // Iterates a copy of the global root list, so roots added during the walk cannot disturb
        // it; a root joins only when its parent token was already seen.
        for (View root : new ArrayList<View>((List<View>) ReflectionHelpers.getField(global, "mViews"))) {
            // Activity decors are skipped, including those of screens under the top, and so are
            // detached or hidden roots.
            if (activityWindows.contains(root) || !root.isAttachedToWindow() || root.getVisibility() != View.VISIBLE) {
                continue;
            }
            Object token = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) root.getLayoutParams()).token : null;
            // A root with no token in its layout parameters is kept as well.
            if (token == null || tokens.contains(token)) {
                windows.add(root);
                tokens.add(root.getWindowToken());
            }
        }
        return windows;
    }

    private String windowName(View root) {
        // An activity or dialog decor is named by its window callback's class; another root by its
        // class name with the $PopupDecorView suffix removed.
        if (root.getClass().getSimpleName().equals("DecorView")) {
            Object callback = ((Window) ReflectionHelpers.getField(root, "mWindow")).getCallback();
            return callback == null ? "window" : callback.getClass().getName();
        }
        return root.getClass().getName().replace("$PopupDecorView", "");
    }

    /**
     * A finger's tap on the view: it goes to the view or its nearest clickable parent (a list row
     * makes it the list's item click), and does nothing when that one is disabled.
     */
    private void tap(View view) {
        View target = view;
        // Climbs to the nearest clickable ancestor; a view whose parent is an AdapterView becomes
        // an item click at that view's row instead.
        while (!target.isClickable()) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                if (!list.isEnabled() || position == AdapterView.INVALID_POSITION) {
                    System.out.println("(the tap does nothing: list disabled or no row)");
                    return;
                }
                System.out.println("(item click on row " + position + " of " + list.getClass().getSimpleName() + ")");
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            if (!(target.getParent() instanceof View)) {
                System.out.println("(the tap does nothing: nothing clickable there)");
                return;
            }
            target = (View) target.getParent();
        }
        // A disabled target gets no performClick, matching what a real touch would do.
        if (!target.isEnabled()) {
            System.out.println("(the tap does nothing: " + target.getClass().getSimpleName() + " is disabled)");
            return;
        }
        target.performClick();
    }

    /** The list with that id, or the first list inside the view with that id (pull-to-refresh wrappers). */
    private AbsListView list(String idName) {
        List<View> found = new ArrayList<View>();
        collect(find(idName), view -> view instanceof AbsListView, found);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no list in " + idName);
        }
        return (AbsListView) found.get(0);
    }

    /** Row N (the list's own position, header views counted) laid out on screen, scrolling to it if needed. */
    private View row(AbsListView list, int position) throws Exception {
        int count = list.getCount();
        if (position < 0 || position >= count) {
            throw new IllegalArgumentException("row " + position + " not in " + count + " rows");
        }
        // Scrolls when the row is outside the visible range or not yet a child, then runs a few
        // frames for layout. The child index is the position minus the first visible one: position
        // 12 with row 9 first visible is child 3.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()
                || list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
            list.setSelection(position);
            frames();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new IllegalArgumentException("row " + position + " not laid out");
        }
        // The header and footer counts are only printed, to help relate list positions to the
        // adapter's data.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        System.out.println("(row " + position + " of " + count + " in " + list.getClass().getSimpleName()
                + ", " + headers + " header and " + footers + " footer rows)");
        return row;
    }

    private void frames() {
        // Three 20 ms looper steps, letting layout and work posted by the scroll or touch run
        // before the row is read.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void itemClick(AbsListView list, int position) throws Exception {
        View row = row(list, position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** A long press on the row: the row's own long click, else the list's item long click. */
    private void longPress(AbsListView list, int position) throws Exception {
        View row = row(list, position);
        // The row's own handler wins when it is long-clickable, or when the list has no listener;
        // otherwise the list's listener is called directly.
        if (row.isLongClickable() || list.getOnItemLongClickListener() == null) {
            row.performLongClick();
        } else {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        }
    }

    /** A finger's swipe to the left across the row, as motion events through the row's window. */
    private void swipe(AbsListView list, int position) throws Exception {
        View row = row(list, position);
        View root = row.getRootView();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Starts at 90% of the row's width and ends 70% further left, at 20%, in ten equal moves:
        // a 1000 px row goes from x 900 to 200 in 70 px steps.
        float x = at[0] + row.getWidth() * 0.9f;
        float y = at[1] + row.getHeight() / 2f;
        float distance = row.getWidth() * 0.7f;
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(root, down, MotionEvent.ACTION_MOVE, x - distance * i / 10, y);
        }
        touch(root, down, MotionEvent.ACTION_UP, x - distance, y);
        frames();
        List<View> moved = new ArrayList<View>();
        // The swipe counts as done when any visible view in the row is translated sideways; only
        // the first such view is reported.
        collect(row, view -> view.getTranslationX() != 0f, moved);
        System.out.println(moved.isEmpty() ? "(the row did not move)" : "(swiped: " + moved.get(0).getClass().getSimpleName()
                + (moved.get(0).getId() > 0 ? " #" + application.getResources().getResourceEntryName(moved.get(0).getId()) : "")
                + " moved " + (int) moved.get(0).getTranslationX() + " px)");
    }

    private void touch(View root, long down, int action, float x, float y) {
        // Advances the looper 16 ms, about one frame, before each event, so event times grow and
        // handlers posted in between run; all events share the down time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Scrolls the list to its last row as a fling would, telling its scroll listener. */
    private void scrollToEnd(AbsListView list) {
        // reportScrollStateChange is not public and is reached by reflection, so the list's
        // OnScrollListener sees a touch scroll start and an idle end around the jump.
        ReflectionHelpers.callInstanceMethod(list, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));
        list.setSelection(list.getCount() - 1);
        frames();
        ReflectionHelpers.callInstanceMethod(list, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
        System.out.println("(rows " + list.getFirstVisiblePosition() + "-" + list.getLastVisiblePosition()
                + " of " + list.getCount() + " on screen)");
    }

    /** The back key, down and up, to the topmost window. */
    private void back() {
        List<View> windows = windows();
        // The last window is the topmost, so an open dialog or pop-up gets the key before the
        // activity under it.
        View root = windows.get(windows.size() - 1);
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("== no activity on screen");
            return;
        }
        // Prints the top activity's class and view tree, each window above it, then only the
        // toasts new since the last show.
        System.out.println("== " + top().getClass().getName());
        List<View> windows = windows();
        print(windows.get(0), "  ");
        for (View window : windows.subList(1, windows.size())) {
            System.out.println("-- window " + windowName(window));
            print(window, "  ");
        }
        List<Toast> toasts = shadowOf(application).getShownToasts();
        // Math.min keeps the start inside the list should it hold fewer toasts than already
        // counted.
        for (Toast toast : toasts.subList(Math.min(toastsShown, toasts.size()), toasts.size())) {
            // A text toast's text comes from its shadow's field; a toast without one has its view
            // tree printed instead.
            Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            System.out.println("-- toast" + (text != null ? " \"" + text + "\"" : ""));
            if (text == null && toast.getView() != null) {
                print(toast.getView(), "  ");
            }
        }
        toastsShown = toasts.size();
        System.out.println("==");
        System.out.flush();
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // Ids that are not app resources throw on lookup and are printed without a name.
        if (view.getId() > 0) {
            try {
                id = application.getResources().getResourceEntryName(view.getId());
            } catch (Exception notAnAppId) {
                id = "";
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Views with neither id nor text are not printed and their children keep the same
                // indent, so plain wrapper layouts don't deepen the printed tree.
                print(group.getChildAt(i), id.isEmpty() && text.isEmpty() ? indent : indent + "  ");
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        // At least 1x1, so a decor not yet laid out still gives a bitmap; only the activity's own
        // window is drawn, not dialogs or pop-ups above it.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument; a relative file name is resolved against the
            // working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}

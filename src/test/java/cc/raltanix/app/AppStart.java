package cc.raltanix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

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
public class AppStart {

    /** An activity on the screen stack, with the request it was started for, if any. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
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

    private final List<Screen> stack = new ArrayList<Screen>();
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        StandInServer server = AppTestSupport.startServer();
        System.out.println("server stand-in at " + HostUtils.getHost());
        launch(new Intent(application, SplashActivity.class), null, -1);
        settle(1500);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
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
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                find(words[1]).performClick();
                return true;
            case "type":
                ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                return true;
            case "back":
                top().onBackPressed();
                return true;
            case "wait":
                settle(Long.parseLong(words[1]));
                return true;
            case "show":
                show();
                return false;
            case "shot":
                shot(words[1]);
                return false;
            case "start":
                Intent intent = new Intent();
                intent.setClassName(application, words[1]);
                if (words.length > 2) {
                    for (String pair : words[2].split("\\s+")) {
                        int equals = pair.indexOf('=');
                        intent.putExtra(pair.substring(0, equals), pair.substring(equals + 1));
                    }
                }
                launch(intent, null, -1);
                return true;
            default:
                System.out.println("! commands: tap ID, type ID TEXT, back, wait MS, show, shot FILE, start CLASS [KEY=VALUE...]");
                return false;
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Screen caller, int requestCode) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Screen(controller, caller, intent, requestCode));
        controller.setup();
    }

    /** Runs the main looper for the given time, doing the system's part as the app asks for it. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            startRequested();
            removeFinished();
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    private void startRequested() throws Exception {
        ShadowActivity.IntentForResult next;
        Screen current = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        while (current != null && (next = shadowOf(current.controller.get()).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() == null) {
                System.out.println("(outside the app: " + next.intent + ")");
                continue;
            }
            launch(next.intent, current, next.requestCode);
            current = stack.get(stack.size() - 1);
        }
        Intent service;
        while ((service = shadowOf(application).getNextStartedService()) != null) {
            if (service.getComponent() != null) {
                Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                        .create().startCommand(0, 1);
            }
        }
    }

    private void removeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                stack.remove(i);
                if (screen.requestCode >= 0 && screen.caller != null && stack.contains(screen.caller)) {
                    shadowOf(screen.caller.controller.get()).receiveResult(screen.intent,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                if (!activity.isDestroyed()) {
                    screen.controller.pause().stop().destroy();
                }
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).controller.resume();
                }
            }
        }
    }

    private View find(String idName) {
        int id = application.getResources().getIdentifier(idName, "id", application.getPackageName());
        View view = id == 0 ? null : top().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName);
        }
        return view;
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("== no activity on screen");
            return;
        }
        System.out.println("== " + top().getClass().getName());
        print(top().getWindow().getDecorView(), "  ");
        System.out.println("==");
        System.out.flush();
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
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
                print(group.getChildAt(i), id.isEmpty() && text.isEmpty() ? indent : indent + "  ");
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}

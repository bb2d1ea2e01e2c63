/*
 * Static helpers shared by the chat tests. startAsReader and finish bracket each test: the first
 * starts the server, logs the reader in and waits for the chat connection. The second destroys the
 * screens listed in opened, clears the login and stops the server. The editor side opens its own
 * AVIMClient in the same process to find or create the single chat with the reader, send texts or
 * list what arrived. Each of those calls blocks on a callback flag through waitFor, which moves
 * the clock a frame per round while it drains main-looper tasks.
 */
package im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.raltanix.app.R;
import cc.raltanix.app.ui.person.PersonMainActivity;

/**
 * The chat tests' device: the editor's phone as a second chat client in the same process, the
 * chat screen reached from the editor's profile, and a looper wait that lets the pull frame's
 * animation end.
 */
public final class ChatTestDevice {
    /**
     * The editor's user id. The reader's client is 10002 throughout these helpers.
     */
    public static final String EDITOR_ID = "10001";
    /** The chat screens a test opened; the next test starts with none alive. */
    public static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private ChatTestDevice() {
    }

    /** The server stand-in, the reader logged in through the app with the chat connected, the app on top. */
    public static server.StandInServer startAsReader() throws Exception {
        server.StandInServer server = cc.raltanix.app.AppTestSupport.startServer();
        cc.raltanix.app.AppTestSupport.logIn("13800000002", "reader123");
        // Waits for the app's chat manager to report a connection, so tests can send right away.
        waitFor(() -> im.im.manage.ChatManager.getInstance().isConnected());
        // Puts the app's own package in front. The notification test replaces this with the
        // launcher package.
        appOnTop(RuntimeEnvironment.getApplication().getPackageName());
        return server;
    }

    /** Destroys the screens the test opened and logs out as the app does, then stops the server. */
    public static void finish(server.StandInServer server) {
        // Screens are torn down in the order they were opened, before the login data is cleared.
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
        login.utils.LoginUtils.clearLoginData(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /** The device's front task shows an activity of that package (the launcher's: the app is in the background). */
    public static void appOnTop(String packageName) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new android.content.ComponentName(packageName, packageName + ".Main");
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the shadow's task list with this single entry.
        shadowOf(manager).setTasks(Arrays.asList(top));
    }

    public static void clickApp(ChattingActivity chat, int position) {
        GridView apps = (GridView) chat.findViewById(R.id.gv_apps);
        // populateItems creates the grid's child views so getChildAt returns something to click.
        // position is passed as both the position and the id.
        shadowOf(apps).populateItems();
        apps.performItemClick(apps.getChildAt(position), position, position);
    }

    public static File pictureFile(String name) throws Exception {
        // The file name resolves under the external cache dir. Opening a FileOutputStream replaces
        // any earlier file of that name.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        // Writes a 40 by 30 solid blue PNG at full quality.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void sendText(ChattingActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat)).setText(text);
        // Taps send without waiting for delivery; callers poll for the result.
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** The editor's device finds, or makes as the app does, its single chat with the reader. */
    public static AVIMConversation editorConversation() throws Exception {
        // Opens the editor's client for this query. found is a one-element array, because the
        // callbacks can only write to an effectively final holder.
        final AVIMClient editor = editorDevice();
        final AVIMConversation[] found = {null};
        editor.getQuery().withMembers(Arrays.asList(EDITOR_ID, "10002")).findInBackground(new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> conversations, AVIMException e) {
                // An existing chat of the two members is reused. Otherwise one is created with the
                // app's single-chat attributes, listing only 10002 as the other member.
                if (!conversations.isEmpty()) {
                    found[0] = conversations.get(0);
                    return;
                }
                editor.createConversation(Arrays.asList("10002"), im.im.manage.ConversationManager.getSingleChatParams(),
                        new com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback() {
                            @Override
                            public void done(AVIMConversation conversation, AVIMException e) {
                                found[0] = conversation;
                            }
                        });
            }
        });
        // Fails unless one of the two callbacks set a chat within waitFor's ten seconds.
        assertTrue(waitFor(() -> found[0] != null));
        return found[0];
    }

    /** The editor's device sends the texts one by one, then closes its client. */
    public static void editorSends(AVIMConversation conversation, String... texts) throws Exception {
        // Each text waits for its own send callback before the next starts, so they are sent in
        // order.
        for (String text : texts) {
            AVIMTextMessage message = new AVIMTextMessage();
            message.setText(text);
            final boolean[] sent = {false};
            conversation.sendMessage(message, 0, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    // Only a success sets the flag, so a failed send fails the assert after the
                    // timeout.
                    sent[0] = e == null;
                }
            });
            assertTrue(waitFor(() -> sent[0]));
        }
        // Closes the editor's client, the one that editorConversation's editorDevice opened, once
        // all texts are sent.
        AVIMClient.getInstance(EDITOR_ID).close(null);
    }

    /** The reader's profile route: the editor's page, its menu, "send a message". */
    public static ActivityController<ChattingActivity> openChatFromProfile() throws Exception {
        Intent profile = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PersonMainActivity.class);
        profile.putExtra("userid", EDITOR_ID);
        profile.putExtra("username", "书页小编");
        PersonMainActivity person = Robolectric.buildActivity(PersonMainActivity.class, profile).setup().get();
        // The more button is polled for, since the profile may not have built it yet.
        waitFor(() -> person.findViewById(R.id.person_page_more) != null);
        person.findViewById(R.id.person_page_more).performClick();
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu entry is found by its visible text, not by id.
        findText(menu.getContentView(), "发私信").performClick();
        // The profile only records the chat intent, so it is taken from the shadow.
        Intent next = nextStarted(person);
        assertEquals(ChattingActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the chat screen is
        // built by hand from that intent.
        ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class, next).setup();
        // Registered so that finish destroys it.
        opened.add(controller);
        // The screen counts as ready once the conversation cache holds a current chat.
        waitFor(() -> im.im.data.cache.ConvCache.getCurrentConversation() != null);
        return controller;
    }

    /** The texts of the messages the editor's device finds in its chats with the reader. */
    public static List<String> editorSees() throws Exception {
        // Each call opens a fresh editor client and closes it in the innermost callback.
        final AVIMClient editor = editorDevice();
        final List<String> texts = new ArrayList<String>();
        final boolean[] done = {false};
        editor.getQuery().withMembers(Arrays.asList(EDITOR_ID, "10002")).findInBackground(new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> conversations, AVIMException e) {
                // Takes the first matching chat and asks for up to 50 messages before the current
                // time.
                conversations.get(0).queryMessages(null, System.currentTimeMillis(), 50, new AVIMMessagesQueryCallback() {
                    @Override
                    public void done(List<AVIMMessage> messages, AVIMException e) {
                        for (AVIMMessage message : messages) {
                            // Non-text messages are recorded by class simple name, for example
                            // AVIMImageMessage. That is how the tests match pictures and voice.
                            texts.add(message instanceof AVIMTextMessage ? ((AVIMTextMessage) message).getText() : message.getClass().getSimpleName());
                        }
                        // Set before closing, so the caller's wait ends even if closing is slow.
                        done[0] = true;
                        editor.close(null);
                    }
                });
            }
        });
        assertTrue(waitFor(() -> done[0]));
        return texts;
    }

    /** The editor's device signs in to the chat cloud as the app does and opens its client; close it after use. */
    public static AVIMClient editorDevice() throws Exception {
        // Both users sign in to the cloud, editor then reader, each passing its id as both
        // arguments.
        cloudLogIn(EDITOR_ID);
        cloudLogIn("10002");
        // getInstance with the editor's id gives a second client next to the reader's in the same
        // process.
        final AVIMClient editor = AVIMClient.getInstance(EDITOR_ID);
        final boolean[] open = {false};
        editor.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                // Only a successful open releases the wait below.
                open[0] = e == null;
            }
        });
        assertTrue(waitFor(() -> open[0]));
        return editor;
    }

    public static void cloudLogIn(String userId) throws Exception {
        final boolean[] done = {false};
        im.utils.MatchBoxAVUser.logInInBackground(userId, userId, new com.avos.avoscloud.LogInCallback() {
            @Override
            public void done(com.avos.avoscloud.AVUser user, com.avos.avoscloud.AVException e) {
                done[0] = e == null;
            }
        });
        // Fails the caller if sign-in did not succeed within ten seconds.
        assertTrue(waitFor(() -> done[0]));
    }

    /**
     * Like AppTestSupport.waitFor, but the clock moves a frame between tasks, so that the pull
     * frame's scroll animation, which reposts itself until its time is up, ends.
     */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        // The deadline is wall time, not the shadow clock, so advancing the clock does not shorten
        // it.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Without this advance, an animation keyed to uptime would see no time pass and keep
            // reposting.
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            // The 200-task cap ends one round even if tasks keep reposting themselves. What is
            // left runs next round, after the clock has moved.
            for (int task = 0; task < 200 && !main.isIdle(); task++) {
                main.runOneTask();
            }
            if (condition.call()) {
                return true;
            }
            // A short real sleep lets background threads, such as the chat clients' callbacks,
            // make progress before the next round.
            Thread.sleep(5);
        }
        return false;
    }

    public static Intent nextStarted(android.app.Activity activity) throws Exception {
        // peek leaves the intent queued while polling, and get then removes it. Each started
        // intent is therefore returned once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first list view inside the view. */
    public static android.widget.ListView listIn(View view) {
        // Depth-first, children in index order. The first ListView found wins, and null comes back
        // when there is none.
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View findText(View root, String text) {
        // Unlike the visibility-aware search in the list tests, this matches hidden views too. It
        // returns the first TextView whose text equals the string exactly, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

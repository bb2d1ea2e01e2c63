/*
 * Simulates the phone around the app under Robolectric. It registers a media provider backed by a
 * static list of picture rows and answers camera and gallery intents. It also drives a second chat
 * account through the AVIM client, presses views for a set time, and shadows the media retriever
 * and recorder. setUp must run first, since it installs the provider, the media player's duration
 * source and the running-task list; command and answer then move that task's top activity to the
 * activity they act for. One rule, duration(path), gives the length the player, the retriever and
 * the recorder's frame count all agree on.
 */
package cc.raltanix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import im.im.manage.ChatManager;
import im.im.manage.ConversationManager;
import im.ui.activity.ChatTestDevice;

/**
 * Part of the device stand-in for the start command (AppStart): the phone's own parts. Pictures in
 * its camera folder, listed by its media provider (`photo NAME COLOR`); the camera and the gallery
 * answering the app's intents; a second phone in the chat (`phone ACCOUNT_ID TEXT [| LABEL URI ...]`)
 * and the app's account signing in on another device (`elsewhere`); the running task; media for the
 * media player and the microphone; a finger holding a button (`hold ID MS`).
 */
final class AppStartPhone {

    /** The pictures on the device, oldest first, as the media provider lists them. */
    private static final List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();

    private final Application application;
    /**
     * The single task the shadowed ActivityManager reports; setUp hands it over in a list and
     * later code only changes its topActivity, so the reported task follows without being set
     * again.
     */
    private final ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();

    AppStartPhone(Application application) {
        this.application = application;
    }

    /** The media provider, the media player's media and the app's running task. */
    void setUp() {
        // Registers Gallery under the media authority, so the app's content-resolver queries on
        // MediaStore image Uris reach the photos list.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Robolectric's media player needs a MediaInfo for each data source it prepares; this
        // provider builds one for any source, reading the path from the source's private
        // dataSource field, with the length from duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String name = ReflectionHelpers.getField(source, "dataSource");
            int duration = duration(name);
            System.out.println("(media player: " + name + ", " + duration + " ms)");
            return new ShadowMediaPlayer.MediaInfo(duration, 0);
        });
        // Until a command runs, the top activity is the package's .Main component.
        task.topActivity = new ComponentName(application, application.getPackageName() + ".Main");
        // The list holds the same task object that command and answer later update.
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    /** The phone's commands; false when the line is none of them. */
    boolean command(String[] words, Activity top) throws Exception {
        // Each command first records the given activity as the task's top, so code that checks
        // which screen is in front sees the one the command acts on.
        task.topActivity = top.getComponentName();
        // Only words[0] picks the command; photo, phone and hold also read words[1] and words[2],
        // so those lines need at least three words.
        switch (words[0]) {
            case "photo":
                photo(words[1], words[2]);
                return true;
            case "phone":
                secondPhone(words[1], words[2]);
                return true;
            case "elsewhere":
                System.out.println("(" + ChatManager.getInstance().getSelfId() + " signs in on another device)");
                AVIMClient.openOnAnotherDevice(ChatManager.getInstance().getSelfId());
                return true;
            case "hold":
                // The hold time is parsed as milliseconds; a non-numeric value throws
                // NumberFormatException out of command.
                hold(top, words[1], Long.parseLong(words[2]));
                return true;
            default:
                return false;
        }
    }

    /** Answers the camera and the gallery as their apps would; false for any other intent. */
    boolean answer(Activity activity, Intent intent, int requestCode) throws Exception {
        // As in command, the requesting activity becomes the task's top before the intent is
        // answered.
        task.topActivity = activity.getComponentName();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            // The picture goes where the app asked through EXTRA_OUTPUT, so that extra must be
            // present; the result carries no data, leaving the app to read the file itself.
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.DKGRAY);
            // A file Uri is written straight to its path; any other scheme, such as a content Uri
            // from a file provider, goes through the content resolver.
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : application.getContentResolver().openOutputStream(output)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            System.out.println("(camera: a picture taken to " + output + ")");
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
            return true;
        }
        // Both pick and get-content intents get the newest photo, without a choice being offered.
        if (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            if (photos.isEmpty()) {
                System.out.println("(gallery: no picture on the device, type photo NAME COLOR first)");
                // The activity still receives a result, cancelled, so its onActivityResult runs.
                shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
                return true;
            }
            Map<String, Object> newest = photos.get(photos.size() - 1);
            // The picked Uri is the media content Uri with the row's id appended; after two photo
            // commands the newest has _ID 2, the Uri ends in /2, and Gallery.query narrows to that
            // row.
            Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, (Long) newest.get(MediaStore.Images.Media._ID));
            System.out.println("(gallery: picked " + newest.get(MediaStore.Images.Media.DATA) + " as " + picked + ")");
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(picked));
            return true;
        }
        return false;
    }

    /** A solid square PNG in the camera folder, listed by the media provider. */
    private void photo(String name, String color) throws Exception {
        // Pictures go to the Camera folder under the public DCIM directory, created if missing.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        File file = new File(folder, name + ".png");
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Color.parseColor accepts forms such as #RRGGBB or a known name like red; anything else
        // throws IllegalArgumentException.
        picture.eraseColor(Color.parseColor(color));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, Object> row = new HashMap<String, Object>();
        // Ids run 1, 2, 3 in order of creation, one more than the list size before the add; query
        // and answer both look rows up by this id.
        row.put(MediaStore.Images.Media._ID, (long) photos.size() + 1);
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Every picture in the folder shares one bucket id, the string of the hash of the
        // lowercased folder path.
        row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode()));
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, following the media store's
        // column units.
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        row.put(MediaStore.Images.Media.SIZE, file.length());
        row.put(MediaStore.Images.Media.WIDTH, 64);
        row.put(MediaStore.Images.Media.HEIGHT, 64);
        // Appended last, so photos stays oldest first and the gallery's newest is its final
        // element.
        photos.add(row);
        System.out.println("(photo " + file + ", " + file.length() + " bytes)");
    }

    /**
     * Another account's phone opens its chat client, finds or makes its single chat with the app's
     * user and sends the text, then closes its client; each "| LABEL URI" after it becomes an action
     * button of the bubble.
     */
    private void secondPhone(String accountId, String textAndActions) throws Exception {
        // The app's own account id, read before the logins below, is the other member of the chat.
        final String self = ChatManager.getInstance().getSelfId();
        // The text and its actions split at each '|' with the spaces around it dropped; 'hi | Open
        // URI' gives the text 'hi' and one action part 'Open URI'.
        String[] parts = textAndActions.split("\\s*\\|\\s*");
        final AVIMTextMessage message = new AVIMTextMessage();
        message.setText(parts[0]);
        if (parts.length > 1) {
            JSONArray buttons = new JSONArray();
            for (int i = 1; i < parts.length; i++) {
                // The last space in a part separates title from url, so a title may hold spaces
                // but each action part needs at least one; 'Read more URI' becomes title 'Read
                // more' and url 'URI'.
                int space = parts[i].lastIndexOf(' ');
                buttons.put(new JSONObject().put("title", parts[i].substring(0, space)).put("url", parts[i].substring(space + 1)));
            }
            Map<String, Object> attrs = new HashMap<String, Object>();
            // The buttons travel as one JSON string under the iaim_attrs attribute, shaped
            // {"buttons":[{"title":...,"url":...}]}.
            attrs.put("iaim_attrs", new JSONObject().put("buttons", buttons).toString());
            message.setAttrs(attrs);
        }
        // That phone's app signs its account in to the chat cloud; this one's account is signed in again.
        ChatTestDevice.cloudLogIn(accountId);
        ChatTestDevice.cloudLogIn(self);
        // The client of the other account; everything after open runs in nested callbacks, so the
        // message may be sent after this method has returned.
        final AVIMClient phone = AVIMClient.getInstance(accountId);
        phone.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                // Looks among that account's conversations for those holding both members.
                phone.getQuery().withMembers(Arrays.asList(accountId, self)).findInBackground(new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> conversations, AVIMException e) {
                        for (AVIMConversation conversation : conversations) {
                            // Only a conversation of exactly two members whose type attribute is
                            // the Integer 0 counts as the single chat; the first such one found is
                            // reused.
                            if (conversation.getMembers().size() == 2 && Integer.valueOf(0).equals(conversation.getAttribute("type"))) {
                                send(accountId, conversation, message);
                                return;
                            }
                        }
                        // With no match, a conversation with the app's user is created using the
                        // app's single-chat parameters, and the message goes there.
                        phone.createConversation(Arrays.asList(self), ConversationManager.getSingleChatParams(), new AVIMConversationCreatedCallback() {
                            @Override
                            public void done(AVIMConversation conversation, AVIMException e) {
                                send(accountId, conversation, message);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends with no option flags and, whether it succeeded or failed, prints the outcome and
     * closes the sending account's client with no callback, so each phone command opens and closes
     * its own session.
     */
    private static void send(final String accountId, AVIMConversation conversation, final AVIMTextMessage message) {
        conversation.sendMessage(message, 0, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                System.out.println("(phone " + accountId + (e == null ? " sent: " + message.getContent() : " failed: " + e) + ")");
                AVIMClient.getInstance(accountId).close(null);
            }
        });
    }

    /** A finger on the view for that long, then lifted. */
    private void hold(Activity top, String idName, long millis) {
        // The id name is resolved as an id resource of the app's package, so it must name a view
        // in the top activity; the touch lands at the view's center.
        View view = top.findViewById(application.getResources().getIdentifier(idName, "id", application.getPackageName()));
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Both events share this down time, which ties the lift to the same gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper by the hold time runs any delayed callbacks the press posted,
        // such as a long-press check, before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The device's media provider: the pictures of `photo`, and a scan answered with the file's Uri. */
    public static class Gallery extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Whatever the method, the answer is a bundle whose EXTRA_STREAM is the file Uri of
            // arg, so arg must be a file path.
            android.os.Bundle scanned = new android.os.Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With no projection, the columns are the keys of the first row, which every row
            // shares since photo builds them alike; with no photos the cursor has no columns.
            String[] columns = projection != null ? projection : photos.isEmpty() ? new String[0]
                    : photos.get(0).keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            // A numeric last path segment, as in a Uri with an appended id, keeps only the row of
            // that id; any other Uri lists every photo.
            String last = uri.getLastPathSegment();
            // Rows are added newest first, walking the oldest-first list from its end.
            for (int i = photos.size() - 1; i >= 0; i--) {
                Map<String, Object> row = photos.get(i);
                if (last != null && last.matches("\\d+") && !last.equals(String.valueOf(row.get(MediaStore.Images.Media._ID)))) {
                    continue;
                }
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    // A requested column that a row lacks is null in the cursor.
                    values[c] = row.get(columns[c]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // getType, insert, delete and update change nothing and return null or 0; only query
            // and call carry data.
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A recording of the microphone lasts as long as its frames; any other source 3 s. */
    static int duration(String path) {
        File file = new File(path);
        // The frame count is the size less the 6-byte header, divided by 32 and truncated, times
        // 20 ms: a 1606-byte recording gives 1600 / 32 = 50 frames, 1000 ms. A path that is not an
        // existing file, such as a URL, gets 3000 ms.
        return file.isFile() ? (int) Math.max(0, file.length() - 6) / 32 * 20 : 3000;
    }

    /** The media's reader: any source's length, as the media player plays it. */
    @Implements(android.media.MediaMetadataRetriever.class)
    public static class MediaReader extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            // The duration is added as metadata for this path, so reading the duration key yields
            // the same milliseconds the player is given.
            addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration(path)));
            super.setDataSource(path);
        }
    }

    /**
     * The microphone: while the app's recorder runs it fills the recorder's file with AMR speech
     * frames (one 32-byte frame each 20 ms), so a stopped recording is as long as it was held.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Elapsed-realtime milliseconds at start; stop measures the recording from it.
         */
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.elapsedRealtime();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            // Whole 20 ms frames only: 1250 ms of recording gives 62 frames and 6 + 62 * 32 = 1990
            // bytes, which duration reads back as 1240 ms.
            int frames = (int) ((SystemClock.elapsedRealtime() - started) / 20);
            byte[] amr = new byte[6 + frames * 32];
            // The six header bytes open the file; each frame then gets its first byte set and its
            // other 31 left zero.
            System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
            for (int i = 0; i < frames; i++) {
                amr[6 + i * 32] = 0x3C;
            }
            // The file goes to the recorder's output path; an IOException is rethrown unchecked
            // because stop declares no checked exception.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(amr);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("(microphone: " + amr.length + " bytes recorded to " + getOutputPath() + ")");
        }
    }
}

/*
 * Each test starts as the logged-in reader through ChatTestDevice.startAsReader and ends with its
 * finish. The editor's device acts as the other side of the chat. The tests cover text with an
 * emoticon, reaching the chat from a thread's menu, pictures from gallery and camera, and a voice
 * recording. They also cover resending a failed message, keeping a draft, paging stored history,
 * and a notification while the app is in the background. Most checks end by asking the editor's
 * device what it received, so they depend on delivery between the two clients.
 */
package im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import im.im.data.cache.ConvCache;
import im.im.data.db.greendao.TMsgsTable;
import server.StandInServer;

/** The chat screen (I1, I2) as the reader reaches it, with the editor's device as a second chat client. */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ChatTestDevice.startAsReader();
    }

    @After
    public void tearDown() {
        ChatTestDevice.finish(server);
    }

    @Test
    public void chatOpenedFromAProfileSendsTextAndEmoji() throws Exception {
        ChattingActivity chat = ChatTestDevice.openChatFromProfile().get();
        // The first chat shows the guide to its settings; its button records that it was seen.
        ((View) chat.findViewById(R.id.guide_btn_ok).getParent()).performClick();
        assertTrue(SharePreferenceUtil.isSettingGuideChat(chat));
        assertNull(chat.findViewById(R.id.guide_btn_ok));
        EditText input = (EditText) chat.findViewById(R.id.et_chat);
        input.setText("你好");
        // Puts the cursor after the two characters, so the emoticon lands behind them.
        input.setSelection(2);
        // The first emoticon of the face panel goes in at the cursor.
        chat.findViewById(R.id.btn_face).performClick();
        ViewGroup pages = (ViewGroup) chat.findViewById(R.id.view_epv);
        // The face pages are filled after the panel opens, so their presence is polled for.
        assertTrue(ChatTestDevice.waitFor(() -> pages.getChildCount() > 0));
        GridView faces = (GridView) pages.getChildAt(0);
        // As in clickApp, the grid's children are created before one is clicked.
        shadowOf(faces).populateItems();
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        String typed = input.getText().toString();
        // The emoticon's text form is inserted, so the field is longer than 2 and still starts
        // with the greeting.
        assertTrue(typed.length() > 2 && typed.startsWith("你好"));
        chat.findViewById(R.id.btn_send).performClick();
        // The sent text must appear in the chat list and the field must be cleared. The editor
        // must then see exactly this one message.
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.findText(chat.findViewById(R.id.rv_chat), typed) != null));
        assertEquals("", input.getText().toString());
        assertEquals(Arrays.asList(typed), ChatTestDevice.editorSees());
    }

    @Test
    public void chatOpenedFromAThreadInTheFindTabReachesItsAuthor() throws Exception {
        Intent community = new Intent(RuntimeEnvironment.getApplication(), cc.raltanix.app.ui.community.CommunityMainActivity.class);
        cc.raltanix.app.ui.community.CommunityMainActivity main = Robolectric.buildActivity(
                cc.raltanix.app.ui.community.CommunityMainActivity.class, community).setup().get();
        main.findViewById(R.id.community_main_tab_rdoBtn_find).performClick();
        assertTrue(ChatTestDevice.waitFor(() -> main.findViewById(R.id.community_topic_details_pulltorefreshlistview) != null));
        // The find tab's list sits inside the refresh view, so the first ListView under it is
        // taken.
        android.widget.ListView threads = ChatTestDevice.listIn(main.findViewById(R.id.community_topic_details_pulltorefreshlistview));
        View editorsThread = null;
        assertTrue(ChatTestDevice.waitFor(() -> threads.getAdapter().getCount() > 3));
        for (int position = 0; position < threads.getAdapter().getCount() && editorsThread == null; position++) {
            // Rows are built through the adapter directly, so rows off screen are searched too.
            // The loop stops at the first row with the editor's poem line.
            View row = threads.getAdapter().getView(position, null, threads);
            editorsThread = ChatTestDevice.findText(row, "床前明月光，疑是地上霜。") != null ? row : null;
        }
        // The arrow on that row opens the menu that holds the private-message entry.
        editorsThread.findViewById(R.id.person_friend_comments_list_img_arrow).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ChatTestDevice.findText(menu.getContentView(), "私信").performClick();
        Intent next = ChatTestDevice.nextStarted(main);
        // Built by hand from the recorded intent and added to opened, so finish destroys it.
        ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class, next).setup();
        ChatTestDevice.opened.add(controller);
        ChatTestDevice.waitFor(() -> im.im.data.cache.ConvCache.getCurrentConversation() != null);
        ChatTestDevice.sendText(controller.get(), "读了你的诗");
        // Each poll of editorSees opens and closes a fresh editor client.
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.editorSees().contains("读了你的诗")));
    }

    @Test
    public void picturesFromTheGalleryAndTheCameraAreSent() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ChattingActivity chat = ChatTestDevice.openChatFromProfile().get();
        // The gallery screen answers with the picked file's path.
        chat.findViewById(R.id.btn_multimedia).performClick();
        // App grid entry 0 is the gallery; entry 1 below is the camera.
        ChatTestDevice.clickApp(chat, 0);
        Intent gallery = ChatTestDevice.nextStarted(chat);
        Intent picked = new Intent().putExtra("path", ChatTestDevice.pictureFile("gallery.png").getPath());
        // The screen's result handler gets back the gallery intent with RESULT_OK and the path
        // extra.
        shadowOf(chat).receiveResult(gallery, android.app.Activity.RESULT_OK, picked);
        // The camera writes its picture through the content Uri it was handed.
        ChatTestDevice.clickApp(chat, 1);
        Intent camera = ChatTestDevice.nextStarted(chat);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Must be a content Uri, not a file path.
        assertEquals("content", output.getScheme());
        try (java.io.OutputStream out = chat.getContentResolver().openOutputStream(output)) {
            java.nio.file.Files.copy(ChatTestDevice.pictureFile("camera.png").toPath(), out);
        }
        // The camera answers with no data intent; the picture is already behind the output Uri.
        shadowOf(chat).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.editorSees().size() == 2));
        // Both pictures arrive as image messages, matched by class name since they carry no text.
        assertEquals(Arrays.asList("AVIMImageMessage", "AVIMImageMessage"), ChatTestDevice.editorSees());
    }

    @Test
    public void holdingTheRecordButtonSendsAVoiceMessage() throws Exception {
        ChattingActivity chat = ChatTestDevice.openChatFromProfile().get();
        chat.findViewById(R.id.btn_voice_or_text).performClick();
        View record = chat.findViewById(R.id.btn_voice);
        // Pressing down starts the recorder. The file it records into is read from its savePath
        // field by reflection.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The microphone fills the recorder's file while the button is held.
        File recording = new File((String) org.robolectric.util.ReflectionHelpers.getField(record, "savePath"));
        // The file gets the AMR header followed by three bytes, so it is not empty when sent.
        java.nio.file.Files.write(recording.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        // Two seconds pass on the shadow clock between press and release, matching the up event's
        // 2000 ms event time.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 2000, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.editorSees().size() == 1));
        assertEquals(Arrays.asList("AVIMAudioMessage"), ChatTestDevice.editorSees());
    }

    @Test
    public void aFailedMessageIsResentOnTap() throws Exception {
        ChattingActivity chat = ChatTestDevice.openChatFromProfile().get();
        AVIMClient reader = AVIMClient.getInstance("10002");
        // Closing the reader's own client makes the next send fail.
        reader.close(null);
        ChatTestDevice.sendText(chat, "断线时写的");
        // The failure marker on the message row must turn visible.
        assertTrue(ChatTestDevice.waitFor(() -> chat.findViewById(R.id.iv_send_fail).getVisibility() == View.VISIBLE));
        // Stored as failed too, so a reloaded chat offers the resend.
        assertEquals(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed,
                TMsgsTable.getLastMessage(ConvCache.getCurrentId()).getMessageStatus());
        // Reopened without waiting for its callback; the resend tap follows at once.
        reader.open(null);
        chat.findViewById(R.id.iv_send_fail).performClick();
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.editorSees().contains("断线时写的")));
        // Once the resend is delivered, the marker is hidden again.
        assertEquals(View.GONE, chat.findViewById(R.id.iv_send_fail).getVisibility());
    }

    @Test
    public void aDraftLeftInTheChatIsThereWhenItOpensAgain() throws Exception {
        ActivityController<ChattingActivity> first = ChatTestDevice.openChatFromProfile();
        ((EditText) first.get().findViewById(R.id.et_chat)).setText("还没写完");
        // Destroyed and removed from opened by hand, so finish does not destroy it a second time.
        first.pause().stop().destroy();
        ChatTestDevice.opened.remove(first);
        // Opened again by the same profile route, where the draft must be restored into the field.
        ChattingActivity again = ChatTestDevice.openChatFromProfile().get();
        assertEquals("还没写完", ((EditText) again.findViewById(R.id.et_chat)).getText().toString());
    }

    @Test
    public void messagesReceivedAreStoredAndOlderOnesLoadOnPull() throws Exception {
        AVIMConversation fromEditor = ChatTestDevice.editorConversation();
        String[] texts = new String[25];
        for (int i = 0; i < texts.length; i++) {
            // Numbered from 1 to 25, in sending order.
            texts[i] = "第" + (i + 1) + "条";
        }
        ChatTestDevice.editorSends(fromEditor, texts);
        // All 25 must be stored as unread before the chat opens.
        assertTrue(ChatTestDevice.waitFor(() -> im.im.data.db.greendao.TRoomsTable.getTotalUnread() >= 25));
        ChattingActivity chat = ChatTestDevice.openChatFromProfile().get();
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.rv_chat);
        // The screen first shows 20 messages; the other 5 load on the pull.
        assertTrue(ChatTestDevice.waitFor(() -> list.getAdapter().getItemCount() == 20));
        ((in.srain.cube.views.ptr.PtrFrameLayout) chat.findViewById(R.id.rotate_header_list_view_frame)).autoRefresh();
        // The pull header's animation reposts until its time is up. It ends only because
        // ChatTestDevice.waitFor moves the clock.
        assertTrue(ChatTestDevice.waitFor(() -> list.getAdapter().getItemCount() == 25));
        // Opening the chat clears the unread count.
        assertEquals(0, im.im.data.db.greendao.TRoomsTable.getTotalUnread());
    }

    @Test
    public void aMessageForAChatThatIsNotOpenIsNotified() throws Exception {
        // The launcher is put in front, so the app does not count as being on top.
        ChatTestDevice.appOnTop("com.android.launcher");
        // With the setting to show a message's content, the notification is titled with the sender's name.
        SharePreferenceUtil.setSettingNotificationShowContent(RuntimeEnvironment.getApplication(), true);
        ChatTestDevice.editorSends(ChatTestDevice.editorConversation(), "在吗？");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted and one unread message is counted.
        assertTrue(ChatTestDevice.waitFor(() -> shadowOf(notifications).size() == 1));
        assertEquals(1, im.im.data.db.greendao.TRoomsTable.getTotalUnread());
        android.app.Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("书页小编", shadowOf(notification).getContentTitle().toString());
        // The intent behind the notification's tap is read from its PendingIntent's shadow.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(2, open.getIntExtra("EXTRA_PAGE", -1));
    }
}

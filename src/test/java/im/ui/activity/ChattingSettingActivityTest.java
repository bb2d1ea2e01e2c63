/*
 * Drives the chat settings screen, and the report screen it leads to, against a local server the
 * reader is signed in to. Each test opens a chat from a profile through ChatTestDevice.
 * openSettings then taps the chat's title-bar button and builds the activity that button started,
 * registering its controller in ChatTestDevice.opened. chooseFromSheet taps an entry in whatever
 * popup opened last, which is how the clear and block actions are confirmed. setUp starts the
 * server and tearDown passes it to ChatTestDevice.finish, so even a test that stops the server
 * leaves cleanup to that call.
 */
package im.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.models.PersonBlackListDataReturn;
import cc.raltanix.app.network.com.user.UserCom;
import im.im.data.cache.ConvCache;
import im.im.data.db.greendao.TRoomsTable;
import im.ui.view.SwitchView;
import server.StandInServer;

/** The conversation settings (I5) and the report (I6), reached from the chat's title bar. */
@RunWith(RobolectricTestRunner.class)
public class ChattingSettingActivityTest {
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
    public void pinnedAndMutedChatGivesNoNotification() throws Exception {
        // The id is read while the chat that was just opened is the current conversation; the
        // room-table lookup below is keyed by it.
        ChattingSettingActivity settings = openSettings(ChatTestDevice.openChatFromProfile().get());
        String conversationId = ConvCache.getCurrentId();
        ((SwitchView) settings.findViewById(R.id.sv_chattotop)).getCheckSwitchButton().performClick();
        ((SwitchView) settings.findViewById(R.id.sv_disturbmode)).getCheckSwitchButton().performClick();
        // Only the pin is checked in the room table; the mute is proven by the notification count
        // at the end.
        assertTrue(TRoomsTable.getRoom(conversationId).isTop());
        // Puts another app in front, so the message arrives while the chat is not in the
        // foreground, which is the case the notification count covers.
        ChatTestDevice.appOnTop("com.android.launcher");
        ChatTestDevice.editorSends(ChatTestDevice.editorConversation(), "静音中");
        // Takes the first activity registered in ChatTestDevice.opened and waits until the message
        // is in its list, so notifications are counted only after delivery.
        RecyclerView list = (RecyclerView) ChatTestDevice.opened.get(0).get().findViewById(R.id.rv_chat);
        assertTrue(ChatTestDevice.waitFor(() -> ChatTestDevice.findText(list, "静音中") != null));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero posted notifications after a delivered message is what shows the mute took effect.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void clearingTheHistoryEmptiesTheChat() throws Exception {
        ChattingActivity chat = ChatTestDevice.openChatFromProfile().get();
        // The network must be ready before sending, so that exactly one message lands in the list.
        AppTestSupport.waitForNetwork();
        ChatTestDevice.sendText(chat, "要清掉的");
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.rv_chat);
        // The single item is the text just sent; clearing must bring the count from one down to
        // zero.
        assertTrue(ChatTestDevice.waitFor(() -> list.getAdapter().getItemCount() == 1));
        ChattingSettingActivity settings = openSettings(chat);
        settings.findViewById(R.id.rl_clear).performClick();
        // The clear row opens a sheet, and its entry is what actually runs the clear.
        chooseFromSheet("清空聊天记录");
        assertTrue(ChatTestDevice.waitFor(() -> list.getAdapter().getItemCount() == 0));
        // Beyond the visible list, the database must also hold no last message for the
        // conversation.
        assertEquals(null, im.im.data.db.greendao.TMsgsTable.getLastMessage(ConvCache.getCurrentId()));
    }

    @Test
    public void blockingTheUserPutsThemOnMyBlacklist() throws Exception {
        ChattingSettingActivity settings = openSettings(ChatTestDevice.openChatFromProfile().get());
        ((SwitchView) settings.findViewById(R.id.sv_blacklist)).getCheckSwitchButton().performClick();
        chooseFromSheet("加入黑名单");
        // The list is refilled from the server on every poll, so after the wait it holds the last
        // answer received.
        final List<String> blocked = new ArrayList<String>();
        ChatTestDevice.waitFor(() -> {
            blocked.clear();
            blocked.addAll(blacklist());
            return blocked.contains(ChatTestDevice.EDITOR_ID);
        });
        // The wait's own result is not asserted; this line checks the final list, so a timeout
        // still fails here.
        assertTrue(blocked.contains(ChatTestDevice.EDITOR_ID));
    }

    @Test
    public void aBlockThatCantReachTheServerIsTurnedBackOff() throws Exception {
        ChattingSettingActivity settings = openSettings(ChatTestDevice.openChatFromProfile().get());
        // The server is stopped only after the network is ready, so the block request is sent and
        // fails against a server that no longer answers.
        AppTestSupport.waitForNetwork();
        server.stop();
        SwitchView blacklist = (SwitchView) settings.findViewById(R.id.sv_blacklist);
        blacklist.getCheckSwitchButton().performClick();
        chooseFromSheet("加入黑名单");
        // After the failed request the switch must return to unchecked, and the room must not be
        // stored as blocked.
        assertTrue(ChatTestDevice.waitFor(() -> !blacklist.getCheckSwitchButton().isChecked()));
        assertFalse(TRoomsTable.getRoom(ConvCache.getCurrentId()).isBlack());
    }

    @Test
    public void reportingWithAScreenshotShowsTheSuccessScreen() throws Exception {
        ChattingSettingActivity settings = openSettings(ChatTestDevice.openChatFromProfile().get());
        settings.findViewById(R.id.rl_report).performClick();
        // nextStarted gives the intent that settings started, and the report activity is built
        // from that intent.
        Intent reportIntent = ChatTestDevice.nextStarted(settings);
        ChattingReportActivity report = Robolectric.buildActivity(ChattingReportActivity.class, reportIntent).setup().get();
        // Sending stays disabled until a screenshot has been chosen.
        assertFalse(report.getRightButton().isEnabled());
        report.findViewById(R.id.rl_report).performClick();
        Intent picker = ChatTestDevice.nextStarted(report);
        // The picker's result carries the chosen file's path under the "path" extra.
        Intent picked = new Intent().putExtra("path", ChatTestDevice.pictureFile("screenshot.png").getPath());
        // Delivers that result to the report screen as an OK answer to the picker intent it
        // started.
        shadowOf(report).receiveResult(picker, android.app.Activity.RESULT_OK, picked);
        report.getRightButton().performClick();
        Intent next = ChatTestDevice.nextStarted(report);
        assertEquals(ChattingReportSuccessActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Taps the chat's title-bar button, builds the settings activity from the intent that was
     * started, and registers its controller so the shared cleanup can include it.
     */
    private static ChattingSettingActivity openSettings(ChattingActivity chat) throws Exception {
        chat.findViewById(R.id.base_titlebar_right).performClick();
        Intent intent = ChatTestDevice.nextStarted(chat);
        ActivityController<ChattingSettingActivity> controller = Robolectric.buildActivity(ChattingSettingActivity.class, intent).setup();
        ChatTestDevice.opened.add(controller);
        return controller.get();
    }

    /**
     * Reads the most recent popup in the whole application; the sheet must be showing and must
     * contain the entry, or the tap cannot happen.
     */
    private static void chooseFromSheet(String entry) {
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ChatTestDevice.findText(sheet.getContentView(), entry).performClick();
    }

    /** The ids on my blacklist, as the server answers the app. */
    private static List<String> blacklist() throws Exception {
        // The ids are collected in the callback; they stay empty when the server answers with no
        // data or no list.
        final List<String> ids = new ArrayList<String>();
        // A one-element array lets the lambdas set the flag; both the success and the error
        // callbacks set it, so the wait ends either way.
        final boolean[] done = {false};
        UserCom.getBlackList(new Object(), "10002", "1", null, response -> {
            if (response.getData() != null && response.getData().getList() != null) {
                for (PersonBlackListDataReturn.PersonBlackData user : response.getData().getList()) {
                    ids.add(user.getUser_id());
                }
            }
            done[0] = true;
        }, error -> done[0] = true);
        // Returns after the wait whether or not a callback came; on timeout the list is whatever
        // was collected so far.
        ChatTestDevice.waitFor(() -> done[0]);
        return ids;
    }
}

/*
 * Drives the message tab badge end to end. Two logins through the login API give the reader's id
 * and the editor's token, and the editor then follows the reader over the API. The community
 * screen, opened as the reader, must show its message badge only after the unread-count service it
 * started has been run by hand. Replies from the asynchronous API calls all pass through one
 * shared AtomicReference that each wait empties, so calls must be awaited one at a time and in
 * order.
 */
package cc.raltanix.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.volley.Response;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import login.net.UserCom;
import login.utils.LoginUtils;
import server.StandInServer;

/** The unread-count service that the community screen starts, and the tab badge it updates. */
@RunWith(RobolectricTestRunner.class)
public class MessageRefreshServiceTest {
    private StandInServer server;
    /**
     * Holds the latest API reply: a listener sets it and awaitAnswer takes it, so a second reply
     * arriving before the first is taken would overwrite it.
     */
    private final AtomicReference<Object> answer = new AtomicReference<Object>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private <T> T awaitAnswer() throws Exception {
        assertTrue(AppTestSupport.waitFor(() -> answer.get() != null));
        return (T) answer.getAndSet(null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private LoginInfoReturn.LoginInfo logInThroughCom(String mobile, String password) throws Exception {
        // The raw Listener cast lets the reference's set method accept whatever reply type the
        // login delivers; errors are dropped, so a failed login shows up only as the failed wait
        // in awaitAnswer.
        UserCom.login(this, "86", mobile, password, (Response.Listener) answer::set, error -> { });
        LoginInfoReturn login = awaitAnswer();
        return login.getData();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void newFollowerLightsTheMessageTabBadge() throws Exception {
        // The official account follows the reader: one unread message for the reader.
        String readerId = logInThroughCom("13800000002", "reader123").getUser_id();
        LoginInfoReturn.LoginInfo editor = logInThroughCom("13800000001", "editor123");
        // The follow call acts as the editor, so the editor's id and token are made the saved
        // login and the global token before it runs.
        LoginUtils.saveCredentials(editor.getUser_id(), editor.getToken_key());
        GlobalVariable.getInstance().setToken(editor.getToken_key());
        cc.raltanix.app.network.com.user.UserCom.follow(this, editor.getUser_id(), readerId,
                (Response.Listener) answer::set, error -> { });
        assertTrue(((ActionReturn) awaitAnswer()).isActionSuccess());

        // Logging in again as the reader makes the community screen below open for the account
        // that holds the unread follow message.
        AppTestSupport.logIn("13800000002", "reader123");
        CommunityMainActivity community = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        View badge = community.findViewById(R.id.community_main_tab_img_dot_message);
        // Before the service has run, the badge is hidden; this is the starting state the service
        // must change.
        assertEquals(View.GONE, badge.getVisibility());

        // Robolectric records started services instead of running them, so the queue is drained
        // until the MessageRefreshService intent turns up; any services started before it are
        // skipped.
        Intent started = shadowOf(community).getNextStartedService();
        while (started != null && !MessageRefreshService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(community).getNextStartedService();
        }
        assertNotNull(started);
        // Creating the service and delivering one start command runs it with the intent the screen
        // built; the badge is then polled because the unread count arrives asynchronously.
        Robolectric.buildService(MessageRefreshService.class, started).create().startCommand(0, 1);
        assertTrue(AppTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE));
    }
}

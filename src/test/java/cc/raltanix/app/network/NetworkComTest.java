/*
 * Calls the app's network classes against a local server started for each test and checks the
 * parsed answers. Every request reports through one listener pair that stores the last answer or
 * error, and awaitAnswer runs the main looper until one arrives. The host setting chosen by
 * startServer routes the requests to that server. The thread test keeps the needed order: log in,
 * store the user id and token, then create and list.
 */
package cc.raltanix.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.models.ActionReturn;
import cc.raltanix.app.models.ApplicationInitReturn;
import cc.raltanix.app.models.LoginInfoReturn;
import cc.raltanix.app.models.TopicCommentsDataReturn;
import cc.raltanix.app.network.bean.thread.PostFeedBean;
import cc.raltanix.app.network.com.AppCom;
import cc.raltanix.app.network.com.ThreadCom;
import login.net.UserCom;
import login.utils.LoginUtils;
import server.StandInServer;

/** The app's Com classes against the server stand-in, reached through the host setting. */
@RunWith(RobolectricTestRunner.class)
public class NetworkComTest {
    private StandInServer server;
    /**
     * answer and error hold what the listener pair last delivered; the raw Listener casts at the
     * call sites let this one Object listener serve every typed answer.
     */
    private final AtomicReference<Object> answer = new AtomicReference<Object>();
    private final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
    private final Response.Listener<Object> listener = response -> answer.set(response);
    private final Response.ErrorListener errorListener = volleyError -> error.set(volleyError);

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server on a free port, with the host setting pointed at it.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stops this test's server; the next test's setUp starts its own.
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private <T> T awaitAnswer() throws Exception {
        // Waits for an answer or an error, failing after ten seconds; the answer is taken and
        // cleared so the next call waits for a new one, while an error stays set and makes this
        // return null.
        assertTrue(AppTestSupport.waitFor(() -> answer.get() != null || error.get() != null));
        T result = (T) answer.getAndSet(null);
        return result;
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void initAppAnswersTheVersionAndLaunchDataTheSplashReads() throws Exception {
        AppCom.initApp(this, (Response.Listener) listener, errorListener);
        ApplicationInitReturn init = awaitAnswer();
        assertTrue(init.isSuccess());
        assertNotNull(init.getData().getVersion_list());
        assertNotNull(init.getData().getStart_list().getThumb());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void threadCreatedByALoggedInUserIsListedInItsTopic() throws Exception {
        UserCom.login(this, "86", "13800000002", "reader123", listener, errorListener);
        LoginInfoReturn login = awaitAnswer();
        assertTrue(login.isSuccess());
        // The login's user id and token are stored as the app keeps them before a thread is
        // created, since creating one needs a logged-in user.
        LoginUtils.saveCredentials(login.getData().getUser_id(), login.getData().getToken_key());
        GlobalVariable.getInstance().setToken(login.getData().getToken_key());

        ThreadCom.createThread(this, "2", "a thread from the test", null, (Response.Listener) listener, errorListener);
        ActionReturn<PostFeedBean.PostDataBean> created = awaitAnswer();
        assertTrue(created.isActionSuccess());

        ThreadCom.getCreamThreads(this, "2", "new", "1", null, (Response.Listener) listener, errorListener);
        TopicCommentsDataReturn list = awaitAnswer();
        // The newly created thread is expected at index 0 of topic 2's list.
        assertEquals("a thread from the test", list.getData().getList().get(0).getContent());
    }

    @Test
    public void wrongPasswordIsAnsweredWithTheServerMessage() throws Exception {
        UserCom.login(this, "86", "13800000002", "wrong", listener, errorListener);
        LoginInfoReturn login = awaitAnswer();
        assertFalse(login.isSuccess());
        assertFalse(login.getError_msg().isEmpty());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void theHostSettingDecidesWhereRequestsGo() throws Exception {
        HostUtils.setCustomHost("127.0.0.1:1/");
        // The custom host is normalized: the expected value shows the scheme added and the
        // trailing slash dropped.
        assertEquals("http://127.0.0.1:1", HostUtils.getHost());
        AppCom.initApp(this, (Response.Listener) listener, errorListener);
        // Nothing is expected to answer on port 1, so initApp ends in the error listener.
        assertTrue(AppTestSupport.waitFor(() -> error.get() != null));
        // Server type 100 takes getHost away from the custom host that startServer selected with
        // type -1.
        HostUtils.setServerType(100);
        assertFalse(HostUtils.getHost().startsWith("http://127.0.0.1"));
    }
}

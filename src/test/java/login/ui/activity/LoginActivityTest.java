package login.ui.activity;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.raltanix.app.AppTestSupport;
import login.utils.LoginUtils;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logInWithThePhoneAndPassword() throws Exception {
        AppTestSupport.logIn("13800000002", "reader123");
        assertTrue(LoginUtils.isLoggedIn());
    }
}

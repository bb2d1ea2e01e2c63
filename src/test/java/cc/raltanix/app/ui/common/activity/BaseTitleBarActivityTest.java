package cc.raltanix.app.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.person.Person_ProfileActivity;
import server.StandInServer;

/** The title bar every titled screen sits under: it shows the screen's title and its left button closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseTitleBarActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheTitleAndTheLeftButtonClosesTheScreen() throws Exception {
        // My profile, as the person tab starts it; it keeps the base's left button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Person_ProfileActivity.class)
                .putExtra("nick_name", "夜读者");
        Person_ProfileActivity screen = Robolectric.buildActivity(Person_ProfileActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.user_profile_title),
                ((TextView) screen.findViewById(R.id.base_titlebar_title)).getText().toString());
        assertTrue(screen.findViewById(R.id.base_titlebar_left).isShown());

        screen.findViewById(R.id.base_titlebar_left).performClick();
        assertTrue(screen.isFinishing());
    }
}

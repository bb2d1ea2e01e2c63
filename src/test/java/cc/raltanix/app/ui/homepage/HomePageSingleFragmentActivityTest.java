/*
 * Checks that a music card saved through ThreadCom.favoriteThread can be opened from the
 * favourites list, and that it opens without its like and share rows. setUp starts a server and
 * logs the reader in before each test, and tearDown stops that server. Each test therefore runs
 * against its own started server, as a logged-in user.
 */
package cc.raltanix.app.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import cc.raltanix.app.network.com.ThreadCom;
import cc.raltanix.app.ui.person.PersonalCollectionActivity;
import server.StandInServer;

/** One saved card, opened from the favourites list that the person tab opens. */
@RunWith(RobolectricTestRunner.class)
public class HomePageSingleFragmentActivityTest {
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
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void savedMusicCardOpensFromFavouritesWithoutLikeOrShare() throws Exception {
        // The listener is called off the test thread, so the answer is held in an AtomicReference
        // and polled with waitFor. Without that wait, the favourites list could load before the
        // save reached the server.
        final AtomicReference<ActionReturn> saved = new AtomicReference<ActionReturn>();
        // The double cast turns the typed lambda into a raw Response.Listener, which is what the
        // suppressed warnings cover. The error listener does nothing, so a failed save shows up
        // only as the waitFor below timing out.
        ThreadCom.favoriteThread(this, "2", GlobalVariable.getInstance().getUserId(), "music", null,
                (Response.Listener) (Response.Listener<ActionReturn>) saved::set, error -> { });
        assertTrue(AppTestSupport.waitFor(() -> saved.get() != null));

        final PersonalCollectionActivity favourites = Robolectric.buildActivity(PersonalCollectionActivity.class).setup().get();
        final ListView list = (ListView) favourites.findViewById(R.id.collections_listview);
        // Header and footer rows count too: wait for the saved card's own row.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        // Position getHeaderViewsCount() is the first row after the headers, which is the saved
        // card. With one header, for example, the click goes to position 1.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());

        Intent opened = AppTestSupport.nextStarted(favourites);
        assertEquals(HomePageSingleFragmentActivity.class.getName(), opened.getComponent().getClassName());
        // The card is built from the very intent the favourites list started, so it sees the
        // extras that list passed.
        final HomePageSingleFragmentActivity card = Robolectric.buildActivity(HomePageSingleFragmentActivity.class, opened).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> card.findViewById(R.id.homepage_music_title) != null));
        assertEquals("安静的一分钟", ((TextView) card.findViewById(R.id.homepage_music_title)).getText().toString());
        // INVISIBLE, not GONE, is expected for both rows, so they keep their space in the layout.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.homePageZanLayout).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.homePageShareLayout).getVisibility());
    }
}

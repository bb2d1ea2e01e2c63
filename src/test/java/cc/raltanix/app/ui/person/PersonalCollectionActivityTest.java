/*
 * Drives the favourites screen through the app's own navigation. Each test puts entries straight
 * into the logged-in reader's favourites in the server's Store. It then opens the person tab of
 * CommunityMainActivity, clicks the favourites entry and builds PersonalCollectionActivity from
 * the intent that click started. Loading, opening and removing go through the network, so
 * assertions wait on the list view and on the Store.User object the server answers from.
 */
package cc.raltanix.app.ui.person;

import static cc.raltanix.app.ui.community.topic.CommunityTopicFindFragment2Test.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.topic.comment.ThreadDetailsActivity;
import server.StandInServer;
import server.Store;

/** PP5: my favourites, reached from the person tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCollectionActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own Store and its own seeded
     * data.
     */
    private StandInServer server;
    private Store.User reader;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The Store.User the server serves. Tests write its favourites before opening the screen
        // and read them back to see what the app sent.
        reader = server.getStore().userByMobile("86", "13800000002");
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** My favourites, opened from the person tab. */
    private static PersonalCollectionActivity openFavourites() throws Exception {
        // Page 4 of CommunityMainActivity is the tab that holds R.id.person_page_collection, which
        // is clicked next.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", 4);
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, tab).setup().get();
        main.findViewById(R.id.person_page_collection).performClick();
        // The click only records an intent. The favourites screen is built from that intent by
        // hand, the same way every later screen in these tests is reached.
        return Robolectric.buildActivity(PersonalCollectionActivity.class, AppTestSupport.nextStarted(main)).setup().get();
    }

    @Test
    public void favouritesListedOpenedAndRemoved() throws Exception {
        // Entries are "type:id" strings. With newest first, "article:3", the second one added,
        // must be in row 0.
        reader.favourites.add("poetry:1");
        reader.favourites.add("article:3");
        final PersonalCollectionActivity favourites = openFavourites();
        final ListView list = (ListView) favourites.findViewById(R.id.collections_listview);
        // Newest first.
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 2));
        // Row 0's type-and-title text must be that of the last favourite added.
        assertEquals("文: 在渡口", ((TextView) list.getChildAt(0).findViewById(R.id.typeAndTitle_View)).getText().toString());

        // Tapping the article's row must start HomePageSingleFragmentActivity. Only the component
        // of the started intent is checked.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = AppTestSupport.nextStarted(favourites);
        assertEquals(cc.raltanix.app.ui.homepage.HomePageSingleFragmentActivity.class.getName(),
                opened.getComponent().getClassName());

        // Edit mode shows each row's delete button.
        favourites.getRightButton().performClick();
        // The delete button is expected only after edit mode is turned on through the title bar's
        // right button, so its visibility is waited for.
        assertTrue(AppTestSupport.waitFor(() -> list.getChildAt(0).findViewById(R.id.collection_cancel)
                .getVisibility() == View.VISIBLE));
        list.getChildAt(0).findViewById(R.id.collection_cancel).performClick();
        // Removal is checked on the server first. Of the two entries only "poetry:1" may remain,
        // at index 0.
        assertTrue(AppTestSupport.waitFor(() -> reader.favourites.size() == 1));
        assertEquals("poetry:1", reader.favourites.get(0));
        // The row goes once its slide-out ends.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1));
    }

    @Test
    public void favouriteThreadOpensItsDetails() throws Exception {
        // Finds a seeded post by its exact content. get() throws if the Store holds no such post,
        // so this test relies on the server's initial data.
        Store.Post post = server.getStore().posts.values().stream()
                .filter(each -> "床前明月光，疑是地上霜。".equals(each.content)).findFirst().get();
        // Thread favourites use the "thread:" prefix followed by the post's id.
        reader.favourites.add("thread:" + post.id);
        PersonalCollectionActivity favourites = openFavourites();
        ListView list = (ListView) favourites.findViewById(R.id.collections_listview);
        // The footer row is there before the favourites: wait for the thread's row.
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.typeAndTitle_View) != null));

        // Once the wait has passed, row 0 is the thread's row, and clicking it must start
        // ThreadDetailsActivity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = AppTestSupport.nextStarted(favourites);
        assertEquals(ThreadDetailsActivity.class.getName(), opened.getComponent().getClassName());
        ThreadDetailsActivity details = Robolectric.buildActivity(ThreadDetailsActivity.class, opened).setup().get();
        // The details screen loads the post from the server, so its content is searched for in the
        // whole decor view until it shows.
        assertTrue(AppTestSupport.waitFor(() -> findText(details.getWindow().getDecorView(), post.content) != null));
    }
}

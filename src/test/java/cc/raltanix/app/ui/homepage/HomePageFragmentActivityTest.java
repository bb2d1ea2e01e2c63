package cc.raltanix.app.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.services.music.MusicPlayerService;
import cc.raltanix.app.view.MyViewPager;
import server.StandInServer;

/**
 * The day's card pager. Nothing in the app opens it (no tab, link route or push names it), so it is
 * started by an intent as the system would send one to the manifest's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentActivityTest {
    /**
     * Stopped in tearDown and, in the offline test, earlier by the test itself to force the cache
     * path.
     */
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

    /**
     * Cards load asynchronously, so the pager is returned only once its adapter reports at least
     * one page.
     */
    private HomePageFragmentActivity openPager() throws Exception {
        final HomePageFragmentActivity pager = Robolectric.buildActivity(HomePageFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageFragmentActivity.class)).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> pageCount(pager) > 0));
        return pager;
    }

    private static int pageCount(HomePageFragmentActivity pager) {
        PagerAdapter adapter = ((MyViewPager) pager.findViewById(R.id.homepage_fragment_viewpager)).getAdapter();
        // A pager with no adapter yet counts as 0 pages, so the polls can start before the data
        // arrives.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static List<String> cardTypes(HomePageFragmentActivity pager) {
        MyViewPager viewPager = (MyViewPager) pager.findViewById(R.id.homepage_fragment_viewpager);
        List<String> types = new ArrayList<String>();
        // Fragment simple class names in page order, compared as one list so both the order and
        // the count of cards are checked.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            types.add(((HomePageFragmentActivity.MyPagerAdapter) viewPager.getAdapter()).getItem(i)
                    .getClass().getSimpleName());
        }
        return types;
    }

    /** The view of the card on the given page, once the pager has laid it out. */
    private static View cardView(HomePageFragmentActivity pager, int page) throws Exception {
        MyViewPager viewPager = (MyViewPager) pager.findViewById(R.id.homepage_fragment_viewpager);
        // Jumping without smooth scrolling puts the page in place at once; the card's fragment
        // view may still come later, hence the wait.
        viewPager.setCurrentItem(page, false);
        final Fragment card = ((HomePageFragmentActivity.MyPagerAdapter) viewPager.getAdapter()).getItem(page);
        assertTrue(AppTestSupport.waitFor(() -> card.getView() != null));
        return card.getView();
    }

    /** Drags the pager to the right from its first page by the given distance, then lets go. */
    private static void pull(MyViewPager viewPager, int distance) throws Exception {
        // All events share one timestamp; the down, moves and up are what the pager's touch
        // handling sees.
        long time = SystemClock.uptimeMillis();
        viewPager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // Moves in four steps of a quarter of the distance: for 200 the x values are 60, 110, 160
        // and 210, and the finger lifts at 210.
        for (int x = 10 + distance / 4; x <= 10 + distance; x += distance / 4) {
            viewPager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        viewPager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10 + distance, 100, 0));
        // The wait's result is ignored; it only lets the refresh and any animation finish before
        // the test reads toasts or pages.
        AppTestSupport.waitFor(() -> false == viewPager.getRefreshing() && viewPager.getAnimation() == null);
    }

    @Test
    public void pagerShowsTheDaysCardsAndReadsThemAgainOffline() throws Exception {
        HomePageFragmentActivity online = openPager();
        List<String> types = Arrays.asList("HomePagePoetryFragment", "HomePageMusicFragment",
                "HomePageEssayFragment", "HomePageTopicFragment", "HomePageAdFragment");
        assertEquals(types, cardTypes(online));
        assertEquals("在渡口", ((TextView) cardView(online, 2).findViewById(R.id.homepage_card_title)).getText().toString());

        // Offline, with the server gone, the cards come from the cache the first load wrote.
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomePageFragmentActivity offline = openPager();
        // The offline path announces itself with this toast before showing the cached cards.
        assertEquals("离线阅读", ShadowToast.getTextOfLatestToast());
        assertEquals(types, cardTypes(offline));
        assertEquals("在渡口", ((TextView) cardView(offline, 2).findViewById(R.id.homepage_card_title)).getText().toString());
    }

    @Test
    public void pullRefreshesOnceAndASecondPullWithinTenSecondsIsRefused() throws Exception {
        HomePageFragmentActivity pager = openPager();
        MyViewPager viewPager = (MyViewPager) pager.findViewById(R.id.homepage_fragment_viewpager);
        // Reset so a toast from opening the pager cannot be mistaken for a result of the pulls.
        ShadowToast.reset();
        pull(viewPager, 200);
        assertNotEquals("刷新太频繁啦，等一会再刷哦!", ShadowToast.getTextOfLatestToast());
        // The first pull is accepted and the pager still holds all five cards.
        assertEquals(5, pageCount(pager));

        // The second pull comes right after the first, well within the ten seconds, so the
        // throttle toast must appear.
        pull(viewPager, 200);
        assertEquals("刷新太频繁啦，等一会再刷哦!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void poetryCardIsLikedAndUnliked() throws Exception {
        HomePageFragmentActivity pager = openPager();
        final View poetry = cardView(pager, 0);
        final TextView hearts = (TextView) poetry.findViewById(R.id.heart);
        // The seeded poetry card starts at 12 hearts; each tap on the like layout toggles the like
        // and moves the count by one.
        assertEquals("12", hearts.getText().toString());

        poetry.findViewById(R.id.homePageZanLayout).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "13".equals(hearts.getText().toString())));
        assertEquals("赞!", ShadowToast.getTextOfLatestToast());

        poetry.findViewById(R.id.homePageZanLayout).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "12".equals(hearts.getText().toString())));

        // The server kept the count: a fresh pager shows it again.
        poetry.findViewById(R.id.homePageZanLayout).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "13".equals(hearts.getText().toString())));
        TextView freshHearts = (TextView) cardView(openPager(), 0).findViewById(R.id.heart);
        assertEquals("13", freshHearts.getText().toString());
    }

    /** The music card's play button, on a pager opened after the player service has started. */
    private View musicPlayButton(int trackMillis) throws Exception {
        HomePageFragmentActivity pager = openPager();
        // The seeded track, as the media player stand-in will play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pager.musicList.get(0).getMusicUri()),
                new ShadowMediaPlayer.MediaInfo(trackMillis, 100));
        View playButton = cardView(pager, 1).findViewById(R.id.playBtn);
        // Tag 4 is the state the button holds before any play, the same tag the test expects after
        // a track ends.
        assertEquals(4, playButton.getTag());
        return playButton;
    }

    @Test
    public void musicCardPlaysAndPausesAsThePlayerServiceReports() throws Exception {
        // The community screen starts the player service before any card screen opens.
        ServiceController<MusicPlayerService> player = Robolectric.buildService(MusicPlayerService.class).create();
        final View playButton = musicPlayButton(60000);
        playButton.performClick();
        // The card shows the service's answer: prepared and playing.
        assertTrue(AppTestSupport.waitFor(() -> Integer.valueOf(1).equals(playButton.getTag())));
        assertTrue(MusicPlayerService.isPlaying());

        playButton.performClick();
        assertTrue(AppTestSupport.waitFor(() -> MusicPlayerService.isPaused()));
        // After the pause the button's tag becomes 3.
        assertEquals(3, playButton.getTag());
        player.destroy();
    }

    @Test
    public void cardShowsPlayAgainWhenTheTrackEnds() throws Exception {
        ServiceController<MusicPlayerService> player = Robolectric.buildService(MusicPlayerService.class).create();
        // A one-second track ends within the wait, so the button's tag goes from 1 back to 4.
        final View playButton = musicPlayButton(1000);
        playButton.performClick();
        assertTrue(AppTestSupport.waitFor(() -> Integer.valueOf(1).equals(playButton.getTag())));
        assertTrue(AppTestSupport.waitFor(() -> Integer.valueOf(4).equals(playButton.getTag())));
        // Once the track has ended, the service reports neither playing nor "2" as the current
        // music.
        assertTrue(!MusicPlayerService.isPlaying() && !MusicPlayerService.isCurrentMusic("2"));
        player.destroy();
    }
}

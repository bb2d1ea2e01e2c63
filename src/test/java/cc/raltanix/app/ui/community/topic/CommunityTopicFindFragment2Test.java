package cc.raltanix.app.ui.community.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.launch.SplashActivity;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import cc.raltanix.app.utils.StringUtil;
import cc.raltanix.app.ui.topic.TopicCateActivity;
import cc.raltanix.app.ui.topic.TopicGroupActivity;
import cc.raltanix.app.ui.topic.TopicNewRecommendActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import cc.raltanix.app.ui.topic.topiclist.TopicListMoreActivity;
import server.StandInServer;

/** The topic tab of the main screen (jobs TP2-TP5 and TP1 start here). */
@RunWith(RobolectricTestRunner.class)
public class CommunityTopicFindFragment2Test {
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

    /** The main screen as the splash opens it, with its topic tab tapped. */
    public static CommunityMainActivity openTopicTab() throws Exception {
        // The login happened after an earlier start of this version, as it does on a phone (a login
        // older than that start is dropped by the splash).
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        SharePreferenceUtil.setVersionCodeLogin(app, Integer.parseInt(StringUtil.getVersionCode(app)));
        // A fresh process keeps no lists of an earlier main screen (the test JVM does).
        CommunityTopicFindFragment2.releaseStatic();
        cc.raltanix.app.ui.community.box.CommunityBoxFragment.clearThreads();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, AppTestSupport.nextStarted(splash)).setup();
        Intent intent = AppTestSupport.nextStarted(splash);
        final CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, intent).setup().get();
        main.findViewById(R.id.community_main_tab_rdoBtn_topic).performClick();
        assertTrue(AppTestSupport.waitFor(() -> findText(main.getWindow().getDecorView(), "读诗") != null));
        return main;
    }

    /** The shown view whose text is the given one, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String clickAndGetStarted(CommunityMainActivity main, View view) throws Exception {
        view.performClick();
        return AppTestSupport.nextStarted(main).getComponent().getClassName();
    }

    @Test
    public void topicTabListsGroupsWithTheirTopicsAndOpensEachEntry() throws Exception {
        CommunityMainActivity main = openTopicTab();
        View decor = main.getWindow().getDecorView();
        View groupRow = (View) findText(decor, "读诗").getParent().getParent();
        // The group's first topic is listed under it.
        assertTrue(findText(groupRow, "睡前读一首诗") != null);

        assertEquals(TopicCateActivity.class.getName(), clickAndGetStarted(main, main.findViewById(R.id.topic_find_tv_categories)));
        assertEquals(TopicNewRecommendActivity.class.getName(), clickAndGetStarted(main, main.findViewById(R.id.topic_find_tv_new)));
        assertEquals(TopicGroupActivity.class.getName(), clickAndGetStarted(main, groupRow.findViewById(R.id.topic_group_layout_title)));
        assertEquals(TopicListMoreActivity.class.getName(), clickAndGetStarted(main, groupRow.findViewById(R.id.topic_group_tv_more)));
        View topicRow = (View) findText(groupRow, "睡前读一首诗").getParent().getParent();
        assertEquals(TopicDetailsActivity.class.getName(), clickAndGetStarted(main, topicRow));
    }
}

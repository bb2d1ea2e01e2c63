/*
 * Checks the app's shared activity stack against screens opened the way a user reaches them. A
 * topic page, the post screen started by its photo button, and the photo picker started by that
 * post screen must sit on top of the stack in the order they opened. Each must leave the stack
 * once it has been finished and destroyed. Each test logs the reader in against a fresh test
 * server first.
 */
package cc.raltanix.app.ui.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import post.ui.activity.MBPickPhotosActiviy;
import post.ui.activity.PostActivity;
import server.StandInServer;

/** The stack of open screens the app keeps: each base screen joins it when it opens and leaves it when it ends. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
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
     * Returns the last count entries of the shared stack, the most recently opened screens, as a
     * subList view; if fewer than count screens are on the stack, the negative start index makes
     * subList throw.
     */
    private static List<Activity> topOfStack(int count) {
        Stack<Activity> stack = MatchBoxActivityManager.getActivityStack();
        return stack.subList(stack.size() - count, stack.size());
    }

    @Test
    public void screensJoinTheStackAsTheyOpenAndLeaveItAsTheyEnd() throws Exception {
        // A topic page (fragment screen), its photo button's post screen (plain screen) and the photo picker (compat screen).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class)
                .putExtra("topic_id", "1").putExtra("topic_name", "睡前读一首诗");
        TopicDetailsActivity topic = Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup().get();
        // The click records the post screen's intent on the topic page, where nextStarted picks it
        // up; the picker is reached the same way from the post screen.
        topic.findViewById(R.id.rl_pick_image).performClick();
        ActivityController<PostActivity> post = Robolectric.buildActivity(PostActivity.class, AppTestSupport.nextStarted(topic)).setup();
        ActivityController<MBPickPhotosActiviy> picker = Robolectric.buildActivity(MBPickPhotosActiviy.class,
                AppTestSupport.nextStarted(post.get())).setup();
        // Opening order is kept, so the picker, which opened last, is on top.
        assertEquals(Arrays.asList(topic, post.get(), picker.get()), topOfStack(3));

        // After the back press, the picker is taken through pause, stop and destroy, as the system
        // would do, before its removal is checked.
        picker.get().onBackPressed();
        picker.pause().stop().destroy();
        assertFalse(MatchBoxActivityManager.getActivityStack().contains(picker.get()));
        // Finishing and destroying the post screen leaves the topic page alone on top, as it was
        // before the other two screens opened.
        post.get().finish();
        post.pause().stop().destroy();
        assertEquals(Arrays.asList(topic), topOfStack(1));
    }
}

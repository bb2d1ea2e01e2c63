/*
 * Walks a post's photo through every screen involved: the topic page's photo button opens the post
 * screen, which starts the picker itself. The picker's selection goes to the crop screen, and each
 * screen's result is then passed back up with receiveResult until the post screen shows the photo.
 * pickAndCrop performs this shared path and stores the topic and the post intent in fields, so the
 * posting test can later return the post's result to the topic. The second test opens the photo
 * preview from the post screen and deletes it.
 */
package post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.photo.AddPhotoCropActivity;
import cc.raltanix.app.ui.topic.thread.TopicDetailsActivity;
import server.StandInServer;

/** Picking, cropping, previewing and dropping the photo of a post, from the topic page's photo button. */
@RunWith(RobolectricTestRunner.class)
public class MBPickPhotosActiviyTest {
    private StandInServer server;
    /**
     * Set by pickAndCrop; the posting test returns the post screen's result to this topic.
     */
    private TopicDetailsActivity topic;
    /**
     * The intent the topic used to open the post screen, kept so receiveResult can match the reply
     * to it.
     */
    private Intent postIntent;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A real PNG on the device, as the gallery would hold it. */
    private static String galleryPhoto() throws Exception {
        // A 300 by 200 image, with its left 150 columns one colour and the rest another, so it is
        // not blank.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, x < 150 ? 0x3D8B7D : 0xE07A5F);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        // Written with javax.imageio, since the test runs on a desktop JVM where AWT images are
        // available.
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    private static void confirm() throws Exception {
        // Waits for any dialog to appear, then presses its positive button.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** From the topic's photo button through the picker and the crop screen back to the post screen. */
    private PostActivity pickAndCrop() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class)
                .putExtra("topic_id", "1").putExtra("topic_name", "睡前读一首诗");
        topic = Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup().get();
        // The content area shows once the topic has loaded, which must happen before its buttons
        // are used.
        assertTrue(AppTestSupport.waitFor(() -> topic.findViewById(R.id.ly_content).isShown()));
        topic.findViewById(R.id.rl_pick_image).performClick();
        postIntent = AppTestSupport.nextStarted(topic);
        PostActivity post = Robolectric.buildActivity(PostActivity.class, postIntent).setup().get();
        // No click is needed here: the post screen starts the picker on its own when created from
        // the photo button.
        Intent pickIntent = AppTestSupport.nextStarted(post);
        MBPickPhotosActiviy picker = Robolectric.buildActivity(MBPickPhotosActiviy.class, pickIntent).setup().get();

        // The picker's own selection result names the photo chosen in the gallery.
        ArrayList<String> selected = new ArrayList<String>();
        selected.add(galleryPhoto());
        // Feeds the picker a result for request code 10 carrying the chosen path, as if its own
        // gallery request had returned.
        shadowOf(picker).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_string_array_list", selected));
        picker.findViewById(R.id.tv_send).performClick();
        Intent cropIntent = AppTestSupport.nextStarted(picker);
        assertEquals(AddPhotoCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        AddPhotoCropActivity crop = Robolectric.buildActivity(AddPhotoCropActivity.class, cropIntent).setup().get();
        // The title bar's right button confirms the crop, and the crop screen finishes with its
        // result.
        crop.findViewById(R.id.base_titlebar_right).performClick();
        assertTrue(crop.isFinishing());
        // The crop result returns to the picker, which then finishes and passes the photo on to
        // the post screen.
        shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(post).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return post;
    }

    @Test
    public void croppedPhotoIsPostedWithTheTextAndListedInTheTopic() throws Exception {
        final PostActivity post = pickAndCrop();
        // The post screen's delete control only shows when a photo is attached, so this confirms
        // the photo arrived.
        assertTrue(post.findViewById(R.id.slv_pick_delete).isShown());
        ((EditText) post.findViewById(R.id.cet_content)).setText("一张照片");
        post.findViewById(R.id.base_titlebar_right).performClick();
        assertTrue(AppTestSupport.waitFor(() -> post.isFinishing()));
        // 2001 is the result code that the post screen returns on a successful post; the topic
        // page is given the same code below.
        assertEquals(2001, shadowOf(post).getResultCode());

        // Replaying the result with no data is enough for the topic page to reload and list the
        // new thread.
        shadowOf(topic).receiveResult(postIntent, 2001, null);
        // Both the post's text and an image thumbnail must appear, so the photo was posted with
        // the text.
        assertTrue(AppTestSupport.waitFor(() -> PostActivityTest.showsText(topic.getWindow().getDecorView(), "一张照片")
                && topic.findViewById(R.id.topic_find_img_thumb).isShown()));
    }

    @Test
    public void previewedPhotoCanBeDropped() throws Exception {
        PostActivity post = pickAndCrop();
        // Tapping the attached photo opens the preview screen.
        post.findViewById(R.id.slv_pick).performClick();
        Intent checkIntent = AppTestSupport.nextStarted(post);
        final CheckPhotoActivity check = Robolectric.buildActivity(CheckPhotoActivity.class, checkIntent).setup().get();
        // The preview's view has a drawable, so the cropped photo was loaded into it.
        assertNotNull(((android.widget.ImageView) check.findViewById(R.id.vp_content)).getDrawable());
        check.findViewById(R.id.iv_del).performClick();
        // Deleting asks for confirmation; confirm presses the dialog's positive button.
        confirm();
        assertTrue(AppTestSupport.waitFor(() -> check.isFinishing()));
        shadowOf(post).receiveResult(checkIntent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        // Once the preview's result comes back, the delete control hides because the post no
        // longer has a photo.
        assertFalse(post.findViewById(R.id.slv_pick_delete).isShown());
    }
}

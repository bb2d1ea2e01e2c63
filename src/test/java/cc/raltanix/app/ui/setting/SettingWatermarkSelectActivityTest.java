/*
 * Checks the watermark-position chooser, starting from "None" on both the device and the server.
 * Choosing top left must change the preview bitmap, store "NorthWest" in both places and show only
 * item one's check. Choosing no watermark must store "None" and leave the preview as it was.
 * Preview changes are detected by bitmap identity, because the watermarked image arrives later
 * than the click.
 */
package cc.raltanix.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;
import server.StandInServer;
import server.Store;

/** S4: the photo watermark position, its preview, and the server's copy. */
@RunWith(RobolectricTestRunner.class)
public class SettingWatermarkSelectActivityTest {
    private StandInServer server;
    /**
     * The reader's Store record; its gravity field holds the server's copy of the position.
     */
    private Store.User reader;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        reader = server.getStore().userByMobile("86", "13800000002");
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Bitmap preview(ImageView image) {
        // Reads the preview as a BitmapDrawable. Any other drawable in the view throws
        // ClassCastException.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void positionChosenWithItsPreviewAndSaved() throws Exception {
        // Opened with no watermark, as the device and the server hold it.
        reader.gravity = "None";
        // Both copies are set, so the screen opens with the device and the server agreeing.
        SharePreferenceUtil.setSettingWatermarkPosition(RuntimeEnvironment.getApplication(), "None");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingWatermarkSelectActivity.class)
                .putExtra("type", "watermark").putExtra("value", "None");
        final SettingWatermarkSelectActivity chooser = Robolectric
                .buildActivity(SettingWatermarkSelectActivity.class, intent).setup().get();
        final ImageView image = (ImageView) chooser.findViewById(R.id.iv_watermark);

        // Top left: the plain picture first, then the one with the name and id drawn on it.
        chooser.findViewById(R.id.setting_select_item_one).performClick();
        // Captured right after the click, before the watermarked picture is drawn. The wait then
        // needs a different Bitmap object, not different pixels.
        final Bitmap plain = preview(image);
        assertTrue(AppTestSupport.waitFor(() -> preview(image) != plain));
        // The server's copy must become "NorthWest", and the device preference must match it.
        assertTrue(AppTestSupport.waitFor(() -> "NorthWest".equals(reader.gravity)));
        assertTrue(AppTestSupport.waitFor(() -> "NorthWest".equals(SharePreferenceUtil.getSettingWatermarkPosition(chooser))));
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.setting_select_item_one_img).getVisibility());
        // Item four is the no-watermark entry, and its check must clear once item one is chosen.
        assertEquals(View.GONE, chooser.findViewById(R.id.setting_select_item_four_img).getVisibility());

        // No watermark: the plain picture stays.
        chooser.findViewById(R.id.setting_select_item_four).performClick();
        // Captured right after choosing no watermark.
        final Bitmap none = preview(image);
        assertTrue(AppTestSupport.waitFor(() -> "None".equals(reader.gravity)));
        assertTrue(AppTestSupport.waitFor(() -> "None".equals(SharePreferenceUtil.getSettingWatermarkPosition(chooser))));
        // Checked after both saves have landed, so the same object means no new bitmap replaced
        // the plain one.
        assertSame(none, preview(image));
    }
}

/*
 * Opens SettingSelectActivity in text-size mode with value 1 as the current choice, then taps the
 * second item. The size must be stored as 103, and the screen must finish. It must also return
 * RESULT_OK with the "type" extra echoed back, so the caller can tell which setting changed. No
 * server is needed, because the value is kept only on the device.
 */
package cc.raltanix.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

/** S3: the article text size, kept on the device (101 small, 103 large). */
@RunWith(RobolectricTestRunner.class)
public class SettingSelectActivityTest {

    @Test
    public void choosingLargeTextIsSavedAndReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingSelectActivity.class)
                .putExtra("type", "textsize").putExtra("value", 1);
        SettingSelectActivity chooser = Robolectric.buildActivity(SettingSelectActivity.class, intent).setup().get();
        // With value 1 in the intent, item one's check image is the one shown.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.setting_select_item_one_img).getVisibility());

        chooser.findViewById(R.id.setting_select_item_two).performClick();
        // Choosing item two stores 103, the large size in the class comment's scale.
        assertEquals(103, SharePreferenceUtil.getSettingTextSize(chooser));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The result intent carries the same "type" the screen was opened with.
        assertEquals("textsize", shadowOf(chooser).getResultIntent().getStringExtra("type"));
    }
}

/*
 * Pins down DateTimeUtil's day checks on "yyyy-MM-dd HH:mm:ss" strings built relative to the
 * current time, together with the launch date kept by SharePreferenceUtil. Empty, null or
 * unreadable inputs all count as old or past.
 */
package cc.raltanix.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.raltanix.app.utils.SPUtil.SharePreferenceUtil;

/** The day rules the splash uses for its stored launch date and for the launch ad's end time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTimeUtilTest {

    private static String daysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // Locale.US keeps the digits and the format fixed whatever the device's locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
    }

    @Test
    public void storedLaunchDateIsRenewedOnlyAfterADay() {
        Context context = RuntimeEnvironment.getApplication();
        // Each test gets a fresh application, so no launch date is stored yet and the getter gives
        // an empty string.
        assertEquals("", SharePreferenceUtil.getLastUpdateDate(context));
        SharePreferenceUtil.setLastUpdateDate(context, daysFromNow(-1));
        // Exactly one day back counts as over a day; now and two days ahead do not.
        assertTrue(DateTimeUtil.isOverOneDayAgo(SharePreferenceUtil.getLastUpdateDate(context)));
        assertFalse(DateTimeUtil.isOverOneDayAgo(daysFromNow(0)));
        assertFalse(DateTimeUtil.isOverOneDayAgo(daysFromNow(2)));
        assertTrue(DateTimeUtil.isOverOneDayAgo(""));
        assertTrue(DateTimeUtil.isOverOneDayAgo("not a date"));
    }

    @Test
    public void launchAdEndTimeIsComparedWithNow() {
        assertTrue(DateTimeUtil.isBeforeToday(daysFromNow(-1)));
        assertFalse(DateTimeUtil.isBeforeToday(daysFromNow(1)));
        assertTrue(DateTimeUtil.isBeforeToday(null));
        // An end time without its time of day can't be read, and counts as past.
        assertTrue(DateTimeUtil.isBeforeToday("2099-12-31"));
    }
}

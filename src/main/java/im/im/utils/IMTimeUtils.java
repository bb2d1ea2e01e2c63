/*
 * Keeps an estimate of the server clock and turns timestamps into short chat labels.
 * saveServerTime stores a server time together with the SystemClock.elapsedRealtime reading taken
 * at that moment. getServerTime adds the elapsed time since then to the stored server time, so
 * changing the device clock does not shift the result. formatTime and formatDetailedTime compare a
 * message time with getServerTime by calendar year and day of year, then choose between time of
 * day, localized day words and the format patterns from TimeFormatUtils. The localized word fields
 * are read from app resources when the class initializes, so appContext must already be set by
 * then.
 */
package im.im.utils;

import android.os.SystemClock;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.R;
import cc.raltanix.app.utils.CLog;

import im.utils.preference.Settings;

import java.util.Calendar;
import java.util.Date;

public class IMTimeUtils implements TimeFormatUtils{

    /**
     * 获取服务器实时时间
     */
    public static long getServerTime(){
        long serverTime = Settings.getServerTime();
        long currentSystemTime = Settings.getSystemTime();
        // Elapsed realtime restarts at zero on reboot, so after a reboot it is usually below the
        // saved value and the check below fails.
        long currentTime = SystemClock.elapsedRealtime();// 从开机到当前所经过的毫秒数（包括休眠）
        // The saved pair is used only when both values are positive and the elapsed time now is not
        // below the saved one. Otherwise, and before the first save, the device clock is used.
        if (serverTime > 0 && currentSystemTime > 0 && currentTime > 0 && currentTime >= currentSystemTime) {
            // Example: a saved server time S with a saved elapsed value of 5000 and an elapsed
            // value now of 8000 gives S + 3000.
            long time = currentTime - currentSystemTime;// 需要对比的时间戳
            return time + serverTime;
        }
        return System.currentTimeMillis();
    }

    /**
     * 更新服务器时间及当前系统时间
     */
    public static void saveServerTime(long serverTime, long currentSystemTime) {
        // Negative values are ignored. Zero is stored, but getServerTime treats a zero as unset
        // and falls back to the device clock.
        if (serverTime < 0 || currentSystemTime < 0) {
            return;
        }

        // The second value is compared with SystemClock.elapsedRealtime in getServerTime, so
        // callers pass that clock's reading taken together with serverTime.
        Settings.saveServerTime(serverTime);
        Settings.saveSystemTime(currentSystemTime);
        CLog.info("clog_leancloud_im", "updateTime serverTime:" + serverTime +"  currentSystemTime:"+currentSystemTime);
    }

    /**
     * These words are resolved once at class load from appContext and keep that language
     * afterwards.
     */
    public static final String sunday = MatchBoxActivityManager.appContext.getString(R.string.common_time_sunday);
    public static final String monday = MatchBoxActivityManager.appContext.getString(R.string.common_time_monday);
    public static final String tuesday = MatchBoxActivityManager.appContext.getString(R.string.common_time_tuesday);
    public static final String wednesday = MatchBoxActivityManager.appContext.getString(R.string.common_time_wednesday);
    public static final String thursday = MatchBoxActivityManager.appContext.getString(R.string.common_time_thursday);
    public static final String friday = MatchBoxActivityManager.appContext.getString(R.string.common_time_friday);
    public static final String saturday = MatchBoxActivityManager.appContext.getString(R.string.common_time_saturday);
    public static final String today = MatchBoxActivityManager.appContext.getString(R.string.common_time_today);
    public static final String yesterday = MatchBoxActivityManager.appContext.getString(R.string.common_time_yesterday);

    /**
     * fromTimestamp is taken as milliseconds, since no toMillis call is made here. Despite the
     * names, fromCal holds the current server time and toCal holds the given timestamp.
     */
    public static String formatTime(long fromTimestamp) {
        long toTimestamp = getServerTime();
        Date fromTime = new Date(toTimestamp);
        Date toTime = new Date(fromTimestamp);
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTime(fromTime);
        Calendar toCal = Calendar.getInstance();
        toCal.setTime(toTime);

        // A different calendar year, including a timestamp in a later year, goes straight to
        // YEAR_DATE_FORMAT.
        if(fromCal.get(Calendar.YEAR) == toCal.get(Calendar.YEAR)){

        }else{
            return YEAR_DATE_FORMAT.get().format(fromTimestamp);
        }

        // dayU counts days back from now within the same year. Example: now on day 100 and the
        // message on day 96 gives 4, so a weekday name is returned. Negative values (later this
        // year) and values above 7 fall through to DATE_FORMAT.
        int dayU = fromCal.get(Calendar.DAY_OF_YEAR) - toCal.get(Calendar.DAY_OF_YEAR);
        if (dayU == 0) {
            return TIME_FORMAT.get().format(toTime);
        } else if(dayU == 1) {
            return yesterday;
        } else if (dayU>1 && dayU<=7) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), matching these cases.
            switch (toCal.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                return sunday;
            case 2:
                return monday;
            case 3:
                return tuesday;
            case 4:
                return wednesday;
            case 5:
                return thursday;
            case 6:
                return friday;
            case 7:
                return saturday;
            }
        } else {
            return DATE_FORMAT.get().format(fromTimestamp);
        }

        return "";
    }

    /**
     * Any parse failure, whether null, non-numeric or too large for a long, is caught and yields
     * an empty string.
     */
    public static String formatTimeString(String ts) {
        String timestamp = null;
        try {
            long time = Long.parseLong(ts);
            timestamp = formatDetailedTime(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp == null ? "" : timestamp;
      }

      public static String formatDetailedTime(long timestamp) {
        // Accepts seconds or milliseconds through toMillis. The local named yesterday holds the
        // given time, and dur counts days back from now: 0 gives today plus the time, 1 gives
        // yesterday plus the time, and anything else in the same year gives DATE_TIME_FORMAT.
        timestamp = toMillis(timestamp);
        Date now = new Date(getServerTime());
        Date yesterday = new Date(timestamp);
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(now);
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.setTime(yesterday);

        String tip = "";
        if (todayCal.get(Calendar.YEAR) == yesterdayCal.get(Calendar.YEAR)) {
                    int dur = todayCal.get(Calendar.DAY_OF_YEAR) - yesterdayCal.get(Calendar.DAY_OF_YEAR);
                    if (dur == 0) {
                            tip = today + " " + TIME_FORMAT.get().format(yesterday);
                    } else if(dur == 1){
                            // The class field is qualified because the local Date named yesterday
                            // shadows it.
                            tip = IMTimeUtils.yesterday + " " + TIME_FORMAT.get().format(yesterday);
                    } else {
                            tip = DATE_TIME_FORMAT.get().format(timestamp);
                    }
            } else {
                    tip = YEAR_DATE_TIME_FORMAT.get().format(timestamp);
            }
            return tip;
      }
      public static long toMillis(long timestamp) {
        // Decides by digit count: exactly 10 characters is read as seconds, so 1234567890 becomes
        // 1234567890000. Any other length is returned unchanged.
        if (("" + timestamp).length() == 10) {
                return timestamp * 1000;
        } else {
                return timestamp;
        }
      }

}

package cc.raltanix.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

	/**
	 * Returns a date object by parsing the input string in the default format  if the input string is not formatted correctly then the return is null
	 * @param date String
	 * @return Date object or null
	 */
	public static Date parseDate(String date) {
		// A new SimpleDateFormat is built per call because instances are not thread-safe. parse
		// reads from the start and ignores trailing text, so a "yyyy-MM-dd HH:mm:ss" string also
		// parses here.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = sd.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return d;
	}

	/**
	 * Returns a date object by parsing the input string in the default format  if the input string is not formatted correctly then the return is null
	 * @param date String
	 * @return Date object or null
	 */
	public static Date parseDateTime(String date) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		try {
			d = sd.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return d;
	}

	/**
	 * Formats given input date String for default format Changes the String
	 * outputs based on given format. If input is invalid return null
	 * 
	 * @param inputDate
	 * @return String
	 */
	public static String formatDate(String inputDate) {
		// A string of exactly 10 characters is returned unchecked. Other strings are parsed and
		// reformatted, so any time part is dropped.
		if (inputDate == null || inputDate.length() != 10) {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			try {
				inputDate = sd.format(sd.parse(inputDate));
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}
		return inputDate;
	}

	/**
	 * Formats given input date String for default format Changes the String
	 * outputs based on given format. If input is invalid return null
	 * 
	 * @param inputDate
	 * @return String
	 */
	public static String formatDateTime(String inputDate) {
		// A string of exactly 8 characters is returned unchecked. Other strings are normalised to
		// "yyyy-MM-dd HH:mm:ss".
		if (inputDate == null || inputDate.length() != 8) {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				inputDate = sd.format(sd.parse(inputDate));
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}
		return inputDate;
	}

	public static boolean isBeforeToday(String time) {
		if (time == null || time.equals("")) {
			return true;
		}
		String formatted = formatDateTime(time);
		Date date = formatted == null ? null : parseDateTime(formatted);
		if (date == null) {
			return true;
		}
		Calendar now = Calendar.getInstance();
		Calendar offTime = Calendar.getInstance();
		offTime.clear();
		offTime.setTime(date);
		return offTime.before(now);
	}

	public static boolean isOverOneDayAgo(String time) {
		if (time == null || time.equals("")) {
			return true;
		}
		// Only the date part is compared. A date later than today returns false.
		String formatted = formatDate(time);
		Date date = formatted == null ? null : parseDate(formatted);
		if (date == null) {
			return true;
		}
		Calendar now = Calendar.getInstance();
		Calendar offTime = Calendar.getInstance();
		offTime.clear();
		offTime.setTime(date);
		if (now.before(offTime)) {
			return false;
		}
		// This counts calendar-day boundaries, not 24-hour spans. Yesterday 23:59 against today
		// 00:01 counts as 1.
		if (daysBetween(now, offTime) >= 1) {
			return true;
		}
		return false;
	}

	/**
	 * 取两个 Calendar 之间的天数相隔
	 */
	private static int daysBetween(Calendar c1, Calendar c2) {
		Calendar calendar;
		if (c1.after(c2)) {
			calendar = c2;
		} else {
			calendar = c1;
			c1 = c2;
		}
		int days = c1.get(Calendar.DAY_OF_YEAR)
				- calendar.get(Calendar.DAY_OF_YEAR);
		int y2 = c1.get(Calendar.YEAR);
		if (calendar.get(Calendar.YEAR) != y2) {
			// Cloned so the add below does not change the caller's Calendar.
			calendar = (Calendar) calendar.clone();
			do {
				days += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
				calendar.add(Calendar.YEAR, 1);
			} while (calendar.get(Calendar.YEAR) != y2);
		}
		return days;
	}

	public static String formatRelativeTime(String time) {
		if (time == null || time.equals("")) {
			return "";
		}
		String relativeTime = "";
		try {
			Date pastDate = parseDateTime(time);
			Calendar now = Calendar.getInstance();
			Date presentDate = now.getTime();
			// diff is in seconds. Future times and times older than 24 hours use the month-day
			// form. Example: 7300 gives "2小时前". An unparsable time gives a null date, and the
			// NullPointerException is caught, which yields "".
			long diff = (presentDate.getTime() - pastDate.getTime()) / 1000;
			if(diff<0){
				relativeTime = formatMonthDayTime(time);
			}else if (diff > 60 * 60 * 24) {
				relativeTime = formatMonthDayTime(time);
			} else if (diff > 60 * 60) {
				relativeTime = diff / (60 * 60) + "小时前";
			} else if (diff > 60) {
				relativeTime = diff / 60 + "分钟前";
			} else {
				relativeTime = "刚刚";
			}
		} catch (NullPointerException e) {
		}
		return relativeTime;
	}

	/**
	 * Check whether the give date time string is a valid date time string on
	 * default formats.
	 * 
	 * @param date
	 *            , String
	 * @return YES if the given date time format is valid
	 */
	public static boolean isValidDateTime(String date) {
		String pattern = "yyyy-MM-dd HH:mm:ss";
		boolean isValidDate = true;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			Date d = format.parse(date);
			// The round-trip check rejects what lenient parsing accepts, such as month 13 or
			// fields without zero padding.
			isValidDate = date.equals(format.format(d));
		} catch (Exception e) {
			isValidDate = false;
		}
		return isValidDate;
	}

	public static String formatSmartTime(String time) {
		if (time == null || time.equals("")) {
			return "";
		}
		String relativeTime = "";
		try {
			Date pastDate = parseDateTime(time);
			Calendar now = Calendar.getInstance();
			Date presentDate = now.getTime();
			long diff = (presentDate.getTime() - pastDate.getTime()) / 1000;
			// Math.abs means times more than 24 hours in the future also use the long form.
			if (Math.abs(diff) > 60 * 60 * 24) {
				relativeTime = formatMonthDayTime(time);
			} else {
				relativeTime = formatMonthDayTimeShort(time);
			}
		} catch (NullPointerException e) {
		}
		return relativeTime;
	}

	public static String formatMonthDayTime(String time) {
		if (time == null || time.equals("")) {
			return "";
		}
		try {
			if (isValidDateTime(time)) {
				// Turns "yyyy-MM-dd HH:mm:ss" into "MM-dd HH:mm" by dropping the year and the
				// seconds. Invalid strings are returned unchanged.
				time = time.substring(5);
				time = time.substring(0, time.length() - 3);
			}
		} catch (Exception e) {

		}
		return time;
	}

	public static String formatMonthDayTimeShort(String time) {
		if (time == null || time.equals("")) {
			return "";
		}
		try {
			// Gives the same output as formatMonthDayTime.
			if (isValidDateTime(time)) {
				time = time.substring(5);
				time = time.substring(0, time.length() - 3);
			}
		} catch (Exception e) {
		}
		return time;
	}


}

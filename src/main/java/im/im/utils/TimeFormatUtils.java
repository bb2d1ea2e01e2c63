/*
 * Supplies five date patterns, from time alone up to full year, date and time, as interface
 * constants that any class can use by name. Each is a ThreadLocal whose initialValue builds the
 * formatter on a thread's first get(), with the default locale at that moment.
 */
package im.im.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date formats of chat times. SimpleDateFormat is not thread-safe, so each thread gets its
 * own.
 */
public interface TimeFormatUtils {

    /**
     * Use it as TIME_FORMAT.get().format(date) and keep the returned formatter on the thread that
     * got it.
     */
    ThreadLocal<SimpleDateFormat> TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // For 14:05 on 3 March this gives "14:05", while DATE_FORMAT gives "03-03".
            return new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
    };

    ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd", Locale.getDefault());
        }
    };

    ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        }
    };

    ThreadLocal<SimpleDateFormat> YEAR_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
    };

    ThreadLocal<SimpleDateFormat> YEAR_DATE_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
    };
}

/*
 * Static date and time helpers over epoch milliseconds, using the default time zone and locale.
 * Every call builds its own SimpleDateFormat or Calendar, so no formatter is shared between
 * threads. parse is the common entry for strings: addFieldToDate and dayOfWeek read text with it,
 * then pass the millis on to addTime and getDayOfWeek.
 */
package lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time helpers: the current millis, formatting and parsing with SimpleDateFormat patterns, adding Calendar fields.
 */
public class TimeUtil {

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Formats millis with a pattern, e.g. format(0L, "yyyy-MM-dd") is "1970-01-01" in UTC+8.
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String formatNow(String pattern) {
        return format(now(), pattern);
    }

    /**
     * Parses with a pattern to millis; 0 when parsing fails.
     */
    public static long parse(String time, String pattern) {
        try {
            // parse(String) reads from the start and ignores text after the pattern ends. A failed
            // parse gives 0, the epoch, so addFieldToDate and dayOfWeek then work from that
            // instant instead of failing.
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Now plus amount of a Calendar field, e.g. (Calendar.DATE, -30) is 30 days ago.
     */
    public static long getTimeOffset(int field, int amount) {
        return addTime(now(), field, amount);
    }

    public static long addTime(long millis, int field, int amount) {
        // Calendar.add carries into larger fields and clamps the day. For example, adding 1 MONTH
        // to 31 January gives the last day of February.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }

    /**
     * Parses date, then adds amount of a Calendar field.
     */
    public static long addFieldToDate(String date, int field, int amount, String pattern) {
        return addTime(parse(date, pattern), field, amount);
    }

    /**
     * Calendar's day of the week, Sunday being Calendar.SUNDAY (1).
     */
    public static int getDayOfWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Gives 1 for Sunday through 7 for Saturday, as seen in the default time zone.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int dayOfWeek(String date, String pattern) {
        return getDayOfWeek(parse(date, pattern));
    }
}

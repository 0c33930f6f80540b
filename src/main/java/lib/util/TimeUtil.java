package lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具：当前毫秒、按 SimpleDateFormat 模式格式化与解析、按 Calendar 字段加减。
 */
public class TimeUtil {

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * 把毫秒时间按模式格式化，例如 format(0L, "yyyy-MM-dd") 在东八区为 "1970-01-01"。
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String formatNow(String pattern) {
        return format(now(), pattern);
    }

    /**
     * 按模式解析为毫秒；解析失败时为 0。
     */
    public static long parse(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 当前时间加上 amount 个 Calendar 字段，例如 (Calendar.DATE, -30) 为 30 天前。
     */
    public static long getTimeOffset(int field, int amount) {
        return addTime(now(), field, amount);
    }

    public static long addTime(long millis, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }

    /**
     * 解析 date 后加上 amount 个 Calendar 字段。
     */
    public static long addFieldToDate(String date, int field, int amount, String pattern) {
        return addTime(parse(date, pattern), field, amount);
    }

    /**
     * Calendar 的星期值，周日为 Calendar.SUNDAY (1)。
     */
    public static int getDayOfWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int dayOfWeek(String date, String pattern) {
        return getDayOfWeek(parse(date, pattern));
    }
}

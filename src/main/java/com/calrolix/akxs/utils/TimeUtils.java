/*
 * Turns millisecond timestamps and durations into display text: dates through SimpleDateFormat in
 * the default locale and time zone, minutes and day/hour/minute splits by integer division, ages
 * measured against the current clock, and the seconds left until local midnight.
 */
package com.calrolix.akxs.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，参数都是毫秒
 */
public class TimeUtils {

    public static String getDateTimeFromMillisecond(long millisecond, String pattern) {
        // Each call builds its own formatter, because SimpleDateFormat instances are not safe to
        // share between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millisecond));
    }

    public static String getDateTimeFromMillisecond(long millisecond) {
        return getDateTimeFromMillisecond(millisecond, "yyyy-MM-dd HH:mm:ss");
    }

    public static int getMinFromMillisecond(long millisecond) {
        // Integer division truncates: 119999 ms gives 1 minute.
        return (int) (millisecond / 60000);
    }

    //{天, 时, 分}
    public static int[] getTimesFromMillisecond(long millisecond) {
        // Example: 90061000 ms is 1501 whole minutes; 1501 / 1440 = 1 day, 1501 % 1440 = 61 and 61
        // / 60 = 1 hour, 1501 % 60 = 1 minute, so the result is {1, 1, 1}.
        long min = millisecond / 60000;
        return new int[]{(int) (min / 1440), (int) (min % 1440 / 60), (int) (min % 60)};
    }

    //距今多久：刚刚、x分钟前、x小时前、x天前，超过一周按 pattern 显示日期
    public static String getSpaceTime(long millisecond, String pattern) {
        // A timestamp in the future gives a negative count, which is below 1 and shows as 刚刚.
        long min = (System.currentTimeMillis() - millisecond) / 60000;
        if (min < 1) return "刚刚";
        if (min < 60) return min + "分钟前";
        // Example: 150 minutes ago gives 150 / 60 = 2, shown as "2小时前".
        if (min < 1440) return min / 60 + "小时前";
        // Up to 10079 minutes (just under 7 days) shows days; from 10080 on it falls through to
        // the formatted date.
        if (min < 7 * 1440) return min / 1440 + "天前";
        return getDateTimeFromMillisecond(millisecond, pattern);
    }

    public static String getSpaceTime(long millisecond) {
        return getSpaceTime(millisecond, "yyyy-MM-dd");
    }

    //距明天零点的秒数
    public static long getTomTimes() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Setting these fields after adding a day clears tomorrow's time to 00:00:00.000 in the
        // default time zone.
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        // Example: at 23:59:30 this gives 30.
        return (tomorrow.getTimeInMillis() - System.currentTimeMillis()) / 1000;
    }
}

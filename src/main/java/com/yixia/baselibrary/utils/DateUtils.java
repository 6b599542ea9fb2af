package com.yixia.baselibrary.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** The time (ms) in the pattern, e.g. "MM-dd HH:mm". */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * How long before {@code now} the time {@code time} was (both ms): 刚刚, N分钟前, N小时前, N天前
     * within 30 days, else the date.
     */
    public static String getFriendlyTimeDiff2(long time, long now, Context context) {
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return format(time, "yyyy-MM-dd");
    }
}

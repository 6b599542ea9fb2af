package com.kg.v1.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them.
 */
public class DateUtil {

    /** The time in the given SimpleDateFormat pattern, e.g. "yyyy年MM月dd日" or "EEEE". */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * How long before now the time was, as comments show it: under a minute "刚刚", then
     * "5分钟前", "3小时前", "2天前", and from 30 days on the date "2017-03-01".
     */
    public static String formatTime(long time, long now) {
        long minutes = Math.max(0, now - time) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return format(time, "yyyy-MM-dd");
    }
}

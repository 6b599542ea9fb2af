package com.yixia.baselibrary.utils;

import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    /** A duration in ms as "mm:ss", or "h:mm:ss" from one hour. */
    public static String generateTime(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    /** How long ago a time given in seconds since 1970 was, e.g. "5分钟前". */
    public static String getHowAgo(long seconds) {
        return DateUtils.getFriendlyTimeDiff2(seconds * 1000L, System.currentTimeMillis(), UIUtils.getContext());
    }
}

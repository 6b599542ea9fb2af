/*
 * Sends every entry point to log(tag, msg, level), which returns at once unless BuildConfig.DEBUG
 * was true in the build. The named variants differ only in the level letter they pass. The
 * category, group and tagged forms also put "[x] " before the message. The four is… checks all
 * return the same build flag.
 */
package com.kg.v1.log;

import android.util.Log;

import com.yixia.miaokan.BuildConfig;

/**
 * Log output of the com.kg line, on android.util.Log. Callers guard their log lines with
 * isDebug()/isEnabled(), which are on in debug builds only. The "category"/"group"/"tagged"
 * variants put their second argument in front of the message.
 */
public class Logger {

    /**
     * Fixed when the class loads, so logging cannot be switched on or off at run time.
     */
    private static final boolean enabled = BuildConfig.DEBUG;

    public static boolean isDebug() {
        return enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static boolean isLogEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        log(tag, msg, "d");
    }

    public static void debug(String tag, String msg) {
        log(tag, msg, "d");
    }

    public static void debug(String tag, String category, String msg) {
        debugCategory(tag, category, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        // The message is followed by a newline and the throwable's full stack trace as text.
        log(tag, msg + "\n" + Log.getStackTraceString(t), "d");
    }

    public static void i(String tag, String msg) {
        log(tag, msg, "i");
    }

    public static void info(String tag, String msg) {
        log(tag, msg, "i");
    }

    public static void w(String tag, String msg) {
        log(tag, msg, "w");
    }

    public static void warn(String tag, String msg) {
        log(tag, msg, "w");
    }

    public static void error(String tag, String msg) {
        log(tag, msg, "e");
    }

    public static void verbose(String tag, String msg) {
        log(tag, msg, "v");
    }

    public static void log(String tag, String msg) {
        log(tag, msg, "d");
    }

    public static void debugCategory(String tag, String category, String msg) {
        // For example, category "net" and message "loaded" are logged as "[net] loaded".
        log(tag, "[" + category + "] " + msg, "d");
    }

    public static void debugGroup(String tag, String group, String msg) {
        log(tag, "[" + group + "] " + msg, "d");
    }

    public static void infoCategory(String tag, String category, String msg) {
        log(tag, "[" + category + "] " + msg, "i");
    }

    public static void infoTagged(String tag, String subTag, String msg) {
        log(tag, "[" + subTag + "] " + msg, "i");
    }

    public static void warnTagged(String tag, String subTag, String msg) {
        log(tag, "[" + subTag + "] " + msg, "w");
    }

    /**
     * level is one of "v", "d", "i", "w", "e"; anything else logs at debug level.
     */
    public static void log(String tag, String msg, String level) {
        // When the build flag is off, nothing reaches android.util.Log.
        if (!enabled) {
            return;
        }
        if ("e".equals(level)) {
            // String.valueOf turns a null message into the text "null" before it is handed to Log.
            Log.e(tag, String.valueOf(msg));
        } else if ("w".equals(level)) {
            Log.w(tag, String.valueOf(msg));
        } else if ("i".equals(level)) {
            Log.i(tag, String.valueOf(msg));
        } else if ("v".equals(level)) {
            Log.v(tag, String.valueOf(msg));
        } else {
            // Any level other than e, w, i or v, including null, is logged at debug level.
            Log.d(tag, String.valueOf(msg));
        }
    }
}

/*
 * Writes error, info and warning lines to logcat under one fixed tag; each method drops its line
 * unless the debug flag is set.
 */
package com.yixia.baselibrary.utils;

import android.util.Log;

import com.yixia.baselibrary.application.Constant;

/**
 * Log output, only when Constant.DEBUG is on.
 */
public class LogUtils {
    /**
     * Every line is filed under this tag, so one logcat filter shows them all.
     */
    private static final String TAG = "miaokan";

    public static void e(String msg) {
        if (Constant.DEBUG) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Logs the throwable's message together with its stack trace.
     */
    public static void e(Throwable e) {
        if (Constant.DEBUG) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void i(String msg) {
        if (Constant.DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (Constant.DEBUG) {
            Log.w(TAG, msg);
        }
    }
}

/*
 * Reads the screen height in pixels from the display metrics of the context's resources.
 */
package com.yixia.baselibrary.utils;

import android.content.Context;

/**
 * 屏幕信息
 */
public class DeviceUtils {

    /** Screen height in px. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

package com.kg.v1.utils;

import com.kg.v1.common.AppContextHolder;

/**
 * The screen size in pixels, read from the app context.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}

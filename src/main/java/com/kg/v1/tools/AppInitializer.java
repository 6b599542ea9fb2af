package com.kg.v1.tools;

import android.content.Context;
import android.util.DisplayMetrics;

import com.kg.v1.common.AppContextHolder;
import com.kg.v1.net.RequestManager;

/**
 * App-wide values set at start: the app context and the screen resolution that every request
 * reports.
 */
public class AppInitializer {

    public static void init(Context context) {
        AppContextHolder.init(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        RequestManager.setResolution(dm.widthPixels, dm.heightPixels);
    }
}

package com.kg.v1.common;

import android.content.Context;

/**
 * The application context of the com.kg line, set once at start (init), plus the user values
 * that requests carry as common params. ImageOptions.init stores into the same place.
 */
public class AppContextHolder {

    private static Context context;

    public static String pcId;
    public static String token;
    public static String userId;
    public static String nickname;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }
}

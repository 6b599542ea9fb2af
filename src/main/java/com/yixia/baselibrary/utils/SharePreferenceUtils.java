/*
 * Reads and writes string and boolean values in one private preferences file named "config",
 * reached through the application context on each call.
 */
package com.yixia.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class SharePreferenceUtils {
    private static final String NAME = "config";

    /**
     * Each call looks the file up by name again; the framework hands back the same shared
     * instance.
     */
    private static SharedPreferences sp() {
        return UIUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** Removes every stored value. */
    public static void clearAllData() {
        sp().edit().clear().apply();
    }
}

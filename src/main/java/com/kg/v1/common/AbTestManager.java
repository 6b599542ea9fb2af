package com.kg.v1.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings: A/B switches the server hands out, flags such as "first launch
 * done", tokens and cached values. Kept in one SharedPreferences file of the app context, so every
 * instance, and the next start of the app, reads what an earlier one wrote.
 */
public class AbTestManager {

    private static final String PREFS_NAME = "kg_ab_test";

    private static final AbTestManager instance = new AbTestManager();

    AbTestManager() {
    }

    public static AbTestManager getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void saveLong(String key, long value) {
        putLong(key, value);
    }

    public void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * Stores a String, Integer, Long or Boolean under its own type; null removes the key.
     */
    public void putValue(String key, Object value) {
        if (value == null) {
            remove(key);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else {
            putString(key, value.toString());
        }
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

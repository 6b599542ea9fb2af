package com.kg.v1.util;

import android.content.Intent;

/**
 * Intent extras read with a default when the intent or the extra is missing.
 */
public class IntentUtil {

    public static String getString(Intent intent, String key) {
        return intent == null ? null : intent.getStringExtra(key);
    }

    public static String getStringExtra(Intent intent, String key) {
        return getString(intent, key);
    }

    public static int getInt(Intent intent, String key, int defValue) {
        return intent == null ? defValue : intent.getIntExtra(key, defValue);
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defValue) {
        return intent == null ? defValue : intent.getBooleanExtra(key, defValue);
    }
}

package com.kg.v1.common;

import android.content.Context;

/**
 * The Java runtime the app runs on, which every request reports: "art" or "dalvik".
 */
public class RuntimeUtils {

    public static String getRt(Context context) {
        String vm = System.getProperty("java.vm.version");
        return vm != null && !vm.startsWith("1.") ? "art" : "dalvik";
    }
}

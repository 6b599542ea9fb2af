package com.yixia.baselibrary.utils;

import android.content.pm.PackageManager;

/**
 * 应用工具
 */
public class ToolUtil {

    /** Whether the app with this package name is installed. */
    public static boolean packages(String packageName) {
        try {
            UIUtils.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

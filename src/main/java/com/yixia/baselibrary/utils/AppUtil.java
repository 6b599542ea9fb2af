/*
 * Reads this app's version name and code by asking the package manager for its own package's info
 * on every call; nothing is cached, and a NameNotFoundException is passed on to the caller.
 */
package com.yixia.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * This app's version, from its package.
 */
public class AppUtil {
    private final Context context;

    public AppUtil(Context context) {
        this.context = context;
    }

    /**
     * Flags 0 fetch only the basic package info, which already holds both version fields.
     */
    private PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public String getVersionName() throws PackageManager.NameNotFoundException {
        return packageInfo().versionName;
    }

    public int getVersionCode() throws PackageManager.NameNotFoundException {
        return packageInfo().versionCode;
    }
}

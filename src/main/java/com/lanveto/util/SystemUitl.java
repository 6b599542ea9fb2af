package com.lanveto.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Which process of the app is running: push SDKs start only in the main one (or their own
 * daemon processes).
 */
public class SystemUitl {

    /** The name of this process, "" when the system does not list it. */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /** True in the app's main process, whose name is the package name. */
    public static boolean shouldInit(Context context) {
        return context.getPackageName().equals(getCurrentProcessName(context));
    }
}

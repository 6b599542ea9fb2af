package com.yixia.baselibrary.utils;

import android.content.Context;

/**
 * 网络状态 (the same check as NetUtils).
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetUtils.hasDataConnection(context);
    }
}

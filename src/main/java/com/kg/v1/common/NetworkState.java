package com.kg.v1.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state. isConnected(Context) asks the system; the fields hold the state found by
 * the last query, which every request makes (its common params carry getNetworkType), so a
 * request's error handler can read them to tell "offline" from a server error.
 */
public class NetworkState {

    public static volatile boolean isConnected = true;
    public static volatile boolean connected = true;
    public static volatile boolean isAvailable = true;

    public static boolean isConnected(Context context) {
        return activeNetwork(context) != null;
    }

    /** "wifi", "mobile", another transport's name in lower case, or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName().toLowerCase();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && !info.isConnected()) {
            info = null;
        }
        isConnected = connected = isAvailable = info != null;
        return info;
    }
}

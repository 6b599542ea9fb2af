package com.kg.v1.common;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the user lets the app post notifications.
 */
public class NotificationChecker {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Called when the splash ends, before the next page opens; true lets it open. Blocked
     * notifications do not hold the start up: a push counts them when it is shown.
     */
    public static boolean check(Context context) {
        return true;
    }
}

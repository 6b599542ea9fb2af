/*
 * Builds auto-cancelling notifications through NotificationCompat; both shorter overloads pass a
 * null text to the full one, and the first also uses the launcher icon. On Android 8 and later the
 * channel is created before building, since such notifications need an existing channel to show.
 */
package com.yixia.miaokan.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.yixia.miaokan.R;

/**
 * The app's notifications, on its one channel; they go away when tapped.
 */
public class NotificationUtils {
    /**
     * The channel id every builder uses; on older systems NotificationCompat ignores it.
     */
    private static final String CHANNEL_ID = "miaokan";

    public static Notification getNotification(Context context, String title, PendingIntent intent) {
        return getNotification(context, R.mipmap.ic_launcher, title, null, intent);
    }

    public static Notification getNotification(Context context, int icon, String title, PendingIntent intent) {
        return getNotification(context, icon, title, null, intent);
    }

    public static Notification getNotification(Context context, int icon, String title, String text, PendingIntent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs on each build; creating a channel that already exists only updates its name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
    }
}

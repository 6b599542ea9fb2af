package com.kg.v1.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import com.lanveto.player.R;

/**
 * The home-screen shortcut that starts the app: the intent a launcher asks for with
 * CREATE_SHORTCUT, the request to pin one, and whether one is pinned already.
 */
public class ShortcutUtils {

    private static final String SHORTCUT_ID = "kg_launcher_shortcut";

    public static String getShortcutName(Context context) {
        return context.getString(R.string.app_name);
    }

    /** The result intent for a launcher's CREATE_SHORTCUT request; the bitmap, if any, is the icon. */
    public static Intent createShortcutIntent(Context context, String name, int iconRes, Bitmap icon, Class<?> target) {
        return ShortcutManagerCompat.createShortcutResultIntent(context, buildShortcut(context, name, iconRes, icon, target));
    }

    /** Asks the launcher to pin the shortcut (it may ask the user first). */
    public static void addShortcut(Activity activity, String name, int iconRes, Class<?> target, Bitmap icon) {
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            ShortcutManagerCompat.requestPinShortcut(activity, buildShortcut(activity, name, iconRes, icon, target), null);
        }
    }

    /** Whether a shortcut of this app with that label is pinned; false where the system cannot tell. */
    public static boolean hasShortcut(Context context, String name) {
        if (Build.VERSION.SDK_INT < 25) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (TextUtils.equals(info.getShortLabel(), name)) {
                return true;
            }
        }
        return false;
    }

    private static ShortcutInfoCompat buildShortcut(Context context, String name, int iconRes, Bitmap icon, Class<?> target) {
        Intent launch = new Intent(context, target).setAction(Intent.ACTION_MAIN);
        return new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                .setShortLabel(name)
                .setIcon(icon != null ? IconCompat.createWithBitmap(icon) : IconCompat.createWithResource(context, iconRes))
                .setIntent(launch)
                .build();
    }
}

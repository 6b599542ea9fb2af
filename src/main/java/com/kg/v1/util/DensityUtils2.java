/*
 * Static helpers that turn dp, sp and dimension resources into pixels using the context's display
 * metrics. They also read the screen and status bar sizes and put plain text on the clipboard. The
 * several dp names all reach dip2px.
 */
package com.kg.v1.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Sizes in pixels for dp, sp and dimension resources; the screen and status bar sizes; and the
 * clipboard.
 */
public class DensityUtils2 {

    public static int dip2px(Context context, int dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.625 gives 26.25, so 26; at density 1.5
        // it gives 15.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    public static int dipToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dip2px(context, dp);
    }

    /** A text size given in sp, in pixels. */
    public static int getTextPixelSize(Context context, int sp) {
        // sp is scaled by the metrics' scaled density, so the size also follows the user's font
        // scale: 14 sp at a scale of 3.0 is 42 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)));
    }

    public static float getDimension(Context context, int resId) {
        // Left unrounded as a float, unlike dip2px.
        return context.getResources().getDimension(resId);
    }

    public static float getDimen(Context context, int resId) {
        return getDimension(context, resId);
    }

    /** The system's status bar height, 0 where the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform dimen is looked up by name; an id of 0 means it was not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets no label, only the text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}

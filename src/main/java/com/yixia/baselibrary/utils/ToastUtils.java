/*
 * Shows short toasts from any thread: every overload ends in the first one, which hands the work
 * to the main thread, with text given directly or from a resource id.
 */
package com.yixia.baselibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread.
 */
public class ToastUtils {

    public static void showToast(final Context context, final String msg) {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding on to an activity.
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(String msg) {
        showToast(UIUtils.getContext(), msg);
    }

    public static void showToast(int resId) {
        showToast(UIUtils.getString(resId));
    }
}

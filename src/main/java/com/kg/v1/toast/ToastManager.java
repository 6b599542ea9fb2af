/*
 * Keeps one Toast reference for the whole app, so each show cancels the previous toast before
 * making a new one. Every text and resource overload, including the showText, showToast and
 * showRes aliases, ends in show(Context, CharSequence). Toasts are made on the application
 * context, so the kept Toast does not hold a passed activity. showConfirmDialog works on its own:
 * it builds, shows and returns an AlertDialog on the given activity.
 */
package com.kg.v1.toast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.kg.v1.common.AppContextHolder;

/**
 * Short toasts; without a context they are shown on the app context. A new toast replaces the one
 * still on screen, so quick repeats do not queue up.
 */
public class ToastManager {

    private static final ToastManager instance = new ToastManager();

    /**
     * Only read and replaced inside show(Context, CharSequence).
     */
    private Toast current;

    public static ToastManager getInstance() {
        return instance;
    }

    public void show(Context context, CharSequence text) {
        // Null input is ignored, and any earlier toast stays on screen.
        if (context == null || text == null) {
            return;
        }
        // Cancelling first makes a quick repeat replace the visible toast instead of queuing
        // behind it.
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        current.show();
    }

    public void show(CharSequence text) {
        show(AppContextHolder.getContext(), text);
    }

    /**
     * The string is resolved on the app context, so an unknown id throws from getString.
     */
    public void show(int resId) {
        Context context = AppContextHolder.getContext();
        show(context, context.getString(resId));
    }

    /**
     * Behaves exactly like its overload, and so do the other aliases below.
     */
    public void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public void showText(CharSequence text) {
        show(text);
    }

    public void showTextRes(int resId) {
        show(resId);
    }

    public void showToast(CharSequence text) {
        show(text);
    }

    public void showToast(int resId) {
        show(resId);
    }

    public void showToastRes(int resId) {
        show(resId);
    }

    public void showRes(int resId) {
        show(resId);
    }

    /**
     * A shown dialog with a title, a message and two buttons; each listener may be null.
     */
    public Dialog showConfirmDialog(Activity activity, String title, boolean cancelable, String message,
                                    String confirm, String cancel,
                                    DialogInterface.OnClickListener confirmListener,
                                    DialogInterface.OnClickListener cancelListener,
                                    DialogInterface.OnCancelListener onCancel,
                                    DialogInterface.OnDismissListener onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(confirm, confirmListener)
                .setNegativeButton(cancel, cancelListener)
                .setOnCancelListener(onCancel)
                .setOnDismissListener(onDismiss)
                .create();
        // Shown before it is returned, so the caller receives a visible dialog it can dismiss.
        dialog.show();
        return dialog;
    }
}

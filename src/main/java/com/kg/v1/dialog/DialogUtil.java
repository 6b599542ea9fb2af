/*
 * Builds, shows and returns a message dialog with a positive and a negative button. The two
 * shorter overloads pass cancelable as true and hand everything else to the full one unchanged.
 */
package com.kg.v1.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * A shown message dialog with a positive and a negative button.
 */
public class DialogUtil {

    public static Dialog showDialog(Activity activity, String message, String positive, String negative,
                                    DialogInterface.OnClickListener positiveListener,
                                    DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // cancelable false keeps the back key and taps outside the dialog from closing it, so only
        // the buttons do.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create();
        dialog.show();
        // The dialog is already on screen when it is returned, so the caller keeps it only to
        // dismiss it later.
        return dialog;
    }

    public static Dialog showDialog(Activity activity, String message, String positive, String negative,
                                    DialogInterface.OnClickListener positiveListener,
                                    DialogInterface.OnClickListener negativeListener) {
        return showDialog(activity, message, positive, negative, positiveListener, negativeListener, true);
    }

    public static Dialog showConfirmDialog(Activity activity, String message, String confirm, String cancel,
                                           DialogInterface.OnClickListener confirmListener,
                                           DialogInterface.OnClickListener cancelListener) {
        // Behaves as the six-argument showDialog, with the confirm text and listener on the
        // positive button.
        return showDialog(activity, message, confirm, cancel, confirmListener, cancelListener, true);
    }
}

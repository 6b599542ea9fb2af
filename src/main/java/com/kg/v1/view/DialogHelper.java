package com.kg.v1.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The shown "please wait" dialog of a running request; the caller dismisses it.
 */
public class DialogHelper {

    public static Dialog showLoadingDialog(Context context, String message, boolean cancelable) {
        return ProgressDialog.show(context, null, message, true, cancelable);
    }

    public static Dialog createDialog(Context context, String message, boolean cancelable) {
        return showLoadingDialog(context, message, cancelable);
    }
}

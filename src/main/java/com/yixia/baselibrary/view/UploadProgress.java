package com.yixia.baselibrary.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The dialog shown while something is sent: a spinner and a message; the user cannot cancel it.
 */
public class UploadProgress extends ProgressDialog {

    public UploadProgress(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}

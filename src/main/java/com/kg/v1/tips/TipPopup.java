package com.kg.v1.tips;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A short tip in the middle of the screen, e.g. after a form was sent.
 */
public class TipPopup {

    public void show(Context context, String text) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

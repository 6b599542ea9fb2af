/*
 * Passes each debug and error line straight to Android's Log under the caller's tag.
 */
package com.lanveto.push;

import android.util.Log;

/** The push framework's log. */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

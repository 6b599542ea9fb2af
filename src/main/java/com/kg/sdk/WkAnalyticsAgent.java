package com.kg.sdk;

import android.content.Context;

/**
 * Page and activity statistics under this name; Umeng counts them.
 */
public class WkAnalyticsAgent extends UmengAgent {

    public static void onActivityStart(Context context) {
        onResume(context);
    }

    public static void onActivityStop(Context context) {
        onPause(context);
    }
}

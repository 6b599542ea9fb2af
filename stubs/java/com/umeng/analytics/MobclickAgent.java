// Stand-in for Umeng analytics (MobclickAgent). The served analytics jar (8.0.0) needs Umeng's
// common SDK, and the served builds of that either lack classes it calls (1.5.4) or fail bytecode
// verification (2.0.0). Analytics services are not rebuilt: nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventDuration(Context context, String eventId, long duration) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}

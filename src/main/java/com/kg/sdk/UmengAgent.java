/*
 * Static wrappers that hand events, pages and activity sessions straight to MobclickAgent; the
 * subclasses in this package add only other names or activity-level aliases. Page calls take just
 * a name, while events and sessions also take a context.
 */
package com.kg.sdk;

import android.content.Context;

import com.kg.v1.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Usage statistics of the com.kg line, handed on to Umeng analytics (MobclickAgent): events with
 * their parameters, pages and activity sessions.
 */
public class UmengAgent {

    public static void initUmeng(Context context) {
        // Debug output follows Logger.isDebug(); the context is not used here.
        MobclickAgent.setDebugMode(Logger.isDebug());
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEventWithParams(Context context, String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(context, eventId, params);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        // The value goes with the parameters as one counted event.
        MobclickAgent.onEventValue(context, eventId, params, value);
    }

    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}

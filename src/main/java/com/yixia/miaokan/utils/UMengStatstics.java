package com.yixia.miaokan.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Umeng click events: one event per part of the app, the label telling what was clicked.
 */
public class UMengStatstics {

    /** A tab of the bottom bar, by its name. */
    public static void bottomBarClick(Context context, String tab) {
        MobclickAgent.onEvent(context, "bottom_bar_click", tab);
    }

    /** A channel of the index tab, by its key. */
    public static void channelClick(Context context, String channel) {
        MobclickAgent.onEvent(context, "channel_click", channel);
    }

    public static void homeClickCount(Context context, String label) {
        MobclickAgent.onEvent(context, "home_click", label);
    }

    public static void concernClickCount(Context context, String label) {
        MobclickAgent.onEvent(context, "concern_click", label);
    }

    public static void personalPageClickCount(Context context, String label) {
        MobclickAgent.onEvent(context, "personal_page_click", label);
    }

    public static void videoDetailClickCount(Context context, String label) {
        MobclickAgent.onEvent(context, "video_detail_click", label);
    }
}

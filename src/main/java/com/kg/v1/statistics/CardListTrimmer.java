package com.kg.v1.statistics;

import android.support.v4.util.ArrayMap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.b_2;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.common.AppContextHolder;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.net.RequestManager;
import com.lanveto.player.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The statistics collector's side of the app. The batches of stored events, and the play, preload,
 * app start and exit and page time records, are POSTed to the collector host (setting
 * kg_collector_host) under stat/..., each as one form field "data": a JSON object of the device
 * params (RequestManager.buildDeviceParams) and the record. The card lists a page shows get that
 * page's statistics source here too.
 */
public class CardListTrimmer {

    /** Starts the statistics at app start: the manager's first use starts its upload loop. */
    public static void trim() {
        StatisticsManager.getInstance();
    }

    /** Gives each video of the cards, and of their child cards, the statistics source of the page. */
    public static void trim(List<CardDataItem> cards, int source) {
        if (cards == null) {
            return;
        }
        for (CardDataItem card : cards) {
            if (card == null) {
                continue;
            }
            FeedItem item = card.getFeedItem();
            if (item != null && item.getVideo() != null) {
                item.getVideo().setSource(source);
            }
            trim(card.getChildItems(), source);
        }
    }

    /** One batch of stored events; the listener gets the collector's answer, "OK" when it took them. */
    public static void uploadEvents(JSONArray events, Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
        Map<String, Object> record = new ArrayMap<>();
        record.put("event", events);
        post("stat/events", record, listener, errorListener);
    }

    public static void reportPlay(Map<String, Object> play) {
        post("stat/play", play, null, null);
    }

    public static void reportPreloadJson(String preloadJson) {
        Map<String, Object> record = new ArrayMap<>();
        record.put("preload", preloadJson);
        post("stat/preload", record, null, null);
    }

    public static void reportAppStart(int type, long startTime) {
        Map<String, Object> record = new ArrayMap<>();
        record.put("from", type);
        record.put("time", startTime);
        post("stat/app_start", record, null, null);
    }

    /** An exit of the given type after spend ms in the app, with the video playing then, if any. */
    public static void reportAppExit(int type, long spend, String videoId, String duration) {
        post("stat/app_exit", timeRecord(type, spend, videoId, duration), null, null);
    }

    /** A page's display time (type 1: the home pages, time kept over the last run). */
    public static void report(int type, long time, String videoId, String duration) {
        post("stat/page_time", timeRecord(type, time, videoId, duration), null, null);
    }

    private static Map<String, Object> timeRecord(int type, long time, String videoId, String duration) {
        Map<String, Object> record = new ArrayMap<>();
        record.put("type", type);
        record.put("spend", time);
        record.put("videoId", videoId == null ? "" : videoId);
        record.put("duration", duration == null ? "" : duration);
        return record;
    }

    private static void post(String path, Map<String, Object> record, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        JSONObject data = new JSONObject(RequestManager.buildDeviceParams());
        try {
            for (Map.Entry<String, Object> e : record.entrySet()) {
                data.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            return;
        }
        Map<String, String> form = new ArrayMap<>();
        form.put("data", data.toString());
        String url = AppContextHolder.getContext().getString(R.string.kg_collector_host) + path;
        b_2 request = new b_2(url, form, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        RequestManager.getInstance().getParamQueue().add(request);
    }
}

package com.kg.v1.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.b_2;
import com.kg.v1.net.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a list page by page for its callback: each request posts the callback's parameters with
 * the page number ("page", from 1) and, when the callback names one, the category ("cateId"), to
 * the callback's URI, and hands the answer to dealWithData. A failed request hands on null
 * instead, and keeps its error. The page moves on only when dealWithData reports cards (1), so a
 * failed or empty page is asked for again next time. One request runs at a time: a new one
 * cancels the one still running.
 */
public class DataRequest {

    public interface DataRequestCallback {
        String getRequestUri();

        Map<String, String> getRequestParams();

        /** The category the list belongs to, or null. */
        String getRequestCid();

        /**
         * Takes an answer, or null after a failure: returns 1 when it gave cards, 2 when it was
         * understood but gave none, 0 otherwise.
         */
        int dealWithData(String data);
    }

    private final DataRequestCallback callback;
    private int page = 1;
    private Request<String> pending;
    private VolleyError error;
    private String errorCode;
    private boolean showLoading = true;

    public DataRequest(DataRequestCallback callback) {
        this.callback = callback;
    }

    public void request() {
        cancel();
        Map<String, String> params = new HashMap<>();
        if (callback.getRequestParams() != null) {
            params.putAll(callback.getRequestParams());
        }
        params.put("page", String.valueOf(page));
        String cid = callback.getRequestCid();
        if (cid != null && !cid.isEmpty()) {
            params.put("cateId", cid);
        }
        pending = new b_2(callback.getRequestUri(), params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pending = null;
                error = null;
                errorCode = codeOf(response);
                if (callback.dealWithData(response) == 1) {
                    page++;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pending = null;
                error = volleyError;
                errorCode = null;
                callback.dealWithData(null);
            }
        });
        RequestManager.getInstance().getParamQueue().add(pending);
    }

    /** The answer's code when it is not the success code, else null. */
    private static String codeOf(String response) {
        try {
            String code = new JSONObject(response).optString("code");
            return "A0000".equals(code) ? null : code;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Drops the request still running; its answer is not handed on. */
    public void cancel() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    /** Cancels and starts again from page 1. */
    public void reset() {
        cancel();
        page = 1;
        error = null;
        errorCode = null;
    }

    /** The page the next request asks for, which is the page being asked for while it runs. */
    public int getCurrentPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /** Why the last request failed, or null. */
    public VolleyError getError() {
        return error;
    }

    /** The code of the last answer when it was not a success, or null. */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Whether the list is to show that it loads; lists that show their own loading turn it off.
     * The request itself shows nothing either way.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }
}

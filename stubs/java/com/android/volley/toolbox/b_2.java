// Stands in for the app's Volley fork: its form-POST request with a String response (obfuscated
// name com.android.volley.toolbox.b_2), built here on the served Volley's StringRequest.
package com.android.volley.toolbox;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/** POSTs {@code params} as a url-encoded form (no body when null) and hands on the body as text. */
public class b_2 extends StringRequest {

    private final Map<String, String> params;

    public b_2(String url, Map<String, String> params, Response.Listener<String> listener,
               Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
        // a form POST is neither cached nor held back behind another POST to its URL (Volley keys both by URL alone)
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return formParams(params);
    }

    /** The form fields as sent: a null value goes as an empty field (Volley's encoder refuses null). */
    static Map<String, String> formParams(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return form;
    }
}

// Stands in for the app's Volley fork: its HTTP stack (obfuscated name com.android.volley.toolbox.n)
// that rewrites each URL and adds the app's common params through a callback, built here on the
// served Volley's HurlStack.
package com.android.volley.toolbox;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

public class n extends HurlStack {

    /** The stack's callback: the common params (null for none) and the URL rewrite. */
    public interface a_2 {
        Map<String, String> a();

        String a(String url);
    }

    private int options;

    /**
     * Each request's URL goes through {@code provider.a(url)}; then every common param the URL's
     * query does not already name is appended to it (the server reads query and form alike).
     */
    public n(final a_2 provider) {
        super(url -> withParams(provider.a(url), provider.a()));
    }

    /** A setting of the fork's stack that the code passes for its cached queue; kept, not read. */
    public void a(int options) {
        this.options = options;
    }

    private static String withParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Set<String> present = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!present.contains(e.getKey())) {
                builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return builder.build().toString();
    }
}

// Stands in for okhttputils' Callback (com.zhy.http.okhttp.callback): parses a response on the
// network thread, then gets the result or the error on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on the network thread for a 2xx response; what it returns goes to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Main thread: the request failed, the status was not 2xx, or parsing threw. */
    public abstract void onError(Call call, Exception e, int id);

    /** Main thread: the parsed result. */
    public abstract void onResponse(T response, int id);
}

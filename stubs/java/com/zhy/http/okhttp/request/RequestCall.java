// Stands in for okhttputils' RequestCall (com.zhy.http.okhttp.request): a built request that
// execute() sends on the shared client, handing the outcome to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;
    private Call call;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        call = utils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(utils, c, callback, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + request.url());
                    }
                    deliver(utils, c, callback, callback == null ? null : callback.parseNetworkResponse(response, id), null);
                } catch (Exception e) {
                    deliver(utils, c, callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(OkHttpUtils utils, final Call c, final Callback callback, final Object result, final Exception error) {
        // A call cancelled through cancel or OkHttpUtils.cancelTag reaches no callback method in
        // this stub, both here and again on the main thread, while okhttputils reports a cancelled
        // call to onError.
        if (callback == null || c.isCanceled()) {
            return;
        }
        utils.post(new Runnable() {
            @Override
            public void run() {
                if (c.isCanceled()) {
                    return;
                }
                if (error != null) {
                    callback.onError(c, error, id);
                } else {
                    callback.onResponse(result, id);
                }
            }
        });
    }
}

// Stands in for okhttputils' GetBuilder (com.zhy.http.okhttp.builder): GET with the params in the
// query string.
package com.zhy.http.okhttp.builder;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected void fill(Request.Builder builder) {
        builder.url(urlWithParams()).get();
    }
}

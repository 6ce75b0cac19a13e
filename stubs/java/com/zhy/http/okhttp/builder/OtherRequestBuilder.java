// Stand-in for okhttputils' builder of other methods (com.zhy.http.okhttp, not served by any registry):
// OkHttpUtils.delete().url(..).requestBody(..).build() sends a DELETE with that body.
package com.zhy.http.okhttp.builder;

import okhttp3.Request;
import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public Request createRequest() {
        return new Request.Builder().url(url).method(method, requestBody).build();
    }
}

// Stand-in for okhttputils' request builders (com.zhy.http.okhttp, not served by any registry):
// the part they share, url(String) and build(), which gives the RequestCall the callers set timeouts on.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** Makes the okhttp3 request; called when the call runs, so a bad URL reaches the caller as an error there. */
    public abstract Request createRequest();
}

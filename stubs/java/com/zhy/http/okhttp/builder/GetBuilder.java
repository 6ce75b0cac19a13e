// Stand-in for okhttputils' GET builder (com.zhy.http.okhttp, not served by any registry): OkHttpUtils.get().url(..).build().
package com.zhy.http.okhttp.builder;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public Request createRequest() {
        return new Request.Builder().url(url).get().build();
    }
}

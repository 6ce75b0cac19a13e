// Stand-in for okhttputils' string POST builder (com.zhy.http.okhttp, not served by any registry):
// OkHttpUtils.postString().url(..).mediaType(..).content(..).build() posts the string as the body.
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private MediaType mediaType;
    private String content;

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public Request createRequest() {
        MediaType type = mediaType == null ? TEXT_PLAIN : mediaType;
        // Null content becomes an empty body here; the library instead throws
        // IllegalArgumentException when building.
        RequestBody body = RequestBody.create(type, content == null ? "" : content);
        return new Request.Builder().url(url).post(body).build();
    }
}

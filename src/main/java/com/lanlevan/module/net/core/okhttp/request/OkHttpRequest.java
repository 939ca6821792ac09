/*
 * Base for one request: the constructor loads the URL and headers into a shared Request.Builder,
 * and subclasses supply the body and the method. generateRequest runs both hooks to produce the
 * Request that RequestCall sends.
 */
package com.lanlevan.module.net.core.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 一个请求: 持有 okhttp 的 Request.Builder, 发送前还可以修改它
 */
public abstract class OkHttpRequest {

    protected final String url;
    protected final Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Map<String, String> headers) {
        this.url = url;
        builder.url(url);
        // addHeader keeps duplicate names instead of replacing them; the headers map must be
        // non-null.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
    }

    public Request.Builder getBuilder() {
        return builder;
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    public Request generateRequest() {
        return buildRequest(buildRequestBody());
    }

    public RequestCall build() {
        return new RequestCall(this);
    }
}

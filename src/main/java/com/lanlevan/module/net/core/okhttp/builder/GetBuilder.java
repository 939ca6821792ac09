/*
 * Builds a GET request from the url and headers inherited from OkHttpRequestBuilder; parameters
 * must already be in the url.
 */
package com.lanlevan.module.net.core.okhttp.builder;

import com.lanlevan.module.net.core.okhttp.request.GetRequest;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;

/**
 * GET 请求 (参数已拼在 url 上)
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        // A new GetRequest is built from the current url and headers on every call.
        return new GetRequest(url, headers).build();
    }
}

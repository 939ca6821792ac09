/*
 * Request variant that sends a GET with no body.
 */
package com.lanlevan.module.net.core.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Map<String, String> headers) {
        super(url, headers);
    }

    @Override
    protected RequestBody buildRequestBody() {
        // GET carries no body, so buildRequest receives null and ignores it.
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.get().build();
    }
}

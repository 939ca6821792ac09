/*
 * Callback whose result is the whole response body read as text.
 */
package com.lanlevan.module.net.core.okhttp.callback;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 结果为响应体文字
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        ResponseBody body = response.body();
        // A missing body yields an empty string instead of null.
        return body == null ? "" : body.string();
    }
}

/*
 * Abstract strategy that turns a NetParam plus base params into a RequestCall, a GET builder or a
 * POST form builder; subclasses supply each of these steps. The only concrete method appends a
 * parameter map to a URL as a query string.
 */
package com.lanlevan.module.net.core;

import android.net.Uri;
import android.text.TextUtils;

import com.lanlevan.module.net.core.okhttp.builder.GetBuilder;
import com.lanlevan.module.net.core.okhttp.builder.PostFormBuilder;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;
import com.lanlevan.module.net.util.LogUtil;

import java.util.Map;

public abstract class RequestBuilderResolve {

    public abstract NetParam resolveNetParam(NetParam netParam);

    public abstract RequestCall buildRequest(Method requestMethod, NetParam param, BaseParamsBuilder baseParamsBuilder);

    public abstract GetBuilder getRequestBuilder(NetParam param, BaseParamsBuilder baseParamsBuilder);

    public abstract PostFormBuilder postRequestBuilder(NetParam param, BaseParamsBuilder baseParamsBuilder);

    /**
     * @param method 请求方法
     * @param url    请求地址
     */
    public abstract RequestCall buildRequest(Method method, String url);

    /**
     * 通过参数,组合成 完整的地址
     */
    public String getUrlWithParams(String url, Map<String, String> params) {
        if (url != null && params != null && !params.isEmpty()) {
            if (!url.endsWith("?")) {
                url += '?';
            }
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.appendQueryParameter(key, value);
                } else {
                    LogUtil.e("RequestBuilderResolve", "key: " + key + " : %s or value :  " + value + ": %s is empty !!!");
                }
            }

            url = builder.build().toString();
        }
        return url;
    }
}

/*
 * Turns a NetParam and an optional set of shared parameters and headers into a RequestCall. POST
 * sends the string params as form fields, attaches any files and stores the base parameters on the
 * NetParam. GET merges the base parameters into the string params and builds the URL through
 * getUrlWithParams. The two resolve hooks return their input unchanged, so a subclass can rewrite
 * either one before building.
 */
package com.lanlevan.module.net.core;

import com.lanlevan.module.net.core.okhttp.OkHttpUtils;
import com.lanlevan.module.net.core.okhttp.builder.GetBuilder;
import com.lanlevan.module.net.core.okhttp.builder.PostFormBuilder;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;
import com.lanlevan.module.net.util.LogUtil;

import java.io.File;
import java.util.Map;

/**
 * 默认的参数拼接处理，支持GET， POST请求参数拼接
 */

public class DefaultRequestBuilderResolve extends RequestBuilderResolve {


    @Override
    public PostFormBuilder postRequestBuilder(NetParam netParam, BaseParamsBuilder baseParamsBuilder) {
        netParam = resolveNetParam(netParam);
        Map<String, File> fileParams = netParam.getFileParams();
        Map<String, String> dataParams = netParam.getStringParams();
        PostFormBuilder builder = OkHttpUtils.post().url(netParam.getUrl()).params(dataParams);

        if (baseParamsBuilder != null) {
            baseParamsBuilder = resolveBaseParamsBuilder(baseParamsBuilder);
            // The base parameters are handed to the NetParam rather than to the form builder.
            netParam.setBaseParams(baseParamsBuilder.getBaseParams());
            Map<String, String> baseHeaders = baseParamsBuilder.getBaseHeaders();
            if (baseHeaders != null && !baseHeaders.isEmpty()) {
                builder.headers(baseHeaders);
            }
        }
        if (!fileParams.isEmpty()) {
            builder.files(fileParams);
        }
        return builder;
    }


    @Override
    public GetBuilder getRequestBuilder(NetParam netParam, BaseParamsBuilder baseParamsBuilder) {

        netParam = resolveNetParam(netParam);
        String url = netParam.getUrl();

        if (baseParamsBuilder != null) {
            baseParamsBuilder = resolveBaseParamsBuilder(baseParamsBuilder);
            Map<String, String> params = netParam.getStringParams();
            // Base parameters are merged after the request's own, so on a shared key such as
            // appversion the base value wins.
            params.putAll(baseParamsBuilder.getBaseParams());
            url = getUrlWithParams(netParam.getUrl(), params);
        }

        LogUtil.i(this, "Request Url :\n " + url);

        GetBuilder builder = OkHttpUtils.get().url(url);
        if (baseParamsBuilder != null) {
            Map<String, String> baseHeaders = baseParamsBuilder.getBaseHeaders();
            if (baseHeaders != null && !baseHeaders.isEmpty()) {
                builder.headers(baseHeaders);
            }
        }
        return builder;
    }


    @Override
    public RequestCall buildRequest(Method method, NetParam netParam, BaseParamsBuilder baseParamsBuilder) {
        // Every method other than POST, including HEAD, is built as a GET.
        if (Method.POST == method) {
            return postRequestBuilder(netParam, baseParamsBuilder).build();
        }

        return getRequestBuilder(netParam, baseParamsBuilder).build();
    }

    @Override
    public RequestCall buildRequest(Method method, String url) {
        // Wraps the bare URL in a NetParam and passes no base builder, so no shared parameters or
        // headers are added.
        NetParam netParam = new NetParam();
        netParam.baseUrl(url);
        return buildRequest(method,netParam, null);
    }


    /**
     * Extension point that returns the builder unchanged; a subclass can override it to swap or
     * adjust the shared params for each request.
     */
    public BaseParamsBuilder resolveBaseParamsBuilder(BaseParamsBuilder baseParamsBuilder) {
        return baseParamsBuilder;
    }

    @Override
    public NetParam resolveNetParam(NetParam netParam) {
        return netParam;
    }
}

package com.lanlevan.module.net.core.okhttp.builder;

import com.lanlevan.module.net.core.okhttp.request.PostFormRequest;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST 表单请求, 带文件时以 multipart 发送
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    /** Kept by reference: DefaultRequestBuilderResolve adds the base params (usercode...) to the same map afterwards. */
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostFormBuilder files(Map<String, File> files) {
        this.files.putAll(files);
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, headers, params, files).build();
    }
}

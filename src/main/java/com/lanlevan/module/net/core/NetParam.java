/*
 * Collects one request's pieces: an explicit base URL, or a PathInitialization that picks a debug
 * or release root, plus an action sub-path and ordered string and file parameters. The
 * builder-style setters return this for chaining. The column overloads log and drop empty keys or
 * values instead of throwing. getUrl joins the root and the action, and toString renders the URL,
 * parameters and file paths for logging.
 */
package com.lanlevan.module.net.core;

import android.text.TextUtils;

import com.lanlevan.module.net.util.LogUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @description 网络请求的参数 封装
 */
public class NetParam {

    private static final String TAG = "NetParam";

    /**
     * LinkedHashMap keeps insertion order; a repeated key replaces the old value but keeps its
     * first position.
     */
    private Map<String, File> fileParams = new LinkedHashMap<>();
    private Map<String, String> stringParams = new LinkedHashMap<>();

    private String action;          // 子路径
    private String baseUrl;
    /**
     * Per-request copy of the global flag; setDebug overrides it for this request only.
     */
    private boolean debug = NetModule.debug;
    private PathInitialization pathInitialization;

    public NetParam() {
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public final NetParam baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public PathInitialization getPathInitialization() {
        return pathInitialization;
    }

    public void setPathInitialization(PathInitialization pathInitialization) {
        this.pathInitialization = pathInitialization;
    }


    public final String getBaseUrl() {
        return baseUrl;
    }

    public final NetParam action(String action) {
        this.action = action;
        return this;
    }

    /**
     * A null action is stored as an empty string, so getUrl and callers can test it for emptiness
     * without a null check.
     */
    public final String getAction() {
        if (action == null) {
            action = "";
        }
        return action;
    }

    /**
     * An empty value is dropped, not stored, so a key can never be sent with an empty string.
     */
    public final NetParam column(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            stringParams.put(key, value);
        else
            LogUtil.e(TAG, "key " + key + " or value " + value + " is empty !!!");
        return this;
    }

    /**
     * Numbers are stored as their String.valueOf text, e.g. 3.0 becomes "3.0".
     */
    public final NetParam column(String key, Number value) {
        if (!TextUtils.isEmpty(key) && value != null)
            stringParams.put(key, String.valueOf(value));
        else
            LogUtil.e(TAG, "key " + key + " or value " + value + " is empty !!!");
        return this;
    }

    public final NetParam column(String key, File value) {
        if (!TextUtils.isEmpty(key) && value != null)
            fileParams.put(key, value);
        else
            LogUtil.e(TAG, "key " + key + " or value " + value + " is empty !!!");
        return this;
    }

    public final Map<String, File> getFileParams() {
        return fileParams;
    }

    public final Map<String, String> getStringParams() {
        return stringParams;
    }

    /**
     * Entries go through column, so empty values are skipped, and a base value replaces any
     * same-key value already set.
     */
    public final void setBaseParams(Map<String, String> baseParams) {
        if (baseParams.size() > 0) {
            for (String key : baseParams.keySet()) {
                this.column(key, baseParams.get(key));
            }
        }
    }

    public String getUrl() {
        String requestUrl = baseUrl;
        if (TextUtils.isEmpty(baseUrl)) {
            if (pathInitialization != null) {
                if (debug) {
                    requestUrl = pathInitialization.getDebugPath();
                } else {
                    requestUrl = pathInitialization.getReleasePath();
                }
            }
        }
        if (!TextUtils.isEmpty(getAction())) {
            if (!requestUrl.endsWith(File.separator)) {
                requestUrl = requestUrl + File.separator;
            }
            requestUrl = requestUrl + getAction();
        }
        LogUtil.i(TAG, "requestUrl :" + requestUrl);
        return requestUrl;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getUrl());
        builder.append("&");
        for (String key : stringParams.keySet()) {
            String value = stringParams.get(key);
            builder.append(key);
            builder.append("=");
            builder.append(value);
            builder.append("&");
        }
        if (builder.indexOf("&") >= 0)
            builder.delete(builder.lastIndexOf("&"), builder.length());
        if (!fileParams.isEmpty()) {
            builder.append("\n File : \n ");
            for (String key : fileParams.keySet()) {
                File file = fileParams.get(key);
                builder.append(key);
                builder.append("=");
                builder.append(file.getAbsolutePath());
                builder.append("&");
            }
            // The search covers the whole builder, so this always finds the '&' after the last
            // file entry and trims it.
            if (builder.indexOf("&") >= 0)
                builder.delete(builder.lastIndexOf("&"), builder.length());
        }
        return builder.toString();
    }
}

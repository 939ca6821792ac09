/*
 * Holds the common query parameters and request headers that request builders add to calls;
 * DefaultRequestBuilderResolve reads both maps through the getters. The adders ignore empty or
 * null keys and values, and recreate a map that has been set to null. Parameters live in a
 * ConcurrentHashMap and headers in an insertion-ordered LinkedHashMap.
 */
package com.lanlevan.module.net.core;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BaseParams(url 请求参数参数属性)
 * HeadersBuilder（Request请求的请求头参数属性）
 */

public abstract class BaseParamsBuilder {


    protected Map<String, String> baseParams = new ConcurrentHashMap<>();
    protected Map<String, String> baseHeaders = new LinkedHashMap<>();

    /**
     * 添加公共请求参数
     *
     * @param key   键
     * @param value 值
     */
    public void addBasicColumn(String key, String value) {
        // Recreates the map if a subclass has set the protected field to null.
        if (baseParams == null){
            baseParams = new ConcurrentHashMap<>();
        }
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            baseParams.put(key, value);
        }
    }


    /**
     * 添加公共的请求头参数
     *
     * @param headers
     */
    public void addHeaders(Map<String,String> headers){
        // Replaces the whole header map with the given reference instead of merging into it. Null
        // is accepted, because addHeader recreates the map and the request builders skip null
        // headers.
        baseHeaders = headers ;
    }

    /**
     * 添加公共的请求头参数
     *
     * @param key
     * @param value
     */
    public void addHeader(String key,String value){

        if (baseHeaders == null){
            baseHeaders = new LinkedHashMap<>();
        }
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            baseHeaders.put(key, value);
        }
    }

    public Map<String, String> getBaseParams() {
        return baseParams;
    }

    public Map<String, String> getBaseHeaders() {
        return baseHeaders;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("ParamList --> ");
        builder.append("\n");
        builder.append(" Head : ");
        builder.append("\n");
        builder.append(getMapStr(baseHeaders));
        builder.append("\n");
        builder.append("Param :");
        builder.append("\n");
        builder.append(getMapStr(baseParams));
        return builder.toString();
    }


    /**
     * Puts each entry on its own line, or returns " null " when the map is missing; NetBase logs
     * this through toString.
     */
    private <K> String getMapStr(Map<K, K> map) {
        if (map != null) {
            StringBuilder builder = new StringBuilder();
            Set<K> keySet = map.keySet();
            for (K key : keySet) {
                builder.append("Key :").append(key).append("\t");
                builder.append(" Value :").append(map.get(key)).append("\n");
            }
            return builder.toString();
        }
        return " null ";
    }

}

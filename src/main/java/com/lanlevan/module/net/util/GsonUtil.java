package com.lanlevan.module.net.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 对象与 json 字符串互转
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String getJsonString(Object o) {
        return gson.toJson(o);
    }

    /**
     * 字符串为空或格式不对时返回 null
     */
    public static <T> T createFromJsonString(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            LogUtil.e("GsonUtil", e);
            return null;
        }
    }
}

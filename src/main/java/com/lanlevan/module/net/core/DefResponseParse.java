/*
 * Parses a JSON reply of the form code, msg, data into a NetData and turns each object in data
 * into the requested class with Gson. Missing or wrongly typed fields are left unset rather than
 * failing. Only malformed JSON marks the result with code -1.
 */
package com.lanlevan.module.net.core;

import com.lanlevan.module.net.util.LogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 解析类，默认格式
 * <p>
 * {
 * code：  0  ,
 * msg：请求回复的数据message,
 * data: [
 * obj1 ,
 * obj2
 * ]
 * }
 * }
 */

public class DefResponseParse implements ResponseParser {

    private static final String TAG = "DefResponseParse";

    @Override
    public <T> NetDataBase<T> parseResponse(String msgBody, Class<T> clazz) {
        NetData<T> result = new NetData<>();
        ArrayList<T> list = new ArrayList<T>();
        JSONObject jsonObj = null;
        try {

            jsonObj = new JSONObject(msgBody);
            if (jsonObj.has("msg")) {
                Object msg = jsonObj.get("msg");
                if (msg instanceof String) {
                    result.setMsg((String) msg);
                }
            }

            if (jsonObj.has("code")) {
                Object code = jsonObj.get("code");
                // Only an integer code is taken, so a quoted "0" leaves the code unset.
                if (code instanceof Integer) {
                    result.setCode((Integer) code);
                }
            }

            if (jsonObj.has("data")) {
                Object data = jsonObj.get("data");
                // data 可能是数组，也可能是单个对象
                if (data instanceof JSONArray) {
                    JSONArray arrayData = (JSONArray) data;
                    int length = arrayData.length();
                    for (int i = 0; i < length; i++) {
                        // Elements that are not objects, such as numbers or strings, are skipped,
                        // so an array holding one object and the number 5 yields one item.
                        Object obj = arrayData.get(i);
                        if (obj instanceof JSONObject) {
                            JSONObject objData = (JSONObject) obj;
                            list.add(new Gson().fromJson(objData.toString(), clazz));
                        }
                    }
                } else if (data instanceof JSONObject) {
                    JSONObject objData = (JSONObject) data;
                    list.add(new Gson().fromJson(objData.toString(), clazz));
                }
                // A list is set whenever the key is present, and it is empty for data: [] or for a
                // non-object value; without the key the data stays unset.
                result.setData(list);
            }
        } catch (JSONException e) {
            LogUtil.i(TAG, "JSONArray转换失败, 尝试转换成 JsonObject ");
            // 解析失败，设置失败码
            result.setCode(-1);
        }
        return result;
    }

}

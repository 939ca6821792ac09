/*
 * Fetches an upload signature from the server, synchronously, for the given SignType, whose
 * constant name is sent as the type column. The call blocks the current thread. It returns the
 * first Sign in the response data, or null if the type is null, the body is missing, the server
 * reports failure, or an IOException occurs.
 */
package com.norlavo.baixiniu.net.project;

import com.norlavo.baixiniu.ui.project.upload.core.Sign;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.net.core.NetParam;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 获取服务器端生成的安全签名
 */
public class NetSignGen extends NetBase {

    private static final String TAG = "SignGen";

    public static Sign getSign(SignType signType) {
        if (signType == null) {
            return null;
        }
        NetParam netParam = new NetParam();
        netParam.action("upload/get_token")
                .column("type", signType.name());
        // With a null callback, execute returns a call that has not run yet, so the no-cache
        // setting below can still change the request before it is sent.
        RequestCall call = execute(Method.GET, netParam, null);
        try {
            call.getOkHttpRequest().getBuilder().cacheControl(new CacheControl.Builder().noCache().build()); // 不缓存响应数据

            Response response = call.execute();
            ResponseBody body = response.body();
            Sign locationSign = null;
            if (body != null) {
                String content = body.string();
                LogUtil.e(TAG, "签名获取成功");
                NetDataBase<Sign> signNetDataBase = parseResponse(content, Sign.class);
                if (signNetDataBase.isSuccessCode()) {
                    // Only the first element of the returned data is used.
                    locationSign = signNetDataBase.getData().get(0);
                } else {
                    LogUtil.e(TAG, "返回失败 :" + signNetDataBase.getMsg());
                }

            } else {
                LogUtil.e(TAG, "返回失败 : ResponseBody is null !!!! ");
            }

            return locationSign;

        } catch (IOException e) {
            LogUtil.e(TAG, "签名获取失败 !!!");
            LogUtil.e(TAG, e);
        }
        return null;
    }
}

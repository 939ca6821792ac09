/*
 * Fetches an upload token of a given SignType from the "upload/get_token" action, running the
 * request on the calling thread. On a success code it returns the first Sign in the response data.
 * An IOException is logged and gives null, and so does a failure code, which is logged with the
 * server's message.
 */
package com.lanlevan.baixiniu.net.project;

import com.lanlevan.baixiniu.ui.project.upload.core.Sign;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.core.NetParam;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetSignGen extends NetBase {

    private static final String TAG = "SignGen";

    /**
     * The enum constant's name() is the "type" value sent, for example "headphoto".
     */
    public static Sign getSign(SignType signType){

        NetParam netParam = new NetParam();
        netParam.action("upload/get_token")
                .column("type",signType.name());

        RequestCall call = execute(Method.GET,netParam,null);
        Sign sign = null;
        try {
            Response response = call.execute();
            ResponseBody body = response.body();
            if(body != null){
                String bodyStr = body.string();
                LogUtil.e(TAG,"签名获取成功");
                NetData<Sign> result = parseResponse(bodyStr,Sign.class);
                if(result.isSuccessCode()){
                    List<Sign> list = result.getData();
                    // Only the first Sign of the data list is used; any further entries are
                    // ignored.
                    sign = list.get(0);
                }else{
                    LogUtil.e(TAG,"返回失败 :" + result.getMsg());
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG,"签名获取失败 !!!");
            LogUtil.e(TAG,e);
        }

        return sign;
    }

}

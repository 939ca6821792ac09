/*
 * Requests the online resource configuration with a GET to "init/resource", sending fixed type and
 * identifier values with the request's debug flag turned off.
 */
package com.norlavo.baixiniu.net.config;

import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;

public class NetOnlineConfig extends NetBase {

    public static void getOnlineResource(JsonToDataListener<Void> listener) {
        NetParam param = new NetParam();
        param.setDebug(false);
        param.action("init/resource")
                .column("type", "norlavo")
                .column("identifier", "com.norlavo.baixiniu");

        execute(Method.GET, param, listener);
    }

}

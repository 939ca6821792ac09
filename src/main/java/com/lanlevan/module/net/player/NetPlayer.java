/*
 * Request entry for fetching play data by work id.
 */
package com.lanlevan.module.net.player;

import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;

/**
 * 作品播放数据接口
 */
public class NetPlayer extends NetBase {

    private static final String ACTION_GET_PLAYER_DATA = "get_player_data";

    /**
     * 按作品 id 获取播放数据
     */
    public static RequestCall getPlayerDataById(long id, JsonToDataListener<PlayerData> listener) {
        // The parameters are the action name plus an id column; NetBase's get turns them into the
        // returned RequestCall, which the caller may cancel.
        NetParam netParam = new NetParam().action(ACTION_GET_PLAYER_DATA).column("id", id);
        return get(netParam, listener);
    }
}

package com.lanlevan.module.app.skin.listener;

/**
 * 皮肤更换后的回调
 */
public interface ISkinUpdate {

    void onThemeUpdate();
}

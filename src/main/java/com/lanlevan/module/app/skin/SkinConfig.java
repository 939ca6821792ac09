package com.lanlevan.module.app.skin;

import com.lanlevan.module.app.skin.loader.SkinInflaterFactory;

/**
 * 换肤配置: 是否启用换肤, 以及各页面共用的 Inflater 工厂
 */
public class SkinConfig {

    /**
     * 为 true 时 ActivityBase 在 super.onCreate 之前装入 SkinInflaterFactory
     */
    public static boolean skinEnable = false;

    /**
     * 共用的工厂, 为 null 时每个页面各建一个
     */
    public static SkinInflaterFactory mSkinInflaterFactory;
}

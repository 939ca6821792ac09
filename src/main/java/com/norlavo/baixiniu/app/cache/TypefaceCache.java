package com.norlavo.baixiniu.app.cache;

import android.graphics.Typeface;

import com.lanlevan.module.app.DTBaseApplication;

import java.util.HashMap;

/**
 * 字体缓存: 每个 assets 字体文件只加载一次
 */
public class TypefaceCache {

    private static TypefaceCache instance;

    private final HashMap<String, Typeface> typefaces = new HashMap<>();

    public static synchronized TypefaceCache getInstance() {
        if (instance == null) {
            instance = new TypefaceCache();
        }
        return instance;
    }

    /**
     * @param assetPath assets 下的字体文件路径
     */
    public synchronized Typeface getTypefaceFromAsset(String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(DTBaseApplication.getAppContext().getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }
}

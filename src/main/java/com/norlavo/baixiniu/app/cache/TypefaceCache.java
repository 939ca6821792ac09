/*
 * Lazily created singleton that maps each asset path to the Typeface loaded from it, so later
 * requests for the same path return the same object.
 */
package com.norlavo.baixiniu.app.cache;

import android.graphics.Typeface;

import com.norlavo.baixiniu.app.App;

import java.util.HashMap;
import java.util.Map;

/**
 * assets 中字体的缓存, 每个字体文件只加载一次
 */
public class TypefaceCache {

	private static TypefaceCache instance;
	private final Map<String, Typeface> typefaces = new HashMap<>();

	public static synchronized TypefaceCache getInstance() {
		if (instance == null) {
			instance = new TypefaceCache();
		}
		return instance;
	}

	public synchronized Typeface getTypefaceFromAsset(String assetPath) {
		// Both methods are synchronized, so two threads asking for a new path at once load it only
		// once.
		Typeface typeface = typefaces.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(App.getAppContext().getAssets(), assetPath);
			typefaces.put(assetPath, typeface);
		}
		return typeface;
	}
}

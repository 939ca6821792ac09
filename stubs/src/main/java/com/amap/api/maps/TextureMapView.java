/*
 * Stand-in for the Amap (Gaode) SDK, which is not served in a form that fits this build.
 * The map view drawn on a texture; here the same plain view as MapView.
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the GL surface views of the panorama renderer (android_panoplayer.renderer).
package com.lanlevan.android_panoplayer.renderer;

import android.content.Context;
import android.util.AttributeSet;

import com.player.panoplayer.GLSurfaceWidget;

/** The player's screen view: a GLSurfaceWidget with its gesture handling. */
public class DTGlSurfaceView extends GLSurfaceWidget {

    public DTGlSurfaceView(Context context) {
        super(context);
    }

    public DTGlSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

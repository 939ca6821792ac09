// Stand-in for the panorama renderer part of android_panoplayer: plain data, no drawing, no sound.
package com.lanlevan.android_panoplayer.hotspotutil.event;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.player.panoplayer.enitity.PanoViewMode;

/** VR gaze objects: none in the stand-in. */
public class VrEventObjectManager {

    public VrEventObjectManager(PanoPlayerImpl player) {
    }

    public void clear() {
    }

    public void render(PanoViewMode mode) {
    }
}

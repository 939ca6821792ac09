// Stand-in for the panorama renderer part of android_panoplayer: plain data, no drawing, no sound.
package com.lanlevan.android_panoplayer;

import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;

public interface IPanoPlayerHotpotListener {
    void PanoPlayOnTapBeforeHotPot(Hotspot hotspot);

    void PanoPlayOnTapAfterHotPot(Hotspot hotspot, String tagID);
}

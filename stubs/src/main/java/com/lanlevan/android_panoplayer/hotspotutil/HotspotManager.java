// Stand-in for the panorama renderer part of android_panoplayer: plain data, no drawing, no sound.
package com.lanlevan.android_panoplayer.hotspotutil;

import android.content.Context;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.data.panoramas.PanoramaData;
import com.player.panoplayer.enitity.PanoViewMode;

import java.util.ArrayList;
import java.util.List;

/** Keeps the hot spots of the current scene; they are not drawn. */
public class HotspotManager {

    private final List<Hotspot> hotspots = new ArrayList<>();
    private String basepath;

    public HotspotManager(Context context, PanoPlayerImpl player) {
    }

    public void ClearHot() {
        hotspots.clear();
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public void AddPanoData(PanoramaData data) {
        hotspots.addAll(data.hotspots);
    }

    public void Render(PanoViewMode mode) {
    }

    public void pauseHotMusic() {
    }

    public void resumeHotMusic() {
    }
}

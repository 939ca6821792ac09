// Stand-in for the panorama renderer part of android_panoplayer: plain data, no drawing, no sound.
package com.lanlevan.android_panoplayer.data.panoramas;

import com.player.panoplayer.enitity.PanoNodeImage;
import com.player.panoplayer.enitity.PanoNodePreview;
import com.player.panoplayer.enitity.PanoNodeView;

import java.util.ArrayList;
import java.util.List;

/** One scene of the player XML. */
public class PanoramaData {
    public String name;
    public String title;
    public String thumbUrl;
    public PanoNodePreview preview;
    public PanoNodeImage image;
    public PanoNodeView imageViewData;
    public List<Hotspot> hotspots = new ArrayList<>();
}

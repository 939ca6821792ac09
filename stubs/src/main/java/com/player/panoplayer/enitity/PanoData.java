// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer.enitity;

/** One scene to play: preview, image (or video) and view settings. */
public class PanoData {
    public PanoNodePreview nodePreview;
    public PanoNodeImage nodeImage;
    public PanoNodeView nodeView;
}

// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer.enitity;

/** The view element of a scene. */
public class PanoNodeView {
    public PanoViewMode viewMode = PanoViewMode.DEF;
    public float fov = 90;
    public float fovmin = 50;
    public float fovmax = 130;
    public float hlookat;
    public float vlookat;
    public boolean gyroEnable;
    public boolean isptselect;
}

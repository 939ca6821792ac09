// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer.enitity;

public class PluginFrame {
    public int width;
    public int height;
    public byte[] data;
}

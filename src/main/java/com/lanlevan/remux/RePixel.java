package com.lanlevan.remux;

/**
 * Encoder settings of the stitched video.
 */
public class RePixel {
    public int width;
    public int height;
    public int bitRate;
    public int frameRate;
    public int gopSize;
}

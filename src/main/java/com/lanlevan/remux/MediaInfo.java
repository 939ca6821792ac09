package com.lanlevan.remux;

/**
 * Stream information the native extractor fills when it opens a file.
 */
public class MediaInfo {
    public int streamCount;
    public int posVideoStream;
    public int width;
    public int height;
    public long duration;
    public byte[] bufferSps;
    public byte[] bufferPps;
}

// Stand-in for the panorama renderer part of android_panoplayer: plain data, no drawing, no sound.
package com.lanlevan.android_panoplayer.data.panoramas;

public class BackMusic {
    public String url;
    public float volume = 1.0f;
    public boolean isautoplay;
}

// Stand-in for the panorama renderer part of android_panoplayer: plain data, no drawing, no sound.
package com.lanlevan.android_panoplayer.data.panoramas;

public class Hotspot {
    public String name;
    public String url;
    public float ath;
    public float atv;
}

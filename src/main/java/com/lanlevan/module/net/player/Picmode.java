/*
 * Numeric picmode codes and a check for picture-like modes.
 */
package com.lanlevan.module.net.player;

/**
 * 作品类型 picmode
 */
public class Picmode {

    public static final int PIC = 3;//全景图
    public static final int VIDEO = 6;//全景视频
    public static final int COLLECTION = 7;//多场景作品
    public static final int LIVE = 8;//直播

    /**
     * Anything but VIDEO and LIVE counts, so COLLECTION and unknown codes return true.
     */
    public static boolean isPic(int picmode) {
        return picmode != VIDEO && picmode != LIVE;
    }
}

package com.lanlevan.remux;

/**
 * Progress (0-100) and final state of a stitch.
 */
public interface IVideoStitchListener {
    void onVideoStitchProgressChanged(int progress);

    void onVideoStitchStateChanged(RetCode retCode);
}

// Stand-in for the panorama renderer part of android_panoplayer: plain data, no drawing, no sound.
package com.lanlevan.android_panoplayer.core;

/** Work queued to run on the GL thread before the next frame. */
public interface IGLEvent {
    void run();
}

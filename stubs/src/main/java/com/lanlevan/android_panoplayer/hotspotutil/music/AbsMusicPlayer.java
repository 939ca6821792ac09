// Stand-in for the panorama renderer part of android_panoplayer: plain data, no drawing, no sound.
package com.lanlevan.android_panoplayer.hotspotutil.music;

/** Background music of a scene: keeps its state, plays no sound. */
public class AbsMusicPlayer {

    protected final String id;
    protected final String url;
    protected float volume = 1.0f;
    protected boolean playing;

    public AbsMusicPlayer(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public void setBackgroundVolume(float volume) {
        this.volume = volume;
    }

    public void startBackgroundMusic() {
        playing = true;
    }

    public void pauseBackgroundMusic() {
        playing = false;
    }

    public void resumeBackgroundMusic() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
    }
}

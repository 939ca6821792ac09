package com.lanlevan.remux;

public interface Mp4MuxerListener {
    void onMp4MuxerStateChanged(MediaCodecState muxerState);
}

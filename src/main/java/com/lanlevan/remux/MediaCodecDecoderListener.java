package com.lanlevan.remux;

/**
 * Decoder callbacks. Returning false for START makes the decoder stop.
 */
public interface MediaCodecDecoderListener {
    boolean onMediaCodecDecoderStateChanged(MediaCodecState state);

    void onMediaCodecDecoderProgressChanged(int progress);
}

package com.lanlevan.remux;

/**
 * States a decoder or muxer reports to its listener.
 */
public enum MediaCodecState {
    START,
    RELEASE_FOR_RENDER,
    END_OF_STREAM,
    CANCEL,
    HAVE_EXCEPTION,
    OK
}

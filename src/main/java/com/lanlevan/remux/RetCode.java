package com.lanlevan.remux;

/**
 * Result of an image or video stitch, reported through IVideoStitchListener.
 */
public enum RetCode {
    OK,
    ABORT,
    STITCH_PARAM_ERROR,
    UNSUPPORT,
    OPENGL_ERROR,
    OTHER_ERROR
}

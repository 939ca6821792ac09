// Stand-in for the GPU off-screen renderer of the stitcher (its GL shaders and the native stitch
// are not in the project). It runs the render cycle the subclasses hook into: set-up, one
// renderProcess per decoded frame, destroy, and reports progress and the end state; it draws
// nothing itself.
package com.lanlevan.remux;

import android.util.Log;

public abstract class OffScreenRender {
    protected static final String TAG = "OffScreenRender";

    protected StitchParam stitchParam;
    protected volatile MediaCodecState mediaCodecState;
    protected IVideoStitchListener videoStitchListener;
    private MediaCodecDecoder decoder;

    public void setVideoStitchListener(IVideoStitchListener listener) {
        this.videoStitchListener = listener;
    }

    public void start(StitchParam param) {
        this.stitchParam = param;
        new Thread() {
            @Override
            public void run() {
                if (!renderSetup()) {
                    Log.e(TAG, "render setup failed");
                    if (videoStitchListener != null) {
                        videoStitchListener.onVideoStitchStateChanged(RetCode.OPENGL_ERROR);
                    }
                    return;
                }
                decoder.start();
            }
        }.start();
    }

    public void stop() {
        if (decoder != null) {
            decoder.stop();
        }
    }

    protected abstract boolean initGlesContext();

    protected abstract void glesContextDestroy();

    /**
     * Makes the GL context and opens the decoder of the source video.
     */
    protected boolean renderSetup() {
        if (!initGlesContext()) {
            return false;
        }
        decoder = new MediaCodecDecoder();
        decoder.setDataSource(stitchParam.path);
        decoder.setDecoderListener(new MediaCodecDecoderListener() {
            @Override
            public boolean onMediaCodecDecoderStateChanged(MediaCodecState state) {
                switch (state) {
                    case START:
                        return true;
                    case RELEASE_FOR_RENDER:
                        renderProcess();
                        return true;
                    default:
                        mediaCodecState = state;
                        renderDestroy(state);
                        glesContextDestroy();
                        return true;
                }
            }

            @Override
            public void onMediaCodecDecoderProgressChanged(int progress) {
                if (videoStitchListener != null) {
                    videoStitchListener.onVideoStitchProgressChanged(progress);
                }
            }
        });
        return decoder.setup(null);
    }

    protected void renderProcess() {
    }

    /**
     * A cancelled or failed decode ends the stitch here; a finished one is reported by the
     * subclass once its output is written.
     */
    protected void renderDestroy(MediaCodecState state) {
        if (videoStitchListener == null) {
            return;
        }
        if (state == MediaCodecState.CANCEL) {
            videoStitchListener.onVideoStitchStateChanged(RetCode.ABORT);
        } else if (state == MediaCodecState.HAVE_EXCEPTION) {
            videoStitchListener.onVideoStitchStateChanged(RetCode.OTHER_ERROR);
        }
    }
}

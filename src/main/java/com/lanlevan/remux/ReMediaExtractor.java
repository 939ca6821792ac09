package com.lanlevan.remux;

import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The MediaExtractor calls MediaCodecDecoder needs, so a platform or an ffmpeg extractor can feed it.
 */
public abstract class ReMediaExtractor {
    public abstract void setDataSource(String path) throws IOException;

    public abstract boolean advance();

    public abstract int getSampleFlags();

    public abstract long getSampleTime();

    public abstract int getSampleTrackIndex();

    public abstract int getTrackCount();

    public abstract MediaFormat getTrackFormat(int index);

    public abstract int readSampleData(ByteBuffer byteBuffer, int offset);

    public abstract void release();

    public abstract boolean hasCacheReachedEndOfStream();

    public abstract void selectTrack(int index);
}

/*
 * Adapts the platform MediaExtractor to the ReMediaExtractor type, so the decoder reads MP4 files
 * through the same calls it uses for the native extractor. Each method passes its arguments
 * straight to the one extractor created with the object. The sample getters describe the sample
 * that the last advance left current.
 */
package com.lanlevan.remux;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AndroidMediaExtractor extends ReMediaExtractor {
    private MediaExtractor mediaExtractor = new MediaExtractor();
    public void setDataSource(String path) throws IOException {
        mediaExtractor.setDataSource(path);
    }
    public boolean advance() {
        return mediaExtractor.advance();
    }

    public int getSampleFlags() {
        return mediaExtractor.getSampleFlags();
    }
    public long getSampleTime() {
        return mediaExtractor.getSampleTime();
    }
    public int getSampleTrackIndex() {
        return mediaExtractor.getSampleTrackIndex();
    }
    public int getTrackCount() {
        return mediaExtractor.getTrackCount();
    }
    public MediaFormat getTrackFormat(int index) {
        return mediaExtractor.getTrackFormat(index);
    }
    public int readSampleData(ByteBuffer byteBuffer, int offset) {
        return mediaExtractor.readSampleData(byteBuffer, offset);
    }
    /**
     * After this the extractor cannot be used again; the decoder calls it only after both of its
     * threads have finished.
     */
    public void release() {
        mediaExtractor.release();
    }
    public boolean hasCacheReachedEndOfStream() {
        return mediaExtractor.hasCacheReachedEndOfStream();
    }
    public void selectTrack(int index) {
        mediaExtractor.selectTrack(index);
    }
}

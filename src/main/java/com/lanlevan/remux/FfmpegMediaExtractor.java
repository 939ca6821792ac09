/*
 * Feeds the decoder from native code for files that are not MP4 and describes only one H.264 video
 * track as a MediaFormat. The native side fills the mediaInfo fields with stream data and the
 * packetInfo fields with each packet's flags and time, and the native calls after setup receive
 * nativeRef. Each read fetches the next packet in one step, so advance has nothing left to do. End
 * of stream is worked out from the last read.
 */
package com.lanlevan.remux;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class FfmpegMediaExtractor extends ReMediaExtractor {
    private int nativeRef;
    private MediaInfo mediaInfo = new MediaInfo();
    private PacketInfo packetInfo = new PacketInfo();
    /**
     * Stays -1 until selectTrack runs, and is then reported as the track of every sample.
     */
    private int currentSelectIndex = -1;
    private boolean isEndOfStream = false;

    public void setDataSource(String path) throws IOException {
        if (_setDataSource(path)) {
            for (int i = 0; i < 10; i++) {
            }

        } else {
            throw new IOException("ffmpeg extrator failure:" + path);
        }

    }

    public synchronized boolean advance() {

        return true;

    }
    public int getSampleFlags() {
        return packetInfo.flags;
    }
    public long getSampleTime() {
        return packetInfo.timeStamp;
    }
    public int getSampleTrackIndex() {
        return currentSelectIndex;
    }
    public int getTrackCount() {
        return mediaInfo.streamCount;
    }
    public MediaFormat getTrackFormat(int index) {
        MediaFormat mediaFormat = new MediaFormat();
        if (index == mediaInfo.posVideoStream) {
            //有video
            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, mediaInfo.width);
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, mediaInfo.height);
            // Only the video stream is described, always as H.264 with its SPS and PPS as csd-0
            // and csd-1; any other index gets a placeholder MIME, so the decoder's "video/avc"
            // search skips it.
            mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC); //h264
            mediaFormat.setLong(MediaFormat.KEY_DURATION, mediaInfo.duration);
            ByteBuffer byteBufferSps = ByteBuffer.wrap(mediaInfo.bufferSps);
            byteBufferSps.remaining();
            mediaFormat.setByteBuffer("csd-0", byteBufferSps);
            ByteBuffer byteBufferPps = ByteBuffer.wrap(mediaInfo.bufferPps);
            mediaFormat.setByteBuffer("csd-1", byteBufferPps);
        } else {
            mediaFormat.setString(MediaFormat.KEY_MIME, "temp");
        }

        return mediaFormat;
    }
    public synchronized int readSampleData(ByteBuffer byteBuffer, int offset) {

        int size = _getNextPacket(byteBuffer, nativeRef);
        // End of stream is set when the native call returns -1 or when a packet of any size
        // carries the end-of-stream flag; a 512-byte packet flagged as last still sets it, and its
        // size is returned unchanged.
        if ((size == -1) || (size >= 0 && (packetInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)) {
            isEndOfStream = true;
        } else {
            isEndOfStream = false;
        }
        return size;
    }
    public void release() {
        _release(nativeRef);
    }
    public boolean hasCacheReachedEndOfStream() {
        return isEndOfStream;
    }
    public void selectTrack(int index) {
        currentSelectIndex = index;
        _selectTrack(index, nativeRef);
    }


    private native boolean _advance(int reference);

    private native int _getNextPacket(ByteBuffer buffer, int reference);

    private native void _release(int reference);

    private native void _selectTrack(int id, int reference);

    private native boolean _setDataSource(String path);
}

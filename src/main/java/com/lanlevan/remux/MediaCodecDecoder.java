/*
 * Decodes the H.264 track of a file onto a Surface with MediaCodec, using two threads that share
 * one extractor and one codec. Callers set the path and listener, then call setup, which picks an
 * extractor by file suffix, configures the codec and launches the input thread, and then call
 * start to run the output loop. The input thread copies samples into codec buffers and finally
 * queues an empty end-of-stream buffer. The output loop renders frames and reports progress; when
 * it ends, it waits for the input thread, releases both objects and reports one final state. The
 * atomic flag is the shared stop signal.
 */
package com.lanlevan.remux;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaCodecDecoder{
    private static final String TAG = MediaCodecDecoder.class.getSimpleName();
    private static final int OUTPUT_DEQUEUE_TIMEOUT_US = 8000;
    private static final int INPUT_DEQUEUE_TIMEOUT_US = 8000;

    private MediaCodecDecoderListener decoderListener;

    private MediaCodec h264MediaCodec;
    private MediaFormat h264MediaFormat;
    private int videoTrackIndex;

    private int width;
    private int height;
    private long duration;
    /**
     * Only ever set to true, so once stopped, an instance's loops exit on their first check.
     */
    private AtomicBoolean flag = new AtomicBoolean(false);
    private long frameIndex;
    private int bestFormat;

    private String fileAbsolutePath;
    private ReMediaExtractor mediaExtractor;
    private Thread inputThread;
    private boolean haveException;
    /**
     * Last reported percentage, kept so the listener hears only about whole-percent changes.
     */
    private int progress;//进度

    //设置要解码的资源
    public void setDataSource(String p) {
        this.fileAbsolutePath = p;
    }

    public void setDecoderListener(MediaCodecDecoderListener listener) {
        this.decoderListener = listener;
    }

    /**
     * Needs a successful setup first; without a codec the first dequeue throws, and the loop ends
     * reporting HAVE_EXCEPTION.
     */
    public void start() {
        //开启线程
        new Thread() {
            @Override
            public void run() {
                super.run();
                decoderThreadFunc();
            }
        }.start();
    }

    private void decoderThreadFunc() {

        frameIndex = 0;

        /**
         * 通知开始，没有监听或监听拒绝时停止
         */
        if (decoderListener == null || !decoderListener.onMediaCodecDecoderStateChanged(MediaCodecState.START)) {
            // Stopping only sets the flag, so the loop below breaks on its first check, and a
            // refusing listener still receives CANCEL after the join and release.
            stop();
        }
        int outIndex;
        decodeLoop:
        while (true) {
            // The lock is the class object, shared by every decoder instance; the flag itself is
            // atomic.
            synchronized (MediaCodecDecoder.class) {
                if (flag.get()) break;//自己的线程结束标志
            }
            try {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // A zero timeout makes this a non-blocking poll, so the loop spins until a buffer
                // is ready; negative codes other than a format change fall to default and are
                // ignored.
                outIndex = h264MediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                switch (outIndex) {
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {
                    }
                    break;
                    default: {
                        if (outIndex >= 0) {
                            // The -1 time matches the empty buffer that the input thread queues at
                            // end of file, so either test ends the loop without rendering that
                            // buffer.
                            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM || bufferInfo.presentationTimeUs == -1) {
                                Log.e(TAG, "flag end of stream!");
                                h264MediaCodec.releaseOutputBuffer(outIndex, false);
                                break decodeLoop;
                            }
                            // Passing true renders the frame to the Surface given to setup.
                            h264MediaCodec.releaseOutputBuffer(outIndex, true);
                            if (decoderListener != null) {
                                decoderListener.onMediaCodecDecoderStateChanged(MediaCodecState.RELEASE_FOR_RENDER);
                                // Truncated percent of duration; for example, a frame at 2,500,000
                                // in a duration of 10,000,000 gives 25.
                                int tmp = (int) ((double) bufferInfo.presentationTimeUs * 100.0 / (double) duration);
                                if (tmp != progress) {
                                    progress = tmp;
                                    decoderListener.onMediaCodecDecoderProgressChanged(progress);
                                }
                            }
                        }
                    }
                    break;//消耗buffer后显示之类的
                }
                } catch(Exception e){
                    e.printStackTrace();
                    haveException = true;
                    flag.set(true);
                    break;//解码时异常
                }
            }
        // Waits for the input thread, which also uses the extractor and codec.
        if (inputThread != null) {
            try {
                inputThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status; release and the final report still run.
                Thread.currentThread().interrupt();
            }
        }
        release();

        if (decoderListener != null) {
            // haveException is checked first because both exception paths also set the flag; a set
            // flag without an exception means stop was called, and a clear flag means the loop
            // reached end of stream.
            MediaCodecState state = MediaCodecState.OK;
            if (haveException) {
                state = MediaCodecState.HAVE_EXCEPTION;
            } else if (flag.get()) {
                state = MediaCodecState.CANCEL;
            } else {
                state = MediaCodecState.END_OF_STREAM;
            }
            decoderListener.onMediaCodecDecoderStateChanged(state);
        }
        Log.e(TAG, "this is decoder out thread over!");
    }
    /**
     * Requires setDataSource first. Returns false if the file cannot be opened, if no track's MIME
     * starts with "video/avc", or if the codec cannot be created or configured; only the last case
     * sets haveException.
     */
    public boolean setup(Surface surface) {
        int dotIndex = fileAbsolutePath.lastIndexOf('.');
        // Takes the text from the last dot, so "clip.MP4" yields ".mp4" and uses the platform
        // extractor, while "clip.mkv" or a path without a dot uses the native one.
        String suffix = dotIndex < 0 ? "" : fileAbsolutePath.substring(dotIndex).toLowerCase();
        if (suffix.equalsIgnoreCase(".mp4")) {
            mediaExtractor = new AndroidMediaExtractor();
        } else {
            mediaExtractor = new FfmpegMediaExtractor();
        }
        try {
            mediaExtractor.setDataSource(fileAbsolutePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        //视频
        h264MediaFormat = null;
        videoTrackIndex = -1;
        bestFormat = -1;
        int tracks = mediaExtractor.getTrackCount();
        // The first AVC track wins; any later video tracks are ignored.
        for (int i = 0; i < tracks; i++) {
            MediaFormat forat = mediaExtractor.getTrackFormat(i);
            String mime = forat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(MediaFormat.MIMETYPE_VIDEO_AVC)) {//h264
                videoTrackIndex = i;
                h264MediaFormat = forat;
                break;
            }
        }
        if (videoTrackIndex == -1) {
            return false;
        }

        try {
            h264MediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

            width = h264MediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            height = h264MediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            duration = h264MediaFormat.getLong(MediaFormat.KEY_DURATION);
            h264MediaCodec.configure(h264MediaFormat, surface, null, 0);
            h264MediaCodec.start();
            //启动输入线程
            inputThread = new Thread(new H264DecoderThreadRunnable());
            inputThread.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            haveException = true;
            return false;
        }
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        // Reads from the format that setup selected, so it needs setup to have found a track.
        return h264MediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
    }

    //释放相关资源
    private void release() {
        Log.e(TAG, "this is the mediacodecor release !");
        // Any exception here is only printed, so the final state is still reported afterwards.
        try {
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }
            if (h264MediaCodec != null) {
                h264MediaCodec.stop();
                h264MediaCodec.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止解码
     */

    public synchronized void stop() {
        // Returns at once without waiting; both loops see the flag on their next pass and exit.
        flag.set(true);
    }

    private class H264DecoderThreadRunnable implements Runnable {
        @Override
        public void run() {
            // Fetched once and indexed by each dequeued input index.
            ByteBuffer[] inputBuffers = h264MediaCodec.getInputBuffers();
            // Selects the track before the first read; for the native extractor this also sets the
            // index that getSampleTrackIndex reports.
            mediaExtractor.selectTrack(videoTrackIndex);
            while (true) {
                synchronized (MediaCodecDecoder.class) {
                    if (flag.get()) {
                        //结束解码
                        break;
                    }
                }
                try {
                    int index = h264MediaCodec.dequeueInputBuffer(0);
                    if (index >= 0) {
                        ByteBuffer buffer = inputBuffers[index];
                        // A size of 0 matches neither branch, so the loop simply polls again.
                        int size = mediaExtractor.readSampleData(buffer, 0);
                        if (size > 0) {
                            //放入MediaCodec
                            h264MediaCodec.queueInputBuffer(index, 0, size, mediaExtractor.getSampleTime(), mediaExtractor.getSampleFlags());
                            //切换到下一帧
                            mediaExtractor.advance();
                        } else if (size < 0) {
                            //读取不到数据了，到了文件尾
                            Log.e(TAG, "input end of file");
                            // Spins until a free input buffer accepts the empty end-of-stream
                            // buffer, which the output loop needs to finish, or the flag is set.
                            while (true) {
                                //put EOS
                                if (flag.get()) break;
                                int eofIndex = h264MediaCodec.dequeueInputBuffer(0);
                                if (eofIndex >= 0) {//拿到可用的输入缓冲区
                                    //add a end of stream
                                    h264MediaCodec.queueInputBuffer(eofIndex, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    break;//break over loop
                                }
                            }
                            // This thread ends here; the output loop finishes once it dequeues the
                            // end-of-stream buffer.
                            break;//文件结束
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Setting the flag also stops the output loop, which then reports
                    // HAVE_EXCEPTION.
                    haveException = true;
                    flag.set(true);
                    break;
                }
            }
            Log.e(TAG, "this is decoder input thread over!");
        }

    }
}

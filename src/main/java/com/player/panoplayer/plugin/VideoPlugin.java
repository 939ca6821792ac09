/*
 * Plays video nodes by choosing a decoder for the device and relaying its callbacks to native
 * code. setPanoData ignores nodes that are not video, stops and closes any earlier decoder,
 * creates the F4 decoder for that device or a generic one otherwise, and starts it from URLs or,
 * if there are none, from file descriptors. Decoder state, progress and frame callbacks become the
 * base class notify calls. refresh replays the decoder on one worker thread, and close stops the
 * decoder and shuts that thread down.
 */
package com.player.panoplayer.plugin;

import android.content.Context;

import com.player.panoplayer.decoder.BaseDecoder;
import com.player.panoplayer.decoder.F4IJkDecoder;
import com.player.panoplayer.decoder.IDecoderListener;
import com.player.panoplayer.decoder.IjkFfplayDecoder;
import com.player.panoplayer.enitity.CodecExtInfo;
import com.player.panoplayer.enitity.PanoData;
import com.player.panoplayer.enitity.PanoNodeImage;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoPluginError;
import com.player.panoplayer.enitity.PanoResourceType;
import com.player.panoplayer.enitity.PluginFrame;
import com.player.panoplayer.enitity.PluginMetaData;
import com.player.panoplayer.enitity.PluginState;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频播放插件
 */
public class VideoPlugin extends Plugin implements IDecoderListener{

    public static final String VIDEO_PLUGIN_DESCRIPTION = "video_plugin";


    private BaseDecoder mDecoder;

    /**
     * One thread, so replay requests from refresh run in order, one at a time, off the caller's
     * thread.
     */
    private Executor mExecutor = Executors.newFixedThreadPool(1);

    public VideoPlugin() {
        super();
        // Native setup runs in the constructor, before any decoder exists.
        _init();
    }

    @Override
    public void setPanoData(Context context, PanoData nodeData, List<PanoPlayerOption> options) {
        super.setPanoData(context, nodeData, options);
        PanoNodeImage nodeImage = nodeData.nodeImage;
        // Nodes that are not video return before touching mDecoder, so any existing decoder is
        // left as it is.
        if (nodeImage.panoResourceType != PanoResourceType.VIDEO){
            return;
        }

        // The old decoder is stopped and closed before the new one replaces it, so only one
        // decoder is live per plugin.
        if (null != mDecoder){
            mDecoder.stop();
            mDecoder.close();
        }

        switch (nodeImage.panoDeviceId){
            case PanoDeviceId_SPHERE_DETU_F4:{
                mDecoder = new F4IJkDecoder();
            }break;

            default:{
                mDecoder = new IjkFfplayDecoder();
            }break;
        }

        if(null != mDecoder){
            mDecoder.setDecoderListener(this);
            // URLs take priority when both are set; with neither, the new decoder has a listener
            // but no source and is not started.
            if (nodeImage.urls != null){
                mDecoder.setDataSource(context, nodeImage.urls, options);
                mDecoder.start();
            }else if (nodeImage.fileDescriptors != null){
                mDecoder.setDataSource(context, nodeImage.fileDescriptors, options);
                mDecoder.start();
            }

        }
    }

    @Override
    public String getDescription() {
        return VIDEO_PLUGIN_DESCRIPTION;
    }

    @Override
    public PluginMetaData[] getMetaDatas() {
        return null;
    }

    @Override
    public void onDecoderStateChanged(int index, PluginState state, String error) {
        switch (state){
            case PREPARED:{
                // On PREPARED the metadata is sent before the state, so native code already has it
                // when it sees PREPARED.
                notifyPluginMetaDatas(mDecoder.getmMetaDatas());
                notifyPluginStateChanged(state, "");
            }break;

            case PLAYING:
            case PAUSE: {
                notifyPluginStateChanged(state, "");
            }break;

            case ERROR: {
                // Every decoder error is reported as the NETWORK error code in text form, whatever
                // the error string the decoder passed.
                String error_code = String.valueOf(PanoPluginError.NETWORK.mErrorCode);
                notifyPluginStateChanged(PluginState.ERROR, error_code);
            }break;

            case COMPLETED: {
                notifyPluginStateChanged(state, "");
            }break;

            // Any other state is not forwarded.
            default:break;
        }

    }

    @Override
    public void onDecoderProgressChanged(int index, long progress, long duration, long bufferProgress) {
        // The index is ignored; progress, duration and buffered progress pass through unchanged.
        notifyProgressChanged(progress, duration, bufferProgress);
    }

    @Override
    public void onDecoderFramesChanged(int index, PluginFrame[] frames) {
        notifyPluginFrameChanged(frames);
    }

    public void start() {
        if(null != mDecoder){
            mDecoder.start();
        }
    }

    public void pause() {
        if(null != mDecoder){
            mDecoder.pause();
        }
    }

    @Override
    public void close() {
        // The executor is shut down even when there is no decoder, and after shutdown a later
        // refresh is rejected with RejectedExecutionException.
        if(null != mDecoder){
            mDecoder.stop();
            mDecoder.close();
        }
        ((ExecutorService) mExecutor).shutdown();
    }

    @Override
    public void refresh() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The check runs on the worker thread at run time, so it uses whichever decoder is
                // current then.
                if (mDecoder != null) {
                    mDecoder.replay();
                }
            }
        });
    }

    public void setVolume(float volume) {
    }

    public float getVolume() {
        return 0;
    }

    public void seekTo(long progress) {
        if(null != mDecoder){
            mDecoder.seekTo(progress);
        }
    }

    public boolean isPlaying() {
        return true;
    }

    @Override
    public CodecExtInfo[] getCodecExtInfos() {
        // Stays null until a video node has created a decoder.
        return mDecoder == null ? null : mDecoder.getCodecExtInfos();
    }

    private native void _init();
}

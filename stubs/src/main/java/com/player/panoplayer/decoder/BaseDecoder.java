// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer.decoder;

import android.content.Context;

import com.player.panoplayer.enitity.CodecExtInfo;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PluginMetaData;
import com.player.panoplayer.enitity.PluginState;

import java.io.FileDescriptor;
import java.util.List;

/** Decodes nothing: reports PREPARED and PLAYING on start, PAUSE, COMPLETED on stop. */
public abstract class BaseDecoder {

    protected IDecoderListener mListener;
    protected Object[] mSources;

    public void setDecoderListener(IDecoderListener listener) {
        mListener = listener;
    }

    public void setDataSource(Context context, String[] urls, List<PanoPlayerOption> options) {
        mSources = urls;
    }

    public void setDataSource(Context context, FileDescriptor[] fileDescriptors, List<PanoPlayerOption> options) {
        mSources = fileDescriptors;
    }

    private void notifyState(PluginState state) {
        if (mListener != null) {
            mListener.onDecoderStateChanged(0, state, "");
        }
    }

    public void start() {
        if (mSources == null || mSources.length == 0) {
            notifyState(PluginState.ERROR);
            return;
        }
        notifyState(PluginState.PREPARED);
        notifyState(PluginState.PLAYING);
    }

    public void pause() {
        notifyState(PluginState.PAUSE);
    }

    public void stop() {
        notifyState(PluginState.COMPLETED);
    }

    public void close() {
        mListener = null;
    }

    public void replay() {
        start();
    }

    public void seekTo(long progress) {
    }

    public PluginMetaData[] getmMetaDatas() {
        return new PluginMetaData[0];
    }

    public CodecExtInfo[] getCodecExtInfos() {
        return new CodecExtInfo[0];
    }
}

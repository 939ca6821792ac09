/*
 * Base for plugins that feed media to a native player. setPanoData stores the node data and
 * options, and subclasses describe themselves and report metadata and codec info. The final notify
 * methods forward metadata, state, frames, progress and bitmaps to native code. Each native call
 * passes nativeRef as its first argument, so every notification is tied to that handle.
 */
package com.player.panoplayer.plugin;

import android.content.Context;
import android.graphics.Bitmap;

import com.player.panoplayer.enitity.CodecExtInfo;
import com.player.panoplayer.enitity.PanoData;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PluginFrame;
import com.player.panoplayer.enitity.PluginMetaData;
import com.player.panoplayer.enitity.PluginState;

import java.util.List;

/**
 * 所有的插件都是继承自Plugin类
 */
public abstract class Plugin{

    protected PanoData mPanoData;

    protected List<PanoPlayerOption> mOptions;

    /**
     * Handle given to every native call; this class only reads it, so it has to be set elsewhere
     * before the notify methods are useful.
     */
    protected long nativeRef;

    /**
     * The context is not kept here; overrides should call this first so that mPanoData and
     * mOptions are set.
     */
    public void setPanoData(Context context, PanoData nodeData, List<PanoPlayerOption> options){
        mPanoData = nodeData;
        mOptions = options;
    }

    public abstract String getDescription();

    public abstract PluginMetaData[] getMetaDatas();

    /**
     * 返回支持的编解码扩展信息
     */
    public abstract CodecExtInfo[] getCodecExtInfos();

    /**
     * 刷新函数，重置数据
     */
    public abstract void refresh();

    /**
     * 关闭插件
     */
    public abstract void close();

    public void finalizeNativePlugin(){
        // Hands the same handle to native cleanup; nativeRef keeps its value on the Java side
        // afterwards.
        _finalize(nativeRef);
    }

    public final long getNativePluginRef(){
        return nativeRef;
    }

    public final void notifyPluginMetaDatas(PluginMetaData[] datas){
        _notifyMetaDatas(nativeRef, datas);
    }

    public final void notifyPluginStateChanged(PluginState state, String error){
        // The state is sent as its ordinal, so reordering PluginState constants changes the
        // numbers the native side receives; error may be empty, as VideoPlugin passes "" for
        // normal states.
        _notifyStateChanged(nativeRef, state.ordinal(), error);
    }

    public final void notifyPluginFrameChanged(PluginFrame[] frames){
        _notifyFramesChanged(nativeRef, frames);
    }

    public final void notifyProgressChanged(long progress, long duration, long bufferedProgress){
        _notifyProgressChanged(nativeRef, progress, duration, bufferedProgress);
    }

    public final void notifyBitmapFramesChanged(Bitmap bitmap){
        _notifyBitmapFramesChanged(nativeRef, bitmap);
    }

    private native void _finalize(long pluginRef);
    private native void _notifyMetaDatas(long pluginRef, PluginMetaData[] datas);
    private native void _notifyStateChanged(long pluginRef, int state, String error);
    private native void _notifyFramesChanged(long pluginRef, PluginFrame[] frames);
    private native void _notifyProgressChanged(long pluginRef, long progress, long duration, long bufferProgress);
    private native void _notifyBitmapFramesChanged(long pluginRef, Bitmap bitmap);


}

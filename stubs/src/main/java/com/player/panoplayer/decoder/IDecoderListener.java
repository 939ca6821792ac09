// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer.decoder;

import com.player.panoplayer.enitity.PluginFrame;
import com.player.panoplayer.enitity.PluginState;

public interface IDecoderListener {
    void onDecoderStateChanged(int index, PluginState state, String error);

    void onDecoderProgressChanged(int index, long progress, long duration, long bufferProgress);

    void onDecoderFramesChanged(int index, PluginFrame[] frames);
}

// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer;

import com.player.panoplayer.enitity.PanoPluginStatus;

public interface IPanoPluginListener {
    void onPanoPluginStateChanged(PanoPluginStatus status, String message);

    void onPanoPluginProgressChanged(long curTime, long bufTime, long maxTime);
}

// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer.plugin;

import com.player.panoplayer.enitity.CodecExtInfo;
import com.player.panoplayer.enitity.PluginMetaData;

/** Plugin that shows bitmaps handed to it frame by frame. */
public class ImagePlugin extends Plugin {

    public static final String IMAGE_PLUGIN_DESCRIPTION = "image_plugin";

    @Override
    public String getDescription() {
        return IMAGE_PLUGIN_DESCRIPTION;
    }

    @Override
    public PluginMetaData[] getMetaDatas() {
        return null;
    }

    @Override
    public CodecExtInfo[] getCodecExtInfos() {
        return null;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void close() {
    }
}

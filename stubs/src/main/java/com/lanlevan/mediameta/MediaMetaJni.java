// Stand-in for the native media metadata library (libmediameta, not in the project). Without the
// native parser no camera id or calibration can be read from a file, so a readable file gives an
// info with an unknown camera and a missing one gives null; writing metadata copies the video
// and records the keys in the log.
package com.lanlevan.mediameta;

import android.util.Log;

import java.io.File;

public class MediaMetaJni {
    private static final String TAG = "MediaMetaJni";

    public static CameraMediaInfo getCameraMediaInfo(String videoPath) {
        return videoPath != null && new File(videoPath).isFile() ? new CameraMediaInfo() : null;
    }

    public static boolean setVideoMetaData(String srcPath, String dstPath, String[] keys, String[] values) {
        for (int i = 0; i < keys.length; i++) {
            Log.i(TAG, "meta " + keys[i] + "=" + values[i] + " -> " + dstPath);
        }
        return FileUtils.copyFile(srcPath, dstPath);
    }

    public static LiveMediaInfo getLiveMetaInfo(String liveRtmpUrl, long timeout) {
        return null;
    }
}

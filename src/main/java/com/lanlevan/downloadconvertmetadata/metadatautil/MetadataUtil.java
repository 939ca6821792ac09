/*
 * Two static entry points: a photo path goes to XmpUtil.addXmpToJPEG, and a video path with a
 * second temporary path goes to ConvertMedia.startConvert.
 */
package com.lanlevan.downloadconvertmetadata.metadatautil;

import com.lanlevan.spatialmedia.ConvertMedia;
import com.lanlevan.xmp.XmpUtil;

public class MetadataUtil {
    private final String TAG = MetadataUtil.class.getSimpleName();

    /**
     * 添加元数据
     */
    public static void startMetadataToPhoto(String photoPath) {
        XmpUtil.addXmpToJPEG(photoPath);
    }

    /***
     * 添加元数据
     */
    public static void startMetadataToVideo(String videoPath, String videoPathTemp) {

        ConvertMedia.startConvert(videoPath, videoPathTemp);
    }
}

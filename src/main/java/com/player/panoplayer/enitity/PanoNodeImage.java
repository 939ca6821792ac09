/*
 * Holds one image or video source for a pano node: its resource type, device, calibration text,
 * and its data as URLs, file descriptors or a bitmap. The int getters expose the enums as numbers,
 * and clone returns a copy that gets its own urls array while the other fields share their
 * references.
 */
package com.player.panoplayer.enitity;

import android.graphics.Bitmap;

import java.io.FileDescriptor;

/**
 * 图像或视频
 */
public class PanoNodeImage implements Cloneable{

    public PanoResourceType panoResourceType;

    public PanoDeviceId panoDeviceId;

    public String calibration;

    public int getPanoResourceTypeValue(){
        return panoResourceType.ordinal();
    }

    public int getPanoDeviceIdValue(){
        return panoDeviceId.deviceId;
    }

    public boolean isreplay_f4 = false;

    public String[] urls;

    public FileDescriptor[] fileDescriptors;

    public Bitmap bitmap;

    @Override
    public Object clone() throws CloneNotSupportedException {
        PanoNodeImage o = (PanoNodeImage)super.clone();
        o.panoResourceType = panoResourceType;
        o.panoDeviceId = panoDeviceId;
        o.calibration = calibration;
        o.bitmap = bitmap;

        // urls may be null when only file descriptors are given.
        int urlsLength = urls == null ? 0 : urls.length;
        // A null urls stays null in the copy; otherwise a new array of the same length gets the
        // same strings, so replacing an entry in one array does not touch the other.
        o.urls = urls == null ? null : new String[urlsLength];
        for (int i = 0; i < urlsLength; i++){
            o.urls[i] = urls[i];
        }

        if (fileDescriptors != null && fileDescriptors.length > 0){
            for (int j = 0; j <fileDescriptors.length ; ++j) {
                o.fileDescriptors[j] = fileDescriptors[j];
            }

        }

        return o;
    }

}

/*
 * Singleton entry point for media metadata: reading camera and live-stream info is handed straight
 * to MediaMetaJni, and writing video metadata flattens MetaItem pairs into parallel key and value
 * arrays for the native call. When a source or destination path contains a space, the file goes
 * through a temporary copy under /mnt/sdcard/temp/, and the result is copied back and the temp
 * files deleted afterwards. Picture EXIF writes all go through setPictureExifs, which sets every
 * attribute and then saves once.
 */
package com.lanlevan.mediameta;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaMetaManager {
    private static MediaMetaManager instance;

    private MediaMetaManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MediaMetaManager getInstance() {
        if(instance == null) {
            instance = new MediaMetaManager();
        }

        return instance;
    }

    public CameraMediaInfo getCameraInfo(String videoPath) {
        return MediaMetaJni.getCameraMediaInfo(videoPath);
    }

    /**
     * Returns false without touching any file when either path is null or the list is null or
     * empty.
     */
    public boolean setVideoMetas(String videoSrcPath, String videoDstPath, List<MetaItem> itemList) {
        if(videoSrcPath != null && videoDstPath != null && itemList != null && itemList.size() != 0) {
            String srcPath = videoSrcPath.trim();
            String dstPath = videoDstPath.trim();
            File dirpath = new File("/mnt/sdcard/temp/");
            if(!dirpath.exists()) {
                dirpath.mkdirs();
            }

            // Paths containing spaces are processed through a temporary copy
            if(videoSrcPath.contains(" ")) {
                // Temp names join the current millisecond time with a suffix, e.g.
                // "/mnt/sdcard/temp/1700000000000src.MP4"; a failed copy ends the call before any
                // native work.
                srcPath = "/mnt/sdcard/temp/" + System.currentTimeMillis() + "src.MP4";
                if(!FileUtils.copyFile(videoSrcPath, srcPath)) {
                    return false;
                }
            }

            // With a spaced destination the native code writes to a temp file, which is copied to
            // the real path only after a successful write.
            boolean havaSpash = videoDstPath.contains(" ");
            if(havaSpash) {
                dstPath = "/mnt/sdcard/temp/" + System.currentTimeMillis() + "dst.MP4";
            }

            int itemlength = itemList.size();
            String[] keys = new String[itemlength];
            String[] values = new String[itemlength];

            // A null or invalid item aborts the whole call with false before the native call. Only
            // the source temp copy can exist at this point, so it is the only one deleted.
            for(int i = 0; i < itemlength; ++i) {
                MetaItem item = itemList.get(i);
                if(item == null || ! item.isValidate()) {
                    if(videoSrcPath.contains(" ")) {
                        new File(srcPath).delete();
                    }
                    return false;
                }

                keys[i] = item.key;
                values[i] = item.value;
            }

            // keys[i] pairs with values[i] in list order.
            boolean isMetaSuccess = MediaMetaJni.setVideoMetaData(srcPath, dstPath, keys, values);
            boolean isCopySuccess = true;
            if(isMetaSuccess && havaSpash) {
                isCopySuccess = FileUtils.copyFile(dstPath, videoDstPath);
            }

            // Removes this call's temp copies, whether or not the native write succeeded.
            if(videoSrcPath.contains(" ")) {
                new File(srcPath).delete();
            }
            if(havaSpash) {
                new File(dstPath).delete();
            }
            // True only when the native write succeeded and, for a spaced destination, the copy
            // back also succeeded.
            return isMetaSuccess && isCopySuccess;
        } else {
            return false;
        }
    }

    public String getOneSphereCalibration(Bitmap bmp) {
        return null;
    }

    public LiveMediaInfo getLiveMetaInfo(String liveRtmpUrl, long timeout) {
        return MediaMetaJni.getLiveMetaInfo(liveRtmpUrl, timeout);
    }

    /**
     * Wraps the single item in a one-element list so both entry points share one save path.
     */
    public boolean setPictureExif(String picPath, MetaItem item) {
        List<MetaItem> list = new ArrayList<>(1);
        list.add(item);
        return this.setPictureExifs(picPath, list);
    }

    /**
     * Returns false for a null or empty path or list, or when opening or saving throws
     * IOException. Attributes reach the file only through the single saveAttributes call after all
     * items are set.
     */
    public boolean setPictureExifs(String picPath, List<MetaItem> list) {
        if(picPath != null && !picPath.isEmpty() && list != null && list.size() != 0) {
            try {
                ExifInterface exif = new ExifInterface(picPath);

                for(MetaItem item : list) {
                    exif.setAttribute(item.key, item.value);
                }

                exif.saveAttributes();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }
}

/*
 * Downloads a batch of camera photos on a background thread and reports the outcome on the main
 * thread. doInBackground takes each FileInfo's URL from its bundle and streams it to that
 * FileInfo's path. The first item with no URL, or with a failed download, stops the batch and
 * returns null, which onPostExecute turns into STATE_FAULT with an empty list. A null callback
 * means no report is made. A separate static helper reads an image's pixel size and starts a photo
 * conversion with it.
 */
package com.norlavo.baixiniu.ui.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lanlevan.downloadconvertmetadata.convertmedia.ConvertPhoto;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.remux.DeviceId;
import com.lanlevan.remux.IVideoStitchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 从相机下载照片：每个 FileInfo 的 bundle 里 "downloadUrl" 是相机上的地址，filePath 是保存地址。
 * 全部下载成功回调 STATE_SUCCESS，否则 STATE_FAULT。
 */
public class DownloadPicTask extends AsyncTask<FileInfo, Void, ArrayList<FileInfo>> {

    private static final String TAG = "DownloadPicTask";
    private DownloadPicCallback callback;

    public DownloadPicTask setDownloadF4PicCallback(DownloadPicCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected ArrayList<FileInfo> doInBackground(FileInfo... fileInfos) {
        ArrayList<FileInfo> files = new ArrayList<>();
        for (FileInfo fileInfo : fileInfos) {
            Bundle bundle = fileInfo.getBundle();
            String downloadUrl = bundle == null ? null : bundle.getString("downloadUrl");
            // Files downloaded before a failure stay on disk, but the caller receives none of them
            // because the whole list is dropped.
            if (downloadUrl == null || !download(downloadUrl, fileInfo.getFilePath())) {
                return null;
            }
            files.add(fileInfo);
        }
        return files;
    }

    private static boolean download(String downloadUrl, String savePath) {
        File saveFile = new File(savePath);
        File parent = saveFile.getParentFile();
        // Missing parent directories are created so that FileOutputStream can open the target
        // path.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            // Any status other than 200 fails before the output file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e(TAG, "下载失败:" + connection.getResponseCode() + " " + downloadUrl);
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(saveFile);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "下载失败:" + downloadUrl);
            saveFile.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<FileInfo> files) {
        if (callback == null) {
            return;
        }
        if (files == null) {
            callback.onDownloadFinish(DownloadPicCallback.STATE_FAULT, new ArrayList<FileInfo>());
        } else {
            callback.onDownloadFinish(DownloadPicCallback.STATE_SUCCESS, files);
        }
    }

    /**
     * 把相机原图(双鱼眼)拼接成与原图同样大小的全景图(同 downloadconvertmetadata.Manager)，结果回调给 listener
     */
    public static void covertPhoto(Context context, String path, String savePath, DeviceId deviceId, IVideoStitchListener listener) {
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // loaded, which lets the stitched output match the source size. An undecodable file leaves
        // both at -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ConvertPhoto convertPhoto = new ConvertPhoto(context);
        convertPhoto.setVideoStitchListener(listener);
        convertPhoto.start(path, savePath, options.outWidth, options.outHeight, deviceId);
    }
}

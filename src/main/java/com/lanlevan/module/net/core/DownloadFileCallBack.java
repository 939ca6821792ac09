/*
 * OkHttp callback that streams a response body to savePath and reports progress through
 * OnDownloadListener. onResponse copies the body in 2 KB chunks, calls onDownloading after each
 * chunk and then calls onDownloadSuccess. A transport failure, a missing body or an exception
 * while opening, reading or writing goes to onDownloadFailed. Both streams are closed in the
 * finally block, and an error on close is only logged.
 */
package com.lanlevan.module.net.core;

import com.lanlevan.module.net.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadFileCallBack implements Callback {
    private final OnDownloadListener downloadListener;
    private final String savePath;
    private final String url;

    public DownloadFileCallBack(String url, String savePath, OnDownloadListener downloadListener) {
        this.url = url;
        this.savePath = savePath;
        this.downloadListener = downloadListener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.e(this, "request:" + url + "\n response: onError()-->" + e.getMessage());
        // OkHttp invokes this on its own worker thread, as it does onResponse, so the listener
        // calls here do not run on the caller's thread.
        downloadListener.onDownloadFailed(url, savePath, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        LogUtil.e(this, "request:" + url + "\n response: onResponse()" + response.toString());
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                is = responseBody.byteStream();
                long total = responseBody.contentLength();
                File file = new File(savePath);
                // Creates or truncates the target file; if the file cannot be created this throws,
                // and the failure is reported through the catch block.
                fos = new FileOutputStream(file);
                long sum = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // Percentage of bytes written against Content-Length, e.g. 2048 of 10000 gives
                    // 20; when the length is unknown (-1) it stays 0.
                    int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                    downloadListener.onDownloading(url, savePath, progress);
                }
                downloadListener.onDownloadSuccess(url, savePath);

            } else {
                downloadListener.onDownloadFailed(url, savePath, new Exception("ResponseBody is null "));
            }


        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(this, e);
            downloadListener.onDownloadFailed(url, savePath, e);
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                LogUtil.e(this, e);
            }
        }
    }


}

/*
 * Callback contract for reporting progress, stop, success and string-described errors.
 */
package com.lanlevan.downloadconvertmetadata;

public interface DownloadConvertMetadataListener {
    void onStart();

    void onProgress(int progress);

    void onStop();

    void onSuccess();

    void onError(String s);
}

/*
 * Receives a house upload's errors with a code, its progress values and its completion.
 */
package com.lanlevan.baixiniu.ui.project.upload.impl;

import com.lanlevan.baixiniu.ui.project.house.House;

public interface ProjectUploadCallback {

    void onProjectUploadError(House h ,int errorCode);
    void onProjectUploadProgress(House h, double percent);
    void onProjectUploadFinish(House h);
}

/*
 * Callback delivering a picture download's outcome, STATE_FAULT or STATE_SUCCESS, with the remote
 * FileInfo list.
 */
package com.norlavo.baixiniu.ui.camera;

import com.lanlevan.module.net.player.FileInfo;

import java.util.ArrayList;

public interface DownloadPicCallback {
    public static final int STATE_FAULT = 0;
    public static final int STATE_SUCCESS = 1;
    void onDownloadFinish(int state, ArrayList<FileInfo> remotePictures);
}

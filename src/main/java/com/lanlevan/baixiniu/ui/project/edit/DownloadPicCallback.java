/*
 * Reports the end of a picture download with a state code and the downloaded files' info.
 */
package com.lanlevan.baixiniu.ui.project.edit;

import com.lanlevan.module.net.player.FileInfo;

import java.util.ArrayList;

public interface DownloadPicCallback {

    int STATE_FAULT = 0;
    int STATE_SUCCESS = 1;
    void onDownloadFinish(int state,ArrayList<FileInfo> fileInfoList);
}

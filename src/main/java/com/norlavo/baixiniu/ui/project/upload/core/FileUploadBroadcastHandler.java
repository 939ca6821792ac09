/*
 * Holds the action, extra key and permission names for the upload-completed broadcast, and parses
 * the UploadFile carried by such an intent.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

import android.content.Intent;

/**
 * 上传广播相关常量
 *
 */

public class FileUploadBroadcastHandler {
    public static final String ACTION_COMPLETED = "fileUpload.intent.action.completed";
    public static final String KEY_MODEL = "model";
    public static final String PERMISSION = "fileUpload.permission.RECEIVE_STATE";

    public static void sendCompletedBroadcast(UploadFile model) {
    }

    /**
     * 解析广播
     */
    public static UploadFile parseIntent(Intent intent) {
        // Any other action throws IllegalArgumentException instead of returning null, so callers
        // filter on ACTION_COMPLETED first. The model is null when the extra is absent.
        if (ACTION_COMPLETED.equals(intent.getAction())) {
            UploadFile model = intent.getParcelableExtra(KEY_MODEL);
            return model;
        } else {
            throw new IllegalArgumentException(String.format("can't recognize the intent with action %s," +
                    " on the current version we only support action [%s]", intent.getAction(), ACTION_COMPLETED));
        }
    }
}

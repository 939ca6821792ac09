/*
 * Names the completed-upload broadcast action, its extra key and its permission, and turns a
 * received intent back into the UploadFile parceled under the model key.
 */
package com.lanlevan.baixiniu.ui.project.upload.core;

import android.content.Intent;

public class FileUploadBroadcastHandler {

    public static final String ACTION_COMPLETED = "fileUpload.intent.action.completed";
    public static final String KEY_MODEL = "model";
    public static final String PERMISSION = "fileUpload.permission.RECEIVE_STATE";

    public static void sendCompletedBroadcast(UploadFile model) {
    }

    public static UploadFile parseIntent(Intent intent) {
        // Any other action throws IllegalArgumentException rather than returning null, so callers
        // must check for ACTION_COMPLETED before calling.
        if (ACTION_COMPLETED.equals(intent.getAction())) {
            return intent.getParcelableExtra(KEY_MODEL);
        }
        throw new IllegalArgumentException(String.format("can't recognize the intent with action %s, on the current version we only support action [%s]", intent.getAction(), ACTION_COMPLETED));
    }

}

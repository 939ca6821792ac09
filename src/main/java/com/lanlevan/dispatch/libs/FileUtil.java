package com.lanlevan.dispatch.libs;

import android.content.Context;

import com.lanlevan.dispatch.camera.ICamera;

import java.io.File;

/**
 * Folders where files of the camera are downloaded to and converted in, one folder per camera
 * model under the app's external files (internal files when there is no external storage).
 */
public class FileUtil {

    private static File rootFolder;

    public static void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        rootFolder = new File(dir != null ? dir : context.getFilesDir(), "camera");
    }

    /**
     * Without a camera (before MainDispatcher.prepare) files go to the folder "unknown".
     */
    public static File getCameraRootFolder(ICamera camera) {
        File folder = new File(rootFolder, camera == null ? "unknown" : camera.getName().toString());
        folder.mkdirs();
        return folder;
    }

    public static File getTranscodePath(ICamera camera) {
        File folder = new File(getCameraRootFolder(camera), "transcode");
        folder.mkdirs();
        return folder;
    }
}

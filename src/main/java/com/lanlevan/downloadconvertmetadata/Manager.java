/*
 * Runs a chain of up to three steps on one file: download, conversion of a photo or video, and
 * metadata tagging. A bitmask `flag` lists the steps still pending, and `start()` runs the first
 * one set, checking DOWNLOAD, then CONVERT, then ADDXMP. Download and conversion finish in
 * asynchronous callbacks. Each callback clears its bit, points `srcPath` at the output file, and
 * calls `start()` again until `flag` is zero. ADDXMP runs inline and reports success itself.
 * Progress from the download and convert steps is rescaled into one 0–100 range for
 * `DownloadConvertMetadataListener`.
 */
package com.lanlevan.downloadconvertmetadata;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.lanlevan.downloadconvertmetadata.convertmedia.ConvertPhoto;
import com.lanlevan.downloadconvertmetadata.convertmedia.ConvertVideo;
import com.lanlevan.downloadconvertmetadata.download.core.DownLoadListener;
import com.lanlevan.downloadconvertmetadata.download.core.DownLoadManager;
import com.lanlevan.downloadconvertmetadata.download.core.DownloadFailReason;
import com.lanlevan.downloadconvertmetadata.download.core.dataControl.SQLDownLoadInfo;
import com.lanlevan.downloadconvertmetadata.metadatautil.MetadataUtil;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.remux.DeviceId;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.RetCode;
import com.lanlevan.spatialmedia.ConvertMedia;

import java.io.File;
import java.io.IOException;

/***************************************************************************************
 * 远程下载，转码，加原点信息功能.
 *****************************************************************************************/
public class Manager {

    /**
     * Compared with `progressFlag`: 0 means download and convert share the progress range, and
     * `ONLY_ONE` (1) means a step reports its own raw percentage.
     */
    public static int DOWNLOAD_CONVERT = 0;

    private static final String TAG = "ModulesManager";
    private DownLoadManager mDownLoadManager;
    private static final String ID_USER_SPHERE800 = "";
    /**
     * Input of the step about to run; each step overwrites it with its output before calling
     * `start()` again.
     */
    private String srcPath = null;
    /**
     * Download target set by `startDownload`; the convert and ADDXMP branches declare their own
     * local `destPath` that hides this field.
     */
    private String destPath = null;
    private String baseFilePath = Environment.getExternalStorageDirectory() + "/downloadconvert/";
    /**
     * Built once from the default base; only `setBaseFilePath` rebuilds it, and neither this field
     * nor the constructor creates the directories.
     */
    private String convertFilePath = baseFilePath + "transcode/";
    /**
     * Steps still to run, as an OR of `OperEnum` values; the default 0x1110 runs download, convert
     * and ADDXMP.
     */
    private int flag = OperEnum.DOWNLOAD.value() | OperEnum.CONVERT.value() | OperEnum.ADDXMP.value();
    /**
     * Set only when a conversion starts; `stop()` reads it because only video conversion is
     * cancelled.
     */
    private boolean isVideoConvert = false;
    /**
     * A width or height of 0 makes the convert step measure the source file instead.
     */
    private ConvertConfig convertConfig = new ConvertConfig(3040, 1520, DeviceId.TWO_FISHEYE);
    private String TRANSCODE_PATH = "transcode";

    private ConvertVideo convertVideo;
    private ConvertPhoto convertPhoto;
    private DownloadConvertMetadataListener listener;
    /**
     * Last step `start()` entered; `stop()` uses it to choose between deleting the download task
     * and stopping conversion.
     */
    private OperEnum currentStep = OperEnum.INIT;
    private String taskId;
    private DownLoadManager downloadManager;
    private Context mContext;

    /**
     * Defaults to ONLY_ONE, so a run without a download step reports raw progress.
     */
    private int progressFlag = ONLY_ONE;

    /**
     * Static, so it already holds 1 when the instance field `progressFlag` is initialised from it.
     */
    public static int ONLY_ONE = 1;

    /**
     * Assigned only in `startDownload` and never cleared, so a later run on this `Manager` still
     * names its ADDXMP output after the last download.
     */
    private String realName;

    public Manager(Context context) {
        this.mContext = context;
        downloadManager = DownLoadManager.get();
        // Only the download base path is configured here; no directories are created.
        mDownLoadManager = downloadManager.init(context).setLogEnable(true).setDownLoadBasePath(baseFilePath);
        downloadManager.changeUser(ID_USER_SPHERE800);
    }

    public void setConvertConfig(ConvertConfig config) {
        this.convertConfig = config;
    }

    //flag 为 OperEnum 各步骤值按位或的组合
    public void setFlag(int flag) {
        // Example: `CONVERT | ADDXMP` = 0x1100 skips the download, so `srcPath` must then be a
        // local file.
        Log.i(TAG, "setFlag :" + Integer.toHexString(flag));
        this.flag = flag;
    }

    public void setSource(String path) {
        this.srcPath = path;
    }

    /*
     *转码文件保存里目录一般是将要进行转码的文件所在的文件夹的下级转码文件夹*/
    public void setBaseFilePath(String path) {
        this.baseFilePath = path;
        // Keeps the download location in step with the new base so downloaded files land where
        // later steps look.
        downloadManager.setDownLoadBasePath(path);
        downloadManager.changeUser(ID_USER_SPHERE800);
        // No trailing separator is added; every later join inserts `File.separator` itself.
        convertFilePath = baseFilePath + File.separator + TRANSCODE_PATH;
        if (!new File(baseFilePath).exists()) {
            // `mkdir` creates only the last path element, so the base's parent must already exist;
            // the transcode folder is created after the base for the same reason.
            new File(baseFilePath).mkdir();
        }
        if (!new File(convertFilePath).exists()) {
            new File(convertFilePath).mkdir();
        }
    }

    private void modifyFlag(OperEnum o) {
        Log.i(TAG, "modifyFlag start :" + Integer.toHexString(flag));
        // Clears one bit and keeps the rest, e.g. 0x1110 with DOWNLOAD (0x0010) becomes 0x1100.
        flag = ~o.value() & flag;
        Log.i(TAG, "modifyFlag end :" + Integer.toHexString(flag));
    }

    public void setDownloadConvertMetadataListener(DownloadConvertMetadataListener listener) {
        this.listener = listener;
    }

    /**
     * Runs at most one step per call; later steps are reached by the success callbacks calling
     * `start()` again, with ADDXMP as the last stage.
     */
    public void start() {
        Log.i(TAG, "flag :" + Integer.toHexString(flag));
        // Returns without any listener call, so the caller gets no callback at all.
        if (srcPath == null) {
            Log.i(TAG, "srcPath :" + srcPath);
            return;
        }
        //判断是否需要进行下载
        if ((flag & OperEnum.DOWNLOAD.value()) == OperEnum.DOWNLOAD.value()) {
            // `progressFlag` is chosen only here and is not reset by the convert branch, so the
            // split picked at download time carries over to the conversion that follows.
            if ((flag & OperEnum.DOWNLOAD.value()) == OperEnum.DOWNLOAD.value() && (flag & OperEnum.CONVERT.value()) == OperEnum.CONVERT.value()) {
                LogUtil.i(TAG, "DOWNLOAD_CONVERT :" + flag);
                progressFlag = DOWNLOAD_CONVERT;
            } else {
                LogUtil.i(TAG, "ONLY_ONE :" + flag);
                progressFlag = ONLY_ONE;
            }

            // Set before the download starts so a `stop()` during the transfer deletes the task.
            currentStep = OperEnum.DOWNLOAD;
            startDownload(srcPath, new DownLoadListener() {

                @Override
                public void onStart(SQLDownLoadInfo downLoadInfo) {
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void onProgress(SQLDownLoadInfo downLoadInfo, int progress) {
                    if (listener != null) {
                        if (progressFlag == DOWNLOAD_CONVERT) {
                            // `srcPath` still holds the URL here, so the URL's extension picks the
                            // split: a video download fills 0–50 (80% shows 40), and a photo
                            // download fills 0–90 (80% shows 72).
                            if (isVideoByName(srcPath)) {
                                listener.onProgress(progress / 2);
                            } else {
                                listener.onProgress(progress * 9 / 10);
                            }
                        } else {
                            // No conversion follows, so the raw download percentage is passed on.
                            listener.onProgress(progress);
                        }
                    }
                }

                @Override
                public void onStop(SQLDownLoadInfo downLoadInfo) {
                    if (listener != null) {
                        listener.onStop();
                    }
                }

                @Override
                public void onError(SQLDownLoadInfo downLoadInfo, DownloadFailReason failType) {
                    if (listener != null) {
                        // Only the failure type's enum name reaches the listener.
                        listener.onError(failType.getType().name());
                    }
                }

                @Override
                public void onSuccess(SQLDownLoadInfo downLoadInfo) {
                    // The bit must be cleared before testing `flag`, or the next `start()` would
                    // download again.
                    modifyFlag(OperEnum.DOWNLOAD);
                    Log.i(TAG, "下载文件成功保存到系统相册 :" + destPath);
                    // Asks the media scanner to index the downloaded file at `destPath`.
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destPath)));

                    // With `flag` 0 but no listener, the `else` branch runs, and the re-entered
                    // `start()` matches no step and returns.
                    if (flag == 0 && listener != null) {
                        listener.onSuccess();

                    } else {
                        LogUtil.i(TAG, "下载完成开始转码");
                        // The downloaded local file becomes the input of the next step.
                        setSource(destPath);
                        start();
                    }
                }
            });

        } else if ((flag & OperEnum.CONVERT.value()) == OperEnum.CONVERT.value()) {
            currentStep = OperEnum.CONVERT;
            //获取文件名称和后缀
            String titleName = srcPath.substring(srcPath.lastIndexOf("/") + 1, srcPath.length());
            // Splits at the last dot. For "a.mp4", prefix is "a" and suffix is "mp4".
            int dot = titleName.lastIndexOf('.');
            String prefix = dot < 0 ? titleName : titleName.substring(0, dot);
            String suffix = dot < 0 ? "" : titleName.substring(dot + 1);
            LogUtil.i(TAG, "titleName:" + titleName + "," + suffix);
            // Example: `a.mp4` becomes `<convertFilePath>/a_convert.mp4`. Only the video path uses
            // it; photo output keeps the original name.
            final String destPath = convertFilePath + File.separator + prefix + "_convert." + suffix;
            // Image extensions are tested first, so a name matching neither list runs no
            // conversion and gets no callback.
            if (isImageByName(srcPath)) {
                convertPhoto = new ConvertPhoto(mContext);
                convertPhoto.setVideoStitchListener(new IVideoStitchListener() {
                    @Override
                    public void onVideoStitchProgressChanged(int i) {
                        if (listener != null) {
                            LogUtil.i(TAG, "onVideoStitchProgressChanged :" + i + "," + progressFlag);
                            if (progressFlag == DOWNLOAD_CONVERT) {
                                // Convert fills 90–100, e.g. 40% shows 94.
                                listener.onProgress(90 + i / 10);
                            } else {
                                // Conversion alone: the stitcher's percentage is passed through
                                // unchanged.
                                listener.onProgress(i);
                            }
                        }
                    }

                    @Override
                    public void onVideoStitchStateChanged(RetCode retCode) {
                        LogUtil.i(TAG, "onVideoStitchStateChanged RetCode :" + retCode.name());
                        if (retCode == RetCode.OK) {
                            // Clearing CONVERT first decides whether ADDXMP still follows.
                            modifyFlag(OperEnum.CONVERT);
                            if (flag == 0 && listener != null) {
                                Log.i(TAG, "转码成功回调");
                                //通知系统相册更新图片
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + convertFilePath + File.separator + titleName)));
                                listener.onSuccess();
                            } else {
                                Log.i(TAG, "转码成功");
                                // Photo output sits in `convertFilePath` under its original name,
                                // and that file becomes the ADDXMP input.
                                setSource(convertFilePath + File.separator + titleName);
                                start();
                            }

                        } else if (listener != null) {
                            // Any code other than OK, including an abort, is reported as an error
                            // for photos.
                            listener.onError(retCode.name());
                        }

                    }
                });
                // Photo conversion is not cancellable through `stop()`.
                isVideoConvert = false;
                // A zero dimension means "use the source size". The measured size is used for
                // this file only.
                int width = convertConfig.getWidth();
                int height = convertConfig.getHeight();
                if (height == 0 || width == 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    // Reads only the header dimensions into `outWidth`/`outHeight`, without
                    // allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(srcPath, options);
                    LogUtil.i(TAG, "decode Image :" + options.outWidth + ", " + options.outHeight);
                    width = options.outWidth;
                    height = options.outHeight;
                }
                // Width and height here are either the configured size or the measured one for
                // this file only.
                convertPhoto.start(srcPath, convertFilePath + File.separator + titleName, width, height, convertConfig.getDeviceType());
            } else if (isVideoByName(srcPath)) {
                convertVideo = new ConvertVideo(mContext);
                convertVideo.setVideoStitchListener(new IVideoStitchListener() {

                    @Override
                    public void onVideoStitchProgressChanged(int i) {
                        if (listener != null) {
                            if (progressFlag == DOWNLOAD_CONVERT) {
                                // Video conversion fills 50–99: 37% shows 68. 100% would give 100,
                                // so it is held at 99.
                                int a = (i / 2) + 50;
                                if (a == 100) {
                                    listener.onProgress(a - 1);
                                } else {
                                    listener.onProgress(a);
                                }
                            } else {
                                listener.onProgress(i);
                            }
                        }
                    }

                    @Override
                    public void onVideoStitchStateChanged(RetCode retCode) {
                        if (retCode == RetCode.OK) {
                            modifyFlag(OperEnum.CONVERT);
                            if (flag == 0 && listener != null) {

                                //通知系统相册更新视频
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destPath)));
                                listener.onSuccess();
                            } else {

                                // Here the `_convert` file becomes the ADDXMP input.
                                setSource(destPath);
                                LogUtil.i(TAG, "");
                                start();

                            }

                        } else if (retCode == RetCode.ABORT) {
                            // For video, ABORT is reported as a stop rather than an error.
                            if (listener != null) {
                                listener.onStop();
                            }
                        } else if (listener != null) {
                            listener.onError(retCode.name());
                        }

                    }
                });
                // Marks this conversion as one `stop()` can cancel.
                isVideoConvert = true;
                // As for photos, the measured size is used for this file only.
                int videoWidth = convertConfig.getWidth();
                int videoHeight = convertConfig.getHeight();
                if (videoHeight == 0 || videoWidth == 0) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(srcPath);
                        String width = retriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String height = retriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        LogUtil.i(TAG, "decode video :" + width + ", " + height);
                        // A missing width or height makes `valueOf` throw, which lands in the
                        // catch and its fallback size.
                        videoWidth = Integer.valueOf(width);
                        videoHeight = Integer.valueOf(height);
                    } catch (Exception ex) {
                        Log.e(TAG, "MediaMetadataRetriever exception " + ex);
                        // Fallback size used whenever the metadata cannot be read or parsed.
                        videoWidth = 2048;
                        videoHeight = 1024;
                    } finally {
                        // Runs on both the success and failure paths so the retriever is always
                        // released.
                        try { retriever.release(); } catch (IOException ignored) { }
                    }
                }
                // Starts asynchronously; the result arrives through the listener set above.
                convertVideo.start(srcPath, destPath, videoWidth, videoHeight, convertConfig.getDeviceType());
                Log.i(TAG, "convert srcPath :" + srcPath + "destPath :" + destPath);
            }

        } else if ((flag & OperEnum.ADDXMP.value()) == OperEnum.ADDXMP.value()) {
            // Runs inline with no intermediate progress; the only progress report is the final
            // 100.
            currentStep = OperEnum.ADDXMP;
            String titleName = srcPath.substring(srcPath.lastIndexOf("/") + 1, srcPath.length());
            // Same split as in the convert step.
            int dot = titleName.lastIndexOf('.');
            String prefix = dot < 0 ? titleName : titleName.substring(0, dot);
            String suffix = dot < 0 ? "" : titleName.substring(dot + 1);
            final String destPath = convertFilePath + File.separator + prefix + "_meta." + suffix;
            // realName is assigned only in startDownload; without one the tagged copy takes the
            // destPath name.
            final String outName = realName != null ? realName : prefix + "_meta." + suffix;

            if (isImageByName(srcPath)) {
                // Photos are tagged in place: no new file is written, and the EXIF fields are
                // added afterwards to the same file.
                MetadataUtil.startMetadataToPhoto(srcPath);
                Log.i(TAG, "AddXmp srcPath:" + srcPath);
                try {
                    ExifInterface exif = new ExifInterface(srcPath);
                    exif.setAttribute(ExifInterface.TAG_MODEL, "Twins");
                    exif.setAttribute(ExifInterface.TAG_MAKE, "samplecam");
                    // Rewrites the file with the new tags; an `IOException` is only printed, and
                    // the step still reports success.
                    exif.saveAttributes();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (isVideoByName(srcPath)) {
                // The output name comes from the last download made by this Manager, if any.
                Log.i(TAG, "Add FB value srcPath:" + srcPath + "destPath :" + convertFilePath + File.separator + outName);
                // Writes the tagged copy to a new path, then deletes the input, so only the tagged
                // file remains.
                ConvertMedia.startConvert(srcPath, convertFilePath + File.separator + outName);
                FileUtil.deleteFile(srcPath);
            }


            // After this, only a stray INIT bit could remain; success is reported below
            // regardless.
            modifyFlag(OperEnum.ADDXMP);

            // Without a listener, nothing is scanned or reported, though the step's work is
            // already done.
            if (listener != null) {
                //通知系统相册更新文件
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + convertFilePath + File.separator + outName)));
                LogUtil.i(TAG, "保存到系统相册:" + convertFilePath + File.separator + outName);
                // 100 is sent just before `onSuccess`; earlier steps in a chain never send it.
                listener.onProgress(100);
                listener.onSuccess();
            }
        }
    }


    //获取文件后缀名
    private static String getExtensionName(String filename) {
        // Example: `a.MP4` gives `MP4`; callers compare case-insensitively.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        // With no dot, or a trailing dot, the whole lower-cased name is returned, e.g. `README`
        // gives `readme`, which matches no extension list.
        return filename.toLowerCase();
    }

    //判断文件是否图片格式
    private static boolean isImageByName(String filePath) {
        // Matching uses `equalsIgnoreCase`, so uppercase names like `A.JPG` also count.
        String[] extension = new String[]{"jpg", "jpeg", "png", "bmp", "gif"};
        String fileType = getExtensionName(filePath);
        for (String s : extension) {
            if (s.equalsIgnoreCase(fileType)) {
                return true;
            }
        }
        return false;
    }

    //判断文件是否视频格式
    private static boolean isVideoByName(String filePath) {
        // Mixed-case entries such as `AVI` and `3GP` still match any case because of
        // `equalsIgnoreCase`.
        String[] extension = new String[]{"AVI", "mov", "wma", "rmvb", "rm", "flash", "mp4", "mid", "3GP"};
        String fileType = getExtensionName(filePath);
        for (String s : extension) {
            if (s.equalsIgnoreCase(fileType)) {
                return true;
            }
        }
        return false;
    }


    /********* DownloadConvertMetadata  enum ***/
    public enum OperEnum {
        /**
         * Each step has its own hex digit, so the hex log of `flag` shows which steps remain, e.g.
         * 0x1100 means convert and ADDXMP.
         */
        INIT(0x0001),
        DOWNLOAD(0x0010),
        CONVERT(0x0100),
        ADDXMP(0x1000);
        private int value = 0;

        private OperEnum(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    //开启下载
    private void startDownload(String id, String url, String name, String path, DownLoadListener downLoadListener) {

        currentStep = OperEnum.DOWNLOAD;
        // Each default derives from the URL: `.../v/a.mp4` gives `taskId` equal to the URL,
        // `realName` `a.mp4` and `destPath` `<baseFilePath>/a.mp4`.
        taskId = id == null ? url : id;
        realName = name == null ? url.substring(url.lastIndexOf("/") + 1,
                url.length()) : name;
        destPath = path == null ? baseFilePath + File.separator
                + realName : path;

        // From here until success, `srcPath` holds the URL, not a local file.
        srcPath = url;
        Log.i(TAG, "download file:" + srcPath + ",dest:" + destPath);
        // 设置任务全局监听 可以获得任务状态
        downloadManager.setAllTaskListener(downLoadListener);
        // 未指定id时以网址做为任务id
        downloadManager.addTask(taskId, srcPath,
                realName, destPath, false);
        downloadManager.startAllTask();
    }

    //停止下载或者停止转码
    public void stop() {
        // Chooses what to cancel from the step last entered; during ADDXMP, or after photo
        // conversion has started, nothing is stopped.
        if (currentStep == OperEnum.DOWNLOAD) {
            Log.i(TAG, "DOWNLOAD Stop :" + taskId);
            // Cancels the download by removing its task, using the id `startDownload` derived.
            downloadManager.deleteTask(taskId);
        } else if (currentStep == OperEnum.CONVERT) {
            Log.i(TAG, "CONVERT Stop");
            if (isVideoConvert) {
                convertVideo.stop();
            }
        }
    }

    /**
     * Uses the URL-derived defaults for id, name and target. It does not set `progressFlag` or
     * `flag`, which only `start()` consults.
     */
    public void startDownload(String url, DownLoadListener listener) {
        startDownload(null, url, null, null, listener);
    }

}

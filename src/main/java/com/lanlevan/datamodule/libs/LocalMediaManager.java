/*
 * Keeps an in-memory list of local images and videos whose width is exactly twice their height,
 * fills it from the platform MediaStore, and reports each found file and the end of each pass to
 * registered MediaScanCallBack listeners. The singleton is built lazily by get() after init() has
 * stored the application context. A pass asks the system to rescan storage, then runs an image
 * query and a video query in parallel on two HandlerThreads. Each accepted file is posted to a
 * Handler on the thread that built the singleton, which adds it to allFiles and calls the
 * listeners. When both queries have posted their finish messages, scanMediaFinished fires and
 * mTimerWorking is cleared so the repeating timer may start the next pass.
 */
package com.lanlevan.datamodule.libs;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanlevan.mediameta.CameraMediaInfo;
import com.lanlevan.mediameta.MediaMetaManager;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.module.net.player.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocalMediaManager {

    private static final String TAG = "LocalMediaManager";
    /**
     * Public switch for the LogUtil tracing used throughout; when false the log strings are never
     * built.
     */
    public static boolean Debug = true;
    /**
     * Message codes for UIHandler: one per accepted file, and one each for the end of the image
     * query and the end of the video query.
     */
    private static final int what_progreess = 1;
    private static final int what_finish_image = 2;
    private static final int what_finish_video = 3;
    private static LocalMediaManager localMediaManager;
    /**
     * Set only by init(); the constructor registers the receiver through it, so init() must run
     * before the first get().
     */
    private static Context context;
    private static Application application;
    /**
     * Loopers of two separate HandlerThreads, so the image query and the video query run at the
     * same time; sacnFile also posts to the image looper.
     */
    private Looper taskLooperPic, taskLooperVideo;
    /**
     * True from the moment the timer task starts a pass until checkQueryMediaFinish sees both
     * queries done; while true, timer ticks and system-scan requests are skipped.
     */
    private boolean mTimerWorking = false;
    private Timer mCheckFileTimer = null;
    /**
     * Period of the file-check timer in milliseconds (20 s); the first run waits 5 s.
     */
    private static final int DELAY = 20 * 1000;
    /**
     * Set by UIHandler when the matching finish message arrives; scanMediaFinished needs both, and
     * they are reset only when a system scan is started.
     */
    private boolean queryImageFinish, queryVideoFinish;
    /**
     * Picks directory entries by file name alone, keeping names MediaUtils classes as video or
     * image; sacnFile uses it.
     */
    FilenameFilter filenameFilter = new FilenameFilter() {

        @Override
        public boolean accept(File dir, String filename) {
            return MediaUtils.isVideoByName(filename)
                    || MediaUtils.isImageByName(filename);
        }
    };

    /**
     * Field initializers such as intentFilter and receiver run before this body, so both exist
     * here even though they are declared further down.
     */
    private LocalMediaManager() {
        //注册广播接收
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // The mounted, eject and scanner-finished broadcasts carry a file: URI, and an
        // IntentFilter with no data scheme does not match intents that carry data, so without this
        // line the receiver would get none of them.
        intentFilter.addDataScheme("file");
        context.registerReceiver(receiver, intentFilter);
        // Both worker threads share the same name; their loopers are kept and each Handler built
        // on them posts work to that thread.
        HandlerThread handlerThreadPic =
                new HandlerThread("LocalMediaManager", 0);
        handlerThreadPic.start();
        taskLooperPic = handlerThreadPic.getLooper();


        HandlerThread handlerThreadVideo =
                new HandlerThread("LocalMediaManager", 0);
        handlerThreadVideo.start();
        taskLooperVideo = handlerThreadVideo.getLooper();

        // Starting the timer here means the first pass begins about 5 s after the first get()
        // without any caller asking for it.
        startCheckFileTimer();
    }

    /**
     * Stores the application and its application context for the later construction in get(); call
     * it before get().
     */
    public static void init(Application application) {
        LocalMediaManager.application = application;
        LocalMediaManager.context = LocalMediaManager.application.getApplicationContext();
    }

    /**
     * Double-checked lazy creation; the first caller's thread also owns uiHandler, because the
     * Handler field is built inside the constructor with that thread's looper.
     */
    public static LocalMediaManager get() {
        if (localMediaManager == null) {
            synchronized (LocalMediaManager.class) {
                if (localMediaManager == null) {
                    localMediaManager = new LocalMediaManager();
                }
            }
        }
        return localMediaManager;
    }

    /**
     * Time the last system scan was requested; used only to log how long the scan took.
     */
    private long timeStart = 0;
    /**
     * Used on the pre-KitKat path: only ACTION_MEDIA_SCANNER_FINISHED is acted on, the other
     * registered actions are received and ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
                findMedia();
                long now = System.currentTimeMillis();
                if (Debug) {
                    LogUtil.i(TAG, "扫描完成 --->"+now+"耗时 --->"+(now-timeStart)+"\n Path :"+intent.getData().toString());
                }
            }
        }
    };

    /**
     * Used on KitKat and later: MediaScannerConnection calls this once the given path has been
     * scanned, and the MediaStore queries then start.
     */
    private MediaScannerConnection.OnScanCompletedListener listener =
            new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    long now = System.currentTimeMillis();
                    if (Debug) {
                        LogUtil.i(TAG, "扫描完成 --->"+now+"耗时 --->"+(now-timeStart)+"\n Path :"+path);
                    }
                    findMedia();

                }
            };
    /**
     * Filled in the constructor with three media actions and the file scheme before
     * registerReceiver.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    /**
     * Shared by the worker threads and the handler thread, so every read and write is inside
     * synchronized (allFiles); it is the same list passed to scanMediaFinished.
     */
    private List<FileInfo> allFiles = new ArrayList<FileInfo>();


    /**
     * Adds the listener once, then replays every already known file to it through
     * scanMedidaProgress, so a late listener sees the current list at once. Returns the singleton
     * for chaining.
     */
    public LocalMediaManager regesterCallBack(MediaScanCallBack listener) {
        if (listener != null && mListeners != null) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        // Locked for the whole replay so the handler thread cannot add while the iterator runs.
        synchronized (allFiles) {
        if (!allFiles.isEmpty()) {
            Iterator<FileInfo> iterator = allFiles.iterator();
            while (iterator.hasNext()){
                FileInfo fileInfo = iterator.next();
                String filePath = fileInfo.getFilePath();
                File file = new File(filePath);
                if (file.exists()) {
                    if (listener != null) {
                        listener.scanMedidaProgress(fileInfo);
                    }
                }else {
                    if (Debug) { LogUtil.i(this,"文件不存在，删除 --->" + fileInfo.getFileName());}
                    // Removing through the iterator drops entries whose file is gone without a
                    // ConcurrentModificationException; for example, with two entries where the
                    // second was deleted, the listener gets one callback and the list shrinks to
                    // one.
                    iterator.remove();
                }
            }
        }
        }
        return localMediaManager;
    }

    /**
     * Removes the listener if present; returns the singleton for chaining.
     */
    public LocalMediaManager removeCallBack(MediaScanCallBack listener) {
        if (mListeners != null) {
            mListeners.remove(listener);

        }
        return localMediaManager;

    }

    /**
     * Posts the image query and the video query to their own threads; each posts its own finish
     * message even when it fails, which is what lets checkQueryMediaFinish complete.
     */
    private void findMedia() {
        new Handler(taskLooperPic).post(new Runnable() {
            @Override
            public void run() {
                queryAllImage();
            }
        });
        new Handler(taskLooperVideo).post(new Runnable() {
            @Override
            public void run() {
                queryAllVideo();
            }
        });

    }

    /**
     * Guard uses mTimerWorking, so a pass in progress prevents a second timer from being created.
     */
    private void startCheckFileTimer() {
        if (mTimerWorking)
            return;
        if (Debug) { LogUtil.i(this, "startCheckFileTimer() "); }
        mCheckFileTimer = new Timer();
        // Runs CheckFileChangeTimerTask on the Timer's own thread after 5000 ms and then every
        // DELAY ms.
        mCheckFileTimer.schedule(new CheckFileChangeTimerTask(), 5 * 1000,
                DELAY);
    }

    /**
     * Cancels the timer and clears mTimerWorking so a later startCheckFileTimer can schedule a new
     * one.
     */
    private void stopCheckFileTimer() {
        if (mCheckFileTimer != null) {
            mCheckFileTimer.cancel();
            mCheckFileTimer = null;
            mTimerWorking = false;
        }
    }

    /**
     * Each tick starts a system scan only when no pass is in progress.
     */
    class CheckFileChangeTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!mTimerWorking) {
                if (Debug) { LogUtil.i(this, "CheckFileChangeTimerTask Start !!!"); }
                sacnAllMediaFile(true);
                // Set after the call returns, so the request inside sacnAllMediaFile still sees
                // false and proceeds; later ticks then skip until both queries report finished.
                mTimerWorking = true;
            }

        }
    }

    /**
     * Callbacks are invoked from UIHandler, on the thread that built the singleton: one call per
     * accepted file, then one with the full list.
     */
    public interface MediaScanCallBack {
        void scanMedidaProgress(FileInfo obj);

        void scanMediaFinished(List<FileInfo> list);

    }

    /**
     * Listener list; iterated by UIHandler and checkQueryMediaFinish and changed by the register
     * and remove methods.
     */
    private final List<MediaScanCallBack> mListeners = new ArrayList<MediaScanCallBack>();

    /**
     * Called on a worker thread; hands the file to UIHandler instead of touching the listeners
     * directly, so callbacks run on the handler thread.
     */
    private void notifityDataSetChanged(FileInfo obj) {
        if (Debug) { LogUtil.i(this, "扫描到文件 --->" + obj.getFilePath()); }
        Message message = new Message();
        message.what = what_progreess;
        message.obj = obj;
        uiHandler.sendMessage(message);
    }

    /**
     * Runs on the handler thread after either finish message; only the second one, when both flags
     * are true, notifies listeners.
     */
    private void checkQueryMediaFinish(){
        if (queryImageFinish && queryVideoFinish){
            for (MediaScanCallBack mediaScanCallBack:mListeners) {
                // Listeners receive the live allFiles list, which later passes keep adding to.
                mediaScanCallBack.scanMediaFinished(allFiles);
            }
            // Clearing the flag lets the next timer tick start a new pass.
            mTimerWorking = false;
        }

    }

    /**
     * Posts the image-query end marker; both query-finish notifications are sent from finally
     * blocks so they are posted after success or failure.
     */
    private void notifityQueryImageFinish() {
        if (Debug) { LogUtil.i(this, "图片扫描完成 !!! "); }
        Message message = new Message();
        message.what = what_finish_image;
        uiHandler.sendMessage(message);
    }

    private void notifityQueryVideoFinish() {
        if (Debug) { LogUtil.i(this, "视频扫描完成 !!! "); }
        Message message = new Message();
        message.what = what_finish_video;
        uiHandler.sendMessage(message);
    }


    /**
     * Scans the whole external storage root for image and video MIME types; with false it skips
     * the system scan and queries MediaStore at once.
     */
    public LocalMediaManager sacnAllMediaFile(boolean notifySystemScan) {
       return notifySystemScanFiles(Environment.getExternalStorageDirectory().getAbsolutePath(), new String[] { "image/*", "video/*" }, notifySystemScan);
    }

    /**
     * Checks a single file or the direct children of a directory on the image worker thread,
     * without going through MediaStore; subdirectories are not entered.
     */
    public LocalMediaManager sacnFile(final File file) {
        new Handler(taskLooperPic).post(new Runnable() {
            @Override
            public void run() {
                if (file != null && file.exists()) {
                    if (file.isFile()) {
                        checkFile(file);
                    } else if (file.isDirectory()) {
                        // listFiles returns null on an I/O error or when the path is not a
                        // directory, hence the null check.
                        File[] listFiles = file.listFiles(filenameFilter);
                        if (listFiles != null && listFiles.length > 0) {
                            for (File child : listFiles) {
                                checkFile(child);
                            }
                        }

                    }
                }
            }
        });
        return this;
    }

    /**
     * Accepts a file only when its pixel size is exactly 2:1, e.g. 4096x2048 passes and 1920x1080
     * is dropped; anything not named as a video is handled as an image.
     */
    private void checkFile(File file) {
        if (file != null && file.exists() && file.isFile()) {
            // Video branch: width and height come from MediaMetadataRetriever, and any
            // RuntimeException from setDataSource skips the file.
            if (MediaUtils.isVideoByName(file.getAbsolutePath())) {
                FileInfo fileInfo = new FileInfo();
                String filePath = file.getAbsolutePath();
                fileInfo.setFilePath(filePath);
                // The lock is held while the file is probed, so the contains check and the probe
                // are not interleaved with other threads touching allFiles.
                synchronized (allFiles) {
                    // The probe FileInfo carries only the path, so this test depends on how
                    // FileInfo defines equality.
                    if (!allFiles.contains(fileInfo)) {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        String height_str;
                        String width_str;
                        try {
                            mmr.setDataSource(file.getAbsolutePath());
                            height_str = mmr
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            width_str = mmr
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            return;
                        } finally {
                            // release is wrapped because newer platform versions declare it to
                            // throw IOException.
                            try { mmr.release(); } catch (java.io.IOException ignored) { }
                        }
                        if (!TextUtils.isEmpty(height_str)
                                && !TextUtils.isEmpty(width_str)) {
                            int height = Integer.parseInt(height_str);
                            int width = Integer.parseInt(width_str);
                            if (height != 0 && width != 0) {
                                // Both sizes must be non-zero and width equal to twice the height;
                                // e.g. height 1920 requires width 3840.
                                if ((height * 2) != width) {
                                    return;
                                }
                            } else {
                                return;
                            }
                            fileInfo.setFilePath(filePath);

                            fileInfo.setThumburl(filePath);
                            CameraMediaInfo cameraInfo = MediaMetaManager.getInstance().getCameraInfo(file.getAbsolutePath());
                            if (cameraInfo != null && cameraInfo != null) {
                                String calibration = cameraInfo.getCalibration();
                                if (Debug) { LogUtil.i(TAG, filePath + "\n获取到标定 ："
                                        + calibration); }
                                fileInfo.setDevice(Integer.parseInt(cameraInfo.getPlayerDevive()));
                                fileInfo.setCalibration(calibration);
                            }

                            // Mode 6 marks videos here and in queryAllVideo; images use 3.
                            fileInfo.setPicmode(6);
                            fileInfo.setTime(file.lastModified());
                            String name = file.getName();
                            fileInfo.setFileName(name);
                            fileInfo.setHeight(height);
                            fileInfo.setWidth(width);
                            notifityDataSetChanged(fileInfo);
                        }
                    }
                }
            } else {
                FileInfo fileInfo = new FileInfo();
                String filePath = file.getAbsolutePath();
                fileInfo.setFilePath(filePath);
                synchronized (allFiles) {
                    if (!allFiles.contains(fileInfo)) {

                        // 解析图片的宽高
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Bounds-only decoding fills outWidth and outHeight without allocating
                        // pixels; for an unreadable file both stay 0 and the file is dropped
                        // below.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(),
                                options);
                        // Same 2:1 rule as for videos; a zero size also rejects files
                        // BitmapFactory cannot read.
                        if (options.outHeight == 0 || options.outWidth == 0
                                || options.outHeight * 2 != options.outWidth) {
                            return;
                        }

                        fileInfo.setThumburl(filePath);
                        CameraMediaInfo cameraInfo = MediaMetaManager.getInstance().getCameraInfo(file.getAbsolutePath());
                        if (cameraInfo != null) {
                            String calibration = cameraInfo.getCalibration();
                            if (Debug) { LogUtil.i(TAG, filePath + "\n获取到标定 ："
                                    + calibration); }

                            fileInfo.setDevice(Integer.parseInt(cameraInfo.getPlayerDevive()));
                            fileInfo.setCalibration(calibration);

                        }
                        // Mode 3 marks images, matching queryAllImage.
                        fileInfo.setPicmode(3);
                        fileInfo.setTime(file.lastModified());
                        String name = file.getName();
                        fileInfo.setFileName(name);
                        fileInfo.setWidth(options.outWidth);
                        fileInfo.setHeight(options.outHeight);

                        notifityDataSetChanged(fileInfo);
                    }
                }
            }
        }
    }


    /**
     * Owns all additions to allFiles; the worker threads only check and post.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A Handler built with no looper argument runs here on the looper of the thread that
            // created it during get().
            super.handleMessage(msg);
            if (msg.what == what_progreess) {
                FileInfo obj = (FileInfo) msg.obj;
                synchronized (allFiles) {
                    // Checked again here because a worker can post the same file twice before
                    // either copy is added, e.g. a timer pass and a sacnFile call overlapping.
                    if (!allFiles.contains(obj)) {
                        allFiles.add(obj);
                    }
                }
                // Listeners get the file whether or not it was newly added.
                for (MediaScanCallBack scanCallBack : mListeners) {
                    scanCallBack.scanMedidaProgress(obj);
                }
            }else if (msg.what == what_finish_video){
                // Each finish message sets its flag; checkQueryMediaFinish then fires
                // scanMediaFinished only once both are set.
                queryVideoFinish = true;
                checkQueryMediaFinish();
            }else if (msg.what == what_finish_image){
                queryImageFinish = true;
                checkQueryMediaFinish();
            }
        }
    }

    /**
     * Created during construction, so it binds to the constructing thread's looper; that thread
     * must have one.
     */
    private UIHandler uiHandler = new UIHandler();


    /**
     * With notifySystemScan true, resets both finish flags, records the start time and asks the
     * platform to rescan the path; the MediaStore queries run later from the scan callback. A
     * request made while mTimerWorking is true is only logged.
     */
    public LocalMediaManager notifySystemScanFiles(String filepath, String[] mimeTypes, boolean notifySystemScan) {
        if (notifySystemScan) {
            if (!mTimerWorking) {
                queryVideoFinish = false;
                queryImageFinish = false;
                timeStart = System.currentTimeMillis();
                if (Debug){LogUtil.i(TAG, "开始扫描 --->"+timeStart+"\n Path :"+filepath);}
                // KitKat and later use MediaScannerConnection with the completion listener; older
                // versions send a mounted broadcast and wait for the scanner-finished broadcast in
                // receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    MediaScannerConnection.scanFile(context,
                            new String[] { filepath }, mimeTypes, listener);
                } else {
                    // The file: URI matches the scheme added to intentFilter, and the
                    // scanner-finished broadcast that follows reaches receiver.
                    context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED, Uri
                            .parse("file://" + filepath)));
                }
            }else {
                if (Debug){LogUtil.i(TAG, "正在扫描中,扫描 --->"+timeStart+"\n Path :"+filepath);}

            }
        } else {
            findMedia();
        }
        return localMediaManager;
    }

    // 遍历图片
    private void queryAllImage() {
        // Runs on the image worker thread, walking MediaStore image rows newest first by date
        // added and posting each new 2:1 image.
        if (Debug) { LogUtil.i(TAG, "开始搜索图片 !!!"); }
        Cursor cursor = null;
        try {
            cursor = context
                    .getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null,
                            MediaStore.Images.Media.DATE_ADDED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Held per row so the existence, hidden-name and contains checks and the
                    // posting are one step against other threads.
                    synchronized (allFiles) {
                        FileInfo fileInfo = new FileInfo();
                        String path = cursor
                                .getString(cursor
                                        .getColumnIndex(MediaStore.Images.Media.DATA));
                        // MediaStore can list rows whose file has since been deleted, so each path
                        // is checked on disk.
                        File parentFile = new File(path);//判断文件是否存在
                        if (!parentFile.exists()) {
                            if (Debug) { LogUtil.d(TAG, path + "-->File is not exists !!!"); }
                            continue;
                        }
                        // Names beginning with a dot are hidden files and are skipped.
                        if (parentFile.getName().startsWith(".")) {
                            continue;
                        }
                        fileInfo.setFilePath(parentFile.getAbsolutePath());
                        if (!allFiles.contains(fileInfo)) {
                            int columnWidth = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Images.Media.WIDTH));
                            int columnHeight = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Images.Media.HEIGHT));
                            // Rows with no stored size fall back to decoding the file's bounds; an
                            // unreadable file leaves both at 0 and is rejected below.
                            if (columnWidth == 0 || columnHeight == 0) {
                                // 解析图片的宽高
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(parentFile.getAbsolutePath(),
                                        options);
                                columnWidth = options.outWidth;
                                columnHeight = options.outHeight;
                            }
                            if (Debug) {
                                LogUtil.i(TAG, "搜索到图片:" + path + "--宽:" + columnWidth + "--高:" + columnHeight);
                            }
                            // Requires width exactly twice height, e.g. 5376x2688 passes,
                            // 4000x3000 does not; rows failing this log the text meant for already
                            // known files.
                            if (columnHeight > 0 && columnWidth > 0
                                    && columnWidth == columnHeight * 2) {
                                String columnID = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                        + "/"
                                        + cursor.getInt(cursor
                                        .getColumnIndex(MediaStore.Images.Media._ID));
                                fileInfo.setThumburl(parentFile.getAbsolutePath());
                                String displayName = cursor.
                                        getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                                String title = displayName;
                                if (!TextUtils.isEmpty(title) && title.contains(".")) {
                                    // Strips the last extension only: a display name with several
                                    // dots keeps all but its last dot-suffix in the title.
                                    title = title.substring(0, title.lastIndexOf("."));
                                }
                                fileInfo.setTitle(title);
                                // DATE_ADDED is stored in seconds, so it is multiplied by 1000 to
                                // give milliseconds.
                                fileInfo.setTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000L);

                                fileInfo.setFileName(displayName);
                                fileInfo.setWidth(columnWidth);
                                fileInfo.setHeight(columnHeight);
                                fileInfo.setPicmode(3);

                                long t = System.currentTimeMillis();
                                CameraMediaInfo cameraInfo = MediaMetaManager.getInstance().getCameraInfo(path);
                                if (Debug) {
                                    LogUtil.i(TAG, "获取标定用时 ："
                                            + (System.currentTimeMillis() - t));
                                }
                                if (cameraInfo != null) {
                                    String calibration = cameraInfo.getCalibration();
                                    if (Debug) { LogUtil.i(TAG, path + "\n获取到标定 ："
                                            + calibration); }
                                    // Device and calibration are set only when the calibration
                                    // text is non-empty; the device string is parsed as an int.
                                    if (!TextUtils.isEmpty(calibration)) {
                                        fileInfo.setDevice(Integer.parseInt(cameraInfo.getPlayerDevive()));
                                        fileInfo.setCalibration(calibration);

                                    }

                                }
                                notifityDataSetChanged(fileInfo);
                            }else {
                                if (Debug){
                                    LogUtil.i(TAG, "已包含此文件:" + fileInfo.getFilePath());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Posted in finally so a failed or empty query still counts as finished; any exception
            // inside the loop ends the whole query.
            notifityQueryImageFinish();
        }
    }

    // 遍历视频
    private void queryAllVideo() {
        if (Debug){LogUtil.i(TAG, "开始搜索视频 !!!");}
        // Video counterpart of queryAllImage, run on the video worker thread; the sort uses the
        // date-added column name.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FileInfo fileInfo = new FileInfo();
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.DATA));
                    File parentFile = new File(path);//判断文件是否存在
                    if (!parentFile.exists()) {
                        if (Debug) { LogUtil.d(TAG, path + "-->File is not exists !!!"); }
                        continue;
                    }
                    String absolutePath = parentFile.getAbsolutePath();
                    fileInfo.setFilePath(absolutePath);
                    // Hidden names are skipped after the path is set on the probe FileInfo, so
                    // skipped rows are never posted.
                    if (parentFile.getName().startsWith(".")) {
                        continue;
                    }
                    synchronized (allFiles) {
                        if (!allFiles.contains(fileInfo)) {
                            int columnHeight = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                            int columnWidth = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                            // Rows with no stored size are decoded: the first available frame
                            // gives the width and height; a failure leaves them at 0 and the row
                            // is rejected.
                            if (columnWidth <= 0 || columnHeight <= 0) {
                                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                                try {
                                    retr.setDataSource(path);//android提供的获取视频文件信息的类
                                    Bitmap frameAtTime = retr.getFrameAtTime();
                                    if (frameAtTime != null) {
                                        columnWidth = frameAtTime.getWidth();
                                        columnHeight = frameAtTime.getHeight();
                                    }
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                } finally {
                                    retr.release();
                                }

                            }

                            if (Debug) {
                                LogUtil.i(TAG, "搜索到视频:" + absolutePath + "--宽:"
                                        + columnWidth + "--高:" + columnHeight);
                            }
                            // Same 2:1 rule as images; e.g. a 3840x1920 video is kept, a 1920x1080
                            // one is not.
                            if (columnWidth > 0
                                    && columnHeight > 0
                                    && columnWidth == columnHeight * 2) {
                                long id = cursor.getInt(cursor
                                        .getColumnIndex(MediaStore.Video.Media._ID));
                                fileInfo.setThumburl(absolutePath);
                                String displayName = cursor
                                        .getString(cursor
                                                .getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                                // The file name keeps its extension; the title below is the same
                                // name with its last extension removed.
                                fileInfo.setFileName(displayName);
                                if (!TextUtils.isEmpty(displayName) && displayName.contains(".")) {
                                    displayName = displayName.substring(0, displayName.lastIndexOf("."));
                                }
                                fileInfo.setTitle(displayName);

                                fileInfo.setWidth(columnWidth);
                                fileInfo.setHeight(columnHeight);
                                fileInfo.setDuration(cursor.getLong(cursor
                                        .getColumnIndex(MediaStore.Video.Media.DURATION)));
                                // DATE_MODIFIED is in seconds, converted to milliseconds as the
                                // image query does with DATE_ADDED.
                                fileInfo.setTime(cursor.getLong(cursor
                                        .getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)) * 1000L);
                                fileInfo.setPicmode(6);

                                long t = System.currentTimeMillis();
                                CameraMediaInfo cameraInfo = MediaMetaManager.getInstance().getCameraInfo(absolutePath);
                                if (Debug){LogUtil.i(TAG, "获取标定用时 ："
                                        + (System.currentTimeMillis() - t));}
                                if (cameraInfo != null) {
                                    String calibration = cameraInfo.getCalibration();
                                    if (Debug){LogUtil.i(TAG, absolutePath + "\n获取到标定 ："
                                            + calibration);}
                                    if (!TextUtils.isEmpty(calibration)) {
                                        fileInfo.setDevice(Integer.parseInt(cameraInfo.getPlayerDevive()));
                                        fileInfo.setCalibration(calibration);
                                    }
                                }

                                notifityDataSetChanged(fileInfo);
                            }else {
                                if (Debug){
                                    LogUtil.i(TAG, "已包含此文件:" + fileInfo.getFilePath());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Always posts the video finish message so the pass can complete even after an
            // exception.
            notifityQueryVideoFinish();
        }

    }


    /**
     * Writes a PNG thumbnail next to the video, named after the video with its extension replaced,
     * and returns its path; returns null when the source is missing or no bitmap is produced.
     */
    private static String getVideoThumbnail(String filePath) {
        File source = new File(filePath);
        if (source.exists() == false) {
            return null;
        }
        String name = source.getName();
        // Cuts the name at its last dot, so clip.mp4 becomes clip and the output is clip.png in
        // the same directory.
        name = name.substring(0, name.lastIndexOf("."));

        File dir = source.getParentFile();
        String tarPath = dir.getAbsolutePath();
        File newlocal = new File(tarPath, name + ".png");
        String newPath = newlocal.getAbsolutePath();
        // ThumbnailUtils builds the frame bitmap; a null result is passed on and turned into a
        // null return by bitmap2File.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, 2);
        return bitmap2File(bitmap, newPath);
    }

    /**
     * Saves the bitmap as PNG at the given path and returns that absolute path, or null for a null
     * bitmap or an I/O error.
     */
    private static String bitmap2File(Bitmap bmp, String filename) {
        File file = new File(filename);
        if (bmp == null)
            return null;
        if (file.exists()) {
            // An existing file at the target path is deleted first, so the new image replaces it.
            file.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            // The bitmap is recycled after writing, so callers must not draw or reuse it
            // afterwards.
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }



}

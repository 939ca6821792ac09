/*
 * Keeps downloads in insertion order, keyed by task ID, and runs them one at a time on a single
 * background thread. addTask only records a task, and startAllTask queues each task not yet
 * started. Task.run writes the HTTP body into a FileHelper temp file, then renames it to the
 * target path, posting each step to the main looper for the listener captured when the task was
 * made. deleteTask removes a task and sets its stop flag, which run checks before the transfer,
 * between buffers and afterwards. Set the listener before addTask, because a later listener does
 * not reach tasks already added.
 */
package com.lanlevan.downloadconvertmetadata.download.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanlevan.downloadconvertmetadata.download.core.dataControl.FileADDState;
import com.lanlevan.downloadconvertmetadata.download.core.dataControl.FileHelper;
import com.lanlevan.downloadconvertmetadata.download.core.dataControl.SQLDownLoadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理：任务按ID保存，startAllTask 在后台逐个以 HTTP GET 下载到临时文件，完成后移到保存路径。
 * 任务状态通过全局监听在主线程回调。
 */
public class DownLoadManager {

    private static final String TAG = "DownLoadManager";
    private static DownLoadManager instance;

    /**
     * Insertion order lets startAllTask queue tasks in the order they were added; the map is only
     * touched while holding the manager's lock.
     */
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    /**
     * A single thread means downloads run strictly one after another, so one slow transfer delays
     * every task queued behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownLoadListener allTaskListener;
    private Context context;
    private boolean logEnable;

    public static synchronized DownLoadManager get() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    public DownLoadManager init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public DownLoadManager setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public DownLoadManager setDownLoadBasePath(String path) {
        FileHelper.setDownloadTempBasePath(path);
        return this;
    }

    public void changeUser(String userID) {
        FileHelper.setUserID(userID);
    }

    public void setAllTaskListener(DownLoadListener listener) {
        this.allTaskListener = listener;
    }

    /**
     * @param isSupportBreakpoint 保留：下载总是从头开始
     */
    public synchronized FileADDState addTask(String taskID, String url, String fileName, String filePath, boolean isSupportBreakpoint) {
        // A duplicate ID leaves the existing task unchanged, even when the url differs. Finished
        // tasks leave the map, so their ID can be added again.
        if (tasks.containsKey(taskID)) {
            return FileADDState.IN_TASK;
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setTaskID(taskID);
        info.setUrl(url);
        info.setFileName(FileHelper.filterIDChars(fileName));
        info.setFilePath(filePath);
        info.setUserID(FileHelper.getUserID());
        tasks.put(taskID, new Task(info));
        return FileADDState.ADD_SUCCESS;
    }

    /**
     * The started flag keeps a task from being queued twice when this is called again; tasks added
     * later are queued by the next call.
     */
    public synchronized void startAllTask() {
        for (Task task : tasks.values()) {
            if (!task.started) {
                task.started = true;
                executor.execute(task);
            }
        }
    }

    /**
     * 停止并移除任务，已下载的临时文件删除；正在下载的任务回调 onStop。
     */
    public synchronized void deleteTask(String taskID) {
        // Removing the task at once frees its ID. A task still queued reports only onStop when it
        // runs; a running one stops after its current buffer.
        Task task = tasks.remove(taskID);
        if (task != null) {
            task.stopped = true;
        }
    }

    private void log(String msg) {
        if (logEnable) {
            Log.i(TAG, msg);
        }
    }

    private final class Task implements Runnable {
        final SQLDownLoadInfo info;
        /**
         * Captured when the task is made; if it is null, post drops every report for this task.
         */
        final DownLoadListener listener = allTaskListener;
        /**
         * volatile, so that flags set under the lock on the caller's thread are seen by the
         * executor thread without taking the lock.
         */
        volatile boolean started;
        volatile boolean stopped;

        Task(SQLDownLoadInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            if (stopped) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStop(info);
                    }
                });
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(info);
                }
            });
            File temp = FileHelper.getTempFile(info.getFileName());
            HttpURLConnection connection = null;
            DownloadFailReason failReason = null;
            try {
                connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                // Integer division keeps only the status class: 200 and 206 give 2, while 404
                // gives 4 and fails as SERVER.
                if (code / 100 != 2) {
                    failReason = new DownloadFailReason(DownloadFailReason.FailType.SERVER, "HTTP " + code);
                } else {
                    // -1 when the length is unknown; copy then reports progress 0 and skips the
                    // length check.
                    info.setFileSize(contentLength(connection));
                    failReason = copy(connection.getInputStream(), temp);
                }
            } catch (IOException e) {
                log("download " + info.getUrl() + " failed: " + e);
                // Failures while connecting or fetching the status end up here as NETWORK, while
                // read errors inside copy come back as FILE.
                failReason = new DownloadFailReason(DownloadFailReason.FailType.NETWORK, e.toString());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Removes only this very task, so a new task added under the same ID after deleteTask
            // stays in the map.
            synchronized (DownLoadManager.this) {
                if (tasks.get(info.getTaskID()) == this) {
                    tasks.remove(info.getTaskID());
                }
            }
            // Checked after the transfer, so a deleted task deletes its partial temp file and
            // never moves it to the target path.
            if (stopped) {
                temp.delete();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStop(info);
                    }
                });
                return;
            }
            if (failReason == null) {
                File dest = new File(info.getFilePath());
                File parent = dest.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                dest.delete();
                // renameTo reports failure with false rather than an exception, for example when
                // temp and target sit on different volumes.
                if (!temp.renameTo(dest)) {
                    failReason = new DownloadFailReason(DownloadFailReason.FailType.FILE, "cannot move to " + dest);
                }
            }
            // Copied into a final local so the anonymous Runnable can capture it.
            final DownloadFailReason reason = failReason;
            log("download " + info.getUrl() + (reason == null ? " done" : " failed: " + reason.getMessage()));
            post(new Runnable() {
                @Override
                public void run() {
                    if (reason == null) {
                        listener.onSuccess(info);
                    } else {
                        listener.onError(info, reason);
                    }
                }
            });
        }

        /**
         * @return null when the whole body was written
         */
        private DownloadFailReason copy(InputStream in, File temp) {
            FileOutputStream out = null;
            try {
                // Opened in overwrite mode, so every attempt starts from byte 0.
                out = new FileOutputStream(temp, false);
                byte[] buffer = new byte[8192];
                long total = info.getFileSize();
                long written = 0;
                int lastProgress = -1;
                int read;
                // stop is checked before each read, so a delete takes effect after the buffer in
                // hand, though a blocked read can wait up to the 10 s timeout.
                while (!stopped && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    info.setDownloadSize(written);
                    // With total 1,000,000, 8192 bytes give 0 and 16384 give 1. A report is posted
                    // only when the percent changes, so there are at most 101 posts.
                    final int progress = total > 0 ? (int) (written * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(info, progress);
                            }
                        });
                    }
                }
                // A short body, such as 900 of 1000 bytes, fails as NETWORK; a stopped task
                // returns null here and run treats it as stopped.
                if (total > 0 && written != total && !stopped) {
                    return new DownloadFailReason(DownloadFailReason.FailType.NETWORK, "incomplete: " + written + "/" + total);
                }
                return null;
            } catch (IOException e) {
                return new DownloadFailReason(DownloadFailReason.FailType.FILE, e.toString());
            } finally {
                try {
                    in.close();
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runnables run on the main looper in the order they were posted, so onStart comes before
         * the progress reports and the final callback.
         */
        private void post(Runnable r) {
            if (listener != null) {
                mainHandler.post(r);
            }
        }

        private long contentLength(HttpURLConnection connection) {
            String value = connection.getHeaderField("Content-Length");
            try {
                // A missing or non-numeric header gives -1, meaning the length is unknown.
                return value == null ? -1 : Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}

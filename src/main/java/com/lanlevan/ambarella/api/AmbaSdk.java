/*
 * Wraps a camera's command protocol for an Android app in one process-wide object. Nearly every
 * public method builds a CommandMessage from a MsgId and string parameters, sets the caller's
 * listener as its callback, and passes it to the shared CameraSocketSession. init must supply a
 * Context before connect() can read the Wi-Fi DHCP server address, and connect stores the static
 * camera address that the session and the URL builders use. listFiles chains cd and ls replies
 * into a breadth-first folder walk, and downloadThumb reads raw thumbnail bytes from the stream
 * socket after the command reply. putFile sends its payload on a single-thread executor created by
 * connect, and stopSession replaces the session object with a fresh one.
 */
package com.lanlevan.ambarella.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.lanlevan.ambarella.session.SocketHandle;
import com.lanlevan.ambarella.session.DownloadProgressRunnable;
import com.lanlevan.ambarella.session.DownloadSuccessRunnable;
import com.lanlevan.ambarella.session.DownloadFailureRunnable;
import com.lanlevan.ambarella.session.DownloadFinishRunnable;
import com.lanlevan.ambarella.session.FileSender;
import com.lanlevan.ambarella.session.CameraSocketSession;
import com.lanlevan.ambarella.session.CommandMessage;
import com.lanlevan.ambarella.util.SdkLog;
import com.lanlevan.ambarella.util.FileMd5;
import com.lanlevan.ambarella.enitity.AResAllSetting;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResBatteryLevel;
import com.lanlevan.ambarella.enitity.AResCd;
import com.lanlevan.ambarella.enitity.AResDeviceInfo;
import com.lanlevan.ambarella.enitity.AResGetFile;
import com.lanlevan.ambarella.enitity.AResLs;
import com.lanlevan.ambarella.enitity.AResMediaInfo;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.enitity.AResSetSetting;
import com.lanlevan.ambarella.enitity.AResSetting;
import com.lanlevan.ambarella.enitity.AResSettingOptions;
import com.lanlevan.ambarella.enitity.AResThumb;
import com.lanlevan.ambarella.enitity.AResValue;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.EnumSpace;
import com.lanlevan.ambarella.type.EnumThumb;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.tool.native_tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sdk 的接口，App 层直接使用此类进行网络通信；socket 数据仍有 SocketManager 负责管理；
 * 此类中的网络方法均是对网络数据的初步处理。
 */

public class AmbaSdk {

    /**
     * Lazily built singleton. It is volatile so that the double-checked locking in getInstance
     * hands other threads a fully constructed object.
     */
    private static volatile AmbaSdk instance;
    /**
     * Single-thread executor used for file uploads. connect creates it when it is absent or shut
     * down, and sendFileThroughStream checks it through isStreamThreadPoolRunning before
     * submitting work.
     */
    private ExecutorService streamThreadPool;
    /**
     * Application context stored by init and read by connect() to reach the Wi-Fi service, so init
     * has to run before connect().
     */
    private static Context context;

    /**
     * Session that carries every command. stopSession replaces it, so all later calls, connect
     * included, act on the new object.
     */
    private CameraSocketSession socketManager;

    public static Context getContext() {
        return context;
    }

    /**
     * Queue of folder paths still to be listed during a listFiles walk. It is a field of the
     * singleton, so two walks running at the same time would share it.
     */
    private List<String> paths = new ArrayList<String>();

    private AmbaSdk() {
        socketManager = new CameraSocketSession();
    }

    /**
     * 获取文件大小
     *
     * @param file：文件
     * @return:文件大小单位B
     * @throws IOException
     */
    private long getFileSizes(File file) throws IOException {
        long size = 0;
        // The size is taken from FileInputStream.available() on a freshly opened stream. A missing
        // file raises IOException, which putFile catches and reports through onFailed.
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        } else {
            System.out.println("文件夹不存在");
            throw new IOException("file not found: " + file.getPath());
        }
        return size;
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static AmbaSdk getInstance() {
        if (instance == null) {
            synchronized (AmbaSdk.class) {
                if (instance == null) {
                    instance = new AmbaSdk();
                }
            }
        }
        return instance;
    }

    public static void init(Context c) {
        context = c;
    }


    /**
     * One step of the folder walk: cd into folder, ls it, append files to mediaFiles and queue
     * subfolders. It then recurses on the oldest queued folder, or, when none remain, does cd to
     * "/" and delivers the list. Any failed cd or ls ends the walk with onGetFilesFailed, and
     * mediaFiles keeps whatever it already holds. Example: listing "/tmp/SD0/" with entries
     * "DCIM/" and "a.jpg" queues "/tmp/SD0/DCIM/" and adds a.jpg, then visits DCIM. If DCIM queues
     * nothing, the queue empties and onGetFiles fires.
     */
    private void listFilesToDo(final List<AResLs.FileInfo> mediaFiles, final String folder, final GetFilesListener getFilesListener) {
        cd(folder, new CommandRequestListener<AResCd>() {

            @Override
            public void onFailure(AResCd aResult) {
                super.onFailure(aResult);
                getFilesListener.onGetFilesFailed();

            }

            @Override
            public void onSuccess(AResCd aResult) {
                ls("-D -S", new CommandRequestListener<AResLs>() {
                    @Override
                    public void onFailure(AResLs aResult) {
                        super.onFailure(aResult);
                        getFilesListener.onGetFilesFailed();
                    }

                    @Override
                    public void onSuccess(AResLs result) {

                        List<AResLs.FileInfo> list = result.getFiles();
                        for (AResLs.FileInfo file : list) {
                            // Paths are joined by plain concatenation, so the starting folder must
                            // end with a separator. Queued folder names keep their trailing
                            // separator, which keeps this true at deeper levels.
                            final String filePath = folder + file.getFileName();
                            final String fileName = file.getFileName();

                            file.setFilePath(filePath);

                            // An entry whose name ends with the separator counts as a folder, so
                            // it is queued rather than returned.
                            if (fileName.endsWith(File.separator)) {

                                paths.add(filePath);

                            } else {

                                // Files whose lowercase name ends in "b.mp4" are left out. Every
                                // other non-folder entry is added, whatever its type.
                                if (!fileName.toLowerCase().endsWith("b.mp4")) {

                                    mediaFiles.add(file);
                                }

                            }

                        }

                        // Removes the folder just listed. On the first call the starting folder
                        // was never queued, so this removes nothing. New folders are appended at
                        // the end, so index 0 is always the oldest pending folder and the walk
                        // goes breadth-first.
                        paths.remove(folder);
                        if (paths.isEmpty()) {
                            // The camera is sent back to "/" before the result is reported. A
                            // failure of this cd reports failure even though the list is already
                            // complete.
                            cd("/", new CommandRequestListener<AResCd>() {
                                @Override
                                public void onFailure(AResCd aResult) {
                                    super.onFailure(aResult);
                                    getFilesListener.onGetFilesFailed();
                                }

                                @Override
                                public void onSuccess(AResCd result) {
                                    getFilesListener.onGetFiles(mediaFiles);

                                }
                            });

                        } else {
                            listFilesToDo(mediaFiles, paths.get(0), getFilesListener);
                        }
                    }
                });
            }

        });

    }

    /**
     * Queues a FileSendTask from the session's FileSender on the stream executor. When the
     * executor is missing, shut down or terminated, nothing is submitted and the listener gets no
     * call from here.
     */
    private void sendFileThroughStream(String fileAbsolutePath, FileSendListener listener) {

        FileSender fileSender = socketManager.mediaReader;

        if (getInstance().isStreamThreadPoolRunning()) {
            SdkLog.logInfo("StreamThreadPoolRunning");
            getInstance().getStreamThreadPool().execute(fileSender.new FileSendTask(fileAbsolutePath, listener));
        }

    }

    public void cd(String path, CommandRequestListener<AResCd> listener) {
        // Pattern shared by most methods below: an optional parameter named "param", the listener
        // set as the callback, and sendCommand called with true.
        final CommandMessage cmd = new CommandMessage(MsgId.FILE_CD)
                .addParam("param", path);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void checkFirmwareUpdate(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.CHECK_FW_UPDATE);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    /**
     * 初始化 Ambarella 相册 Sdk，连接相机
     */
    public void connect(OnInitializeListener onInitializeListener) {

        // The DHCP server address of the joined Wi-Fi network is used as the camera address.
        String ip = Formatter.formatIpAddress(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().serverAddress);
        SdkLog.logInfo("setPathCamera()-->相机ip地址: " + ip);
        if (!"0.0.0.0".equals(ip)) {
            connect(ip, onInitializeListener);
        } else {
            onInitializeListener.onInitializeFailed(RvalCode.SOCKET_CONNECT_FAILED);

        }

    }

    public void connect(String cameraAddress, OnInitializeListener onInitializeListener) {
        // The upload executor is rebuilt only when it is absent or shut down, so repeated connects
        // reuse a live one.
        if (streamThreadPool == null || streamThreadPool.isShutdown()) {
            streamThreadPool = Executors.newSingleThreadExecutor();
        }
        // The static address is set before connect2, so the session and the URL builders both see
        // it.
        CameraSocketSession.setCameraAddress(cameraAddress);
        SdkLog.logInfo("Camera ip is " + CameraSocketSession.getCameraAddress());
        socketManager.connect2(onInitializeListener);

    }

    public void deleteFile(String fileName, CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.FILE_DEL_FILE)
                .addParam("param", fileName);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void destroyJsonSocket() {
        socketManager.closeCommandSocket();
    }

    public void destroyStreamSocket() {
        socketManager.closeStreamSocket();
    }

    public void downloadThumb(final String file, final File saveAbsolutePath, final FileDownloadListener listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.MEDIA_GET_THUMB)
                .addParam("param", file);
        String fileName = null;
        // fileName stays null when file is null or empty, and the endsWith check below needs a
        // non-null name. Callers therefore pass a non-empty camera path.
        if (file != null && !TextUtils.isEmpty(file)) {
            fileName = file.substring(file.lastIndexOf(File.separator) + 1);
        }

        // Names ending in ".mp4", in any case, request the IDR type. All other names request the
        // thumb type.
        final boolean isMovie = fileName.toLowerCase().endsWith(".mp4");
        cmd.addParam("type", EnumThumb.getTypeStr(isMovie ? EnumThumb.IDR : EnumThumb.thumb));
        final String finalFileName = fileName;

        cmd.callback = new CommandRequestListener<AResThumb>() {

            @Override
            public void onSuccess(AResThumb result) {
                // The reply announces a byte count. The thumbnail bytes themselves are then read
                // from the stream socket, not taken from the reply.
                long size = result.getSize();
                SocketHandle streamHandle = socketManager.streamHandle;
                // With no listener, the stream bytes are never read.
                if (listener != null) {
                    FileOutputStream stream = null;
                    try {
                        File parentFile = saveAbsolutePath.getParentFile();
                        // Parent folders are created first so that FileOutputStream can open the
                        // target. Opening with append false truncates any existing file before the
                        // size check below runs.
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        String name = saveAbsolutePath.getName();
                        stream = new FileOutputStream(saveAbsolutePath, false);
                        // Sizes outside 0..Integer.MAX_VALUE are rejected because the counter and
                        // the buffer limit are ints.
                        if (size < 0 || size > Integer.MAX_VALUE) {
                            throw new IOException("invalid thumbnail size: " + size);
                        }
                        ByteArrayOutputStream data = new ByteArrayOutputStream();
                        ByteBuffer buffer = ByteBuffer.allocate(4096);
                        int received = 0;
                        // Each pass reads at most the remaining byte count, so bytes beyond the
                        // thumbnail stay in the socket. Example with size 10000: limits of 4096,
                        // 4096 and 1808 give three chunks, and progress is posted with received at
                        // 4096, 8192 and 10000.
                        while (received < size) {
                            ((Buffer) buffer).limit((int) Math.min(buffer.capacity(), size - received));
                            int read = streamHandle.channel.read(buffer);
                            // A read of zero or less ends the loop. If fewer bytes than the
                            // expected size arrived, the download is reported as failed.
                            if (read <= 0) {
                                break;
                            }
                            ((Buffer) buffer).rewind();
                            // After each read the buffer is rewound to position 0 with its limit
                            // unchanged, so get copies exactly the bytes just read. clear then
                            // restores the full capacity for the next pass.
                            byte[] chunk = new byte[read];
                            buffer.get(chunk);
                            data.write(chunk, 0, chunk.length);
                            received += chunk.length;
                            ((Buffer) buffer).clear();
                            // Progress is posted to the stream handle's handler, so the listener
                            // runs on that handler's thread rather than on the reading thread.
                            streamHandle.handler.post(new DownloadProgressRunnable(streamHandle, listener, name, received, size));
                        }
                        // A short read becomes an IOException, so the catch block reports failure
                        // instead of saving a partial thumbnail.
                        if (received < size) {
                            throw new IOException("incomplete thumbnail: " + received + "/" + size);
                        }
                        // Movie thumbnails are decoded by native code into a fixed-size bitmap and
                        // saved as JPEG at quality 100. Photo thumbnails are written byte for
                        // byte.
                        if (isMovie) {
                            // 视频缩略图为 IDR 帧数据，先解码为位图再保存为 JPEG
                            Bitmap bitmap = Bitmap.createBitmap(440, 220, Bitmap.Config.ARGB_8888);
                            native_tool.decodeIdrData(data.toByteArray(), bitmap);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        } else {
                            stream.write(data.toByteArray());
                        }
                        stream.flush();
                        // Success is posted only after flush. Any IOException above skips this
                        // line and posts failure instead.
                        streamHandle.handler.post(new DownloadSuccessRunnable(streamHandle, listener, saveAbsolutePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                        streamHandle.handler.post(new DownloadFailureRunnable(streamHandle, listener));
                    } finally {
                        // Finish is posted in finally, so it follows either success or failure.
                        // All the runnables go through the same handler, which delivers them in
                        // the order they were posted.
                        streamHandle.handler.post(new DownloadFinishRunnable(streamHandle, listener, saveAbsolutePath));
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(AResThumb result) {
                // When the command itself fails, the listener is called directly here rather than
                // through the handler, and onFinish receives the camera-side file name.
                super.onFailure(result);
                if (listener != null) {
                    listener.onFailure();
                    listener.onFinish(finalFileName);
                }
            }
        };

        socketManager.sendCommand(cmd, true);
    }

    public void forceSplit(CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.VIDEO_FORCE_SPLIT);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getAllSettings(CommandRequestListener<AResAllSetting> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SYSTEM_GET_ALL_CURRENT_SETTINGS);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getBatteryLevel(CommandRequestListener<AResBatteryLevel> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SYSTEM_GET_BATTERY_LEVEL);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getCurrentDirectory(CommandRequestListener<AResCd> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.FILE_PWD);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getDeviceInfo(CommandRequestListener<AResDeviceInfo> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SYSTEM_GET_DEVICE_INFO);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getLensParamFromCamera(CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.GET_LENS_PARAM);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getMediaInfo(String param, CommandRequestListener<AResMediaInfo> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.MEDIA_GET_MEDIA_INFO)
                .addParam("param", param);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getRecordTime(CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.VIDEO_GET_RECORD_TIME);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getRtmpServerAddr(CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.GET_RTMP_SERVER_ADDR);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getRtmpState(CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.GET_RTMP_STATE);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public String getRtspAddr() {
        // The URL is built from the address that connect stored.
        return "rtsp://" + CameraSocketSession.getCameraAddress() + "/live";
    }

    public void getSetting(EnumSetting type, CommandRequestListener<AResSetting> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SYSTEM_GET_SETTING);
        cmd.addParam("type", type.toString());
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getSingleSettingOptions(EnumSetting type, CommandRequestListener<AResSettingOptions> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SYSTEM_GET_SINGLE_SETTING_OPTIONS);
        cmd.addParam("param", type.toString());
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getStorageSpace(EnumSpace type, CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SYSTEM_GET_SPACE);
        cmd.addParam("type", type.name().toLowerCase());
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getStorageStatus(CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.GET_STORAGE_STATUS);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public ExecutorService getStreamThreadPool() {
        return streamThreadPool;
    }

    public void getTemperature(CommandRequestListener<AResValue> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.GET_TEMPERATURE);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public String getThumbUrlPhoto(String param) {
        // The photo and video thumbnail URLs differ only in the type value, jpg or MP4. The file
        // name is appended as given, without URL encoding.
        return "http://" + CameraSocketSession.getCameraAddress() + ":8989/get_thumb" + "&type=jpg" + "&filename=" + param;
    }

    public String getThumbUrlVideo(String param) {
        return "http://" + CameraSocketSession.getCameraAddress() + ":8989/get_thumb" + "&type=MP4" + "&filename=" + param;
    }

    public String getTwinsAmbaFileUrl(String fileName) {
        // The regex matches two consecutive backslashes and turns each pair into "/", then the
        // first three characters are dropped. Example: C:\\DCIM\\a.jpg becomes C:/DCIM/a.jpg, then
        // DCIM/a.jpg, and the URL ends in /SD0/DCIM/a.jpg.
        return "http://" + CameraSocketSession.getCameraAddress() + ":8989/SD0/" + fileName.replaceAll("\\\\\\\\", "/").substring(3);
    }

    public String getTwinsAmbaPlaybackUrl(String fileName) {
        return "rtsp://" + CameraSocketSession.getCameraAddress() + fileName.replace("A.", "B.");
    }

    public void getWifiSetting(CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.WIFI_GET_WIFI_SETTING);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void getWifiStatus(CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.WIFI_GET_WIFI_STATUS);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public boolean isStreamThreadPoolRunning() {
        // True only while the executor exists and has been neither shut down nor terminated.
        return streamThreadPool != null && !streamThreadPool.isTerminated() && !streamThreadPool.isShutdown();
    }


    public void listFiles(final List<AResLs.FileInfo> mediaFiles, String folder, final GetFilesListener getFilesListener) {

        // Clears the shared folder queue before a new walk. mediaFiles is not cleared, so entries
        // already in it stay and new ones are appended.
        paths.clear();
        listFilesToDo(mediaFiles, folder, getFilesListener);

    }

    public void ls(String param, CommandRequestListener<AResLs> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.FILE_LS);
        // A null param sends FILE_LS with no "param" entry at all.
        if (param != null) {
            cmd.addParam("param", param);
        }
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void openSession(CommandRequestListener<AResParam> listener) {

        final CommandMessage cmd = new CommandMessage(MsgId.SESSION_START_SESSION);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void powerManager(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SYSTEM_POWER_MANAGE)
                .addParam("param", "cam_stb");
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void powerOff(CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.POWER_OFF);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    /**
     * Upload sequence: cd to /tmp/SD0 and delete any file there with the same base name, both
     * without callbacks. It then announces the file with FILE_PUT_FILE, carrying name, size,
     * lowercase MD5 and offset 0. On a success reply, the bytes go out through
     * sendFileThroughStream.
     */
    public void putFile(final String fileAbsolutePath, @NonNull final FileSendListener listener) {
        SdkLog.logInfo("putFile");

        getInstance().cd("/tmp/SD0", null);
        // The base name is the text after the last '/'. For example, /sdcard/fw.bin gives fw.bin,
        // which is deleted as /tmp/SD0/fw.bin. A path with no '/' is used whole, because
        // lastIndexOf returns -1.
        getInstance().deleteFile("/tmp/SD0" + File.separator + fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf('/') + 1), null);
        File mFile = new File(fileAbsolutePath);
        try {
            final CommandMessage cmd = new CommandMessage(MsgId.FILE_PUT_FILE)
                    .addParam("param", fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf('/') + 1))
                    .addParam("size", getFileSizes(mFile))
                    .addParam("md5sum", FileMd5.computeMd5(mFile).toLowerCase())
                    .addParam("offset", 0);
            cmd.callback = new CommandRequestListener<AResGetFile>() {

                @Override
                public void onFailure(AResGetFile result) {
                    super.onFailure(result);
                    listener.onFailed();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(AResGetFile result) {
                    // The stream upload is handed to the executor before super.onSuccess runs.
                    AmbaSdk.getInstance().sendFileThroughStream(fileAbsolutePath, listener);
                    super.onSuccess(result);
                }
            };
            socketManager.sendCommand(cmd, true);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed();
        }
    }

    public void registerNotificationListener(NotificationListener listener) {
        socketManager.addListener(listener);
    }

    public void resetVf(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SESSION_RESET_VF)
                .addParam("param", "none_force");
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void responseSessionQuery(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.QUERY_SESSION_HOLDER);
        cmd.callback = listener;
        // This is the only command in this class sent with false as the second sendCommand
        // argument.
        socketManager.sendCommand(cmd, false);
    }

    public void restartWifi(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.WIFI_RESTART);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void setClientInfo(String param, CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SESSION_SET_CLNT_INFO)
                .addParam("param", param)
                .addParam("type", "TCP");
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void setLensParam(String param, CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SET_LENS_PARAM)
                .addParam("param", param);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void setRtmpServerAddr(String param, CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SET_RTMP_SERVER_ADDR);
        cmd.addParam("param", param);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void setSetting(EnumSetting dateFormat, String param, CommandRequestListener<AResSetSetting> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SYSTEM_SET_SETTING);
        // The setting type is sent as "type" through toString and the new value as "param".
        // getStorageSpace, by contrast, lowercases the enum name.
        cmd.addParam("type", dateFormat.toString());
        cmd.addParam("param", param);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void setWifiApSetting(String param, CommandRequestListener<AResBase> listener) {
        // The one-argument form sets only AP_PASSWD, with the value inserted as is.
        param = String.format("AP_PASSWD=%s", param);
        final CommandMessage cmd = new CommandMessage(MsgId.WIFI_SET_WIFI_SETTING)
                .addParam("param", param);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void setWifiApSetting(String apSsid, String apPassword, CommandRequestListener<AResBase> listener) {
        // Both entries go in one setting, one "KEY=value" line each.
        String param = String.format("AP_SSID=%s\nAP_PASSWD=%s", apSsid, apPassword);
        final CommandMessage cmd = new CommandMessage(MsgId.WIFI_SET_WIFI_SETTING)
                .addParam("param", param);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void setWifiChannel(String param, CommandRequestListener<AResBase> listener) {
        // The channel uses the same KEY=value form but is sent through SET_CUSTOMIZED_WIFI_CONFIG
        // instead of WIFI_SET_WIFI_SETTING.
        param = String.format("AP_CHANNEL=%s", param);
        final CommandMessage cmd = new CommandMessage(MsgId.SET_CUSTOMIZED_WIFI_CONFIG);
        cmd.addParam("param", param);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void setWifiSetting(String ssid, CommandRequestListener<AResBase> listener) {
        // Unlike the other Wi-Fi setters, ssid is sent as the whole param with no key prefix, so
        // the caller supplies the full text.
        final CommandMessage cmd = new CommandMessage(MsgId.WIFI_SET_WIFI_SETTING)
                .addParam("param", ssid);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void setWifiStaMode(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.WIFI_SET_WIFI_SETTING)
                .addParam("param", "WIFI_MODE=sta");
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void setWifiStaPassword(String password, CommandRequestListener<AResBase> listener) {
        // Station settings use their own keys (WIFI_MODE, PASSWORD, ESSID), separate from the AP_
        // keys above.
        String param = String.format("PASSWORD=%s", password);
        final CommandMessage cmd = new CommandMessage(MsgId.WIFI_SET_WIFI_SETTING)
                .addParam("param", param);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void setWifiStaSsid(String ssid, CommandRequestListener<AResBase> listener) {
        final String param = String.format("ESSID=%s", ssid);
        final CommandMessage cmd = new CommandMessage(MsgId.WIFI_SET_WIFI_SETTING)
                .addParam("param", param);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void startRecordVideo(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.VIDEO_START_RECORD);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void startRtmpPush(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.START_RTMP_PUSH);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void startWifi(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.WIFI_START);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void stopRecordVideo(CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.VIDEO_STOP_RECORD);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void stopRtmpPush(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.STOP_RTMP_PUSH);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    /**
     * Teardown order: release any thread waiting on responseHolder by setting its result to null
     * and notifying it, then optionally close the stream socket. Next it sends
     * SESSION_STOP_SESSION without a callback, optionally closes the command socket, and finally
     * replaces the session object.
     */
    public void stopSession(boolean needClose) {

        // notify wakes one waiting thread and must run while holding the holder's monitor, hence
        // the synchronized block.
        synchronized (socketManager.responseHolder) {
            socketManager.responseHolder.result = null;
            socketManager.responseHolder.notify();
        }

        SdkLog.logInfo("解锁-" + "stopSeesion");
        if (needClose) {
            destroyStreamSocket();
        }

        CommandMessage cmd = new CommandMessage(MsgId.SESSION_STOP_SESSION);
        socketManager.sendCommand(cmd, true);

        if (needClose) {
            destroyJsonSocket();
        }

        // A new CameraSocketSession is created even when needClose is false, so later commands go
        // to the new object whether or not the old sockets were closed.
        socketManager = new CameraSocketSession();

    }

    public void stopSessionWithoutCloseSocket() {
        // Sends the stop command on the current session and keeps both its sockets and the session
        // object.
        CommandMessage cmd = new CommandMessage(MsgId.SESSION_STOP_SESSION);
        socketManager.sendCommand(cmd, true);
    }

    public void stopVf(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SESSION_STOP_VF);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void stopWifi(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.WIFI_STOP);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void systemFormat(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SYSTEM_FORMAT)
                .addParam("param", "C:");
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void systemRestart(CommandRequestListener<AResBase> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.SYSTEM_RESTART);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void takePhoto(CommandRequestListener<AResParam> listener) {
        final CommandMessage cmd = new CommandMessage(MsgId.PHOTO_TAKE_PHOTO);
        cmd.callback = listener;
        socketManager.sendCommand(cmd, true);
    }

    public void unRegisterNotificationListener(NotificationListener listener) {
        socketManager.removeListener(listener);
    }

    /**
     * Callbacks for listFiles. onGetFiles arrives only after the final cd to "/" succeeds, and any
     * failed cd or ls calls onGetFilesFailed instead.
     */
    public interface GetFilesListener {


        /**
         * 回调枚举到的文件列表
         *
         * @param mediaFiles ：文件列表
         */
        void onGetFiles(List<AResLs.FileInfo> mediaFiles);

        /**
         * 获取文件失败
         */
        void onGetFilesFailed();
    }

}

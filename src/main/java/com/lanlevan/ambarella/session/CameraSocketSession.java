/*
 * Keeps the app's link to an Ambarella camera over two TCP sockets: a command socket on port 7878
 * and a stream socket on port 8787. connect2 opens the command socket, then chains openSession, a
 * storage query and a client-info command through callbacks before it opens the stream socket.
 * sendCommand writes JSON commands on the command socket and, when asked to queue, blocks on the
 * shared responseHolder until a reply string arrives or a timeout passes. The session token, the
 * last awaited message id and the response holder live here and are handed to the reader and
 * writer objects built in connect2. Closing the command socket resets the token to -1.
 */
package com.lanlevan.ambarella.session;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.NotificationListener;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.ambarella.util.SdkLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 维护和相机的socket长链接状态 会话ID：命令socket的返回值
 */
public final class CameraSocketSession {

    public SocketChannel commandSocket;  //用于传递命令的socket
    public SocketChannel streamSocket;  //用于传递实时流的socket
    public boolean active;       //是否活跃
    AtomicInteger sessionToken = new AtomicInteger(-1);// 通信SessionToken,由openSession返回,关闭命令socket时重置为-1
    public ResponseHolder responseHolder; // 用于发送线程等待响应与接收端通知
    AtomicInteger lastMsgId = new AtomicInteger(0); // 上一次等待响应的MsgId
    /**
     * Synchronized set; addListener, removeListener and dispatchNotification also hold the session
     * lock while they use it.
     */
    private Set<NotificationListener> listeners;

    private static String cameraAddress = "192.168.42.1"; // 相机IP地址（connect 时由 Wi-Fi 的 DHCP 服务器给出）
    private SocketReader commandReader; // 负责传递命令的socket数据接收端
    private SessionState commandWriter; //负责传递命令的socket数据发送端
    public FileSender mediaReader; // 媒体数据socket的处理对象
    public SocketHandle streamHandle; // 媒体数据socket的处理对象
    private boolean connectionFresh = false;
    // 刚发送QUERY_SESSION_HOLDER,下一个命令需间隔至少minIntervalMs
    private boolean minIntervalPending = false;
    // 刚发送CHECK_FW_UPDATE,下一个命令需间隔至少commandTimeoutMs
    private boolean fwCheckPending = false;
    // 上一次发送QUERY_SESSION_HOLDER的时间
    private long lastCommandTime = -1L;
    // 上一次发送CHECK_FW_UPDATE的时间
    private long lastFwCheckTime = -1L;
    // 命令发送前检查的最短间隔
    private final int minIntervalMs = 20;
    // CHECK_FW_UPDATE之后下一个命令的最短间隔
    private final int commandTimeoutMs = 2000;


    /**
     * Parses the argument as a URI and stores it only when its host is not 0.0.0.0. The whole
     * string, not just the host, is stored and later used as the host name for both sockets.
     */
    public static void setCameraAddress(String storageMode)
    {
        {
            Uri uri = Uri.parse(storageMode);

            SdkLog.logInfo("setPathCamera()-->相机ip地址: " + uri.getHost());
            if(!"0.0.0.0".equals(uri.getHost()))
            {
                cameraAddress = storageMode;
            }
        }
    }

    public static String getCameraAddress() {
        return cameraAddress;
    }
    /**
     * 待发送的命令队列,QUERY_SESSION_HOLDER优先
     */
    private PriorityBlockingQueue<PendingCommand> pendingQueue = new PriorityBlockingQueue<>(11, new Comparator<PendingCommand>()
    {
        // Puts QUERY_SESSION_HOLDER commands ahead of other commands; two such queries compare
        // equal.
        @Override
        public int compare(PendingCommand cmd1, PendingCommand cmd2) {
            if (cmd1.command.msgId == MsgId.QUERY_SESSION_HOLDER && cmd2.command.msgId == MsgId.QUERY_SESSION_HOLDER) {
                return 0;
            }
            return cmd1.command.msgId == MsgId.QUERY_SESSION_HOLDER ? -1 : 1;
        }
    });

    /**
     * 队列发送指令的类  封装类  封装指令
     */
    public final class PendingCommand {
        CommandMessage command;
    }

    /**
     * Sockets, reader and writer stay null until connect2 runs, so sendCommand returns at once
     * before a connection exists.
     */
    public CameraSocketSession()
    {
        active = true;

        this.responseHolder = new ResponseHolder();
        this.listeners = Collections.synchronizedSet(new HashSet<NotificationListener>());
    }

    /**
     * 得到相机回报值，作为一个类静态。
     */
    public final static class ResponseHolder
    {
        /**
         * sendCommand sets this to null before each write and reads it after waking, so a null or
         * empty value after the wait counts as no reply.
         */
        public String result;
    }

    /**
     * 联接相机
     * @param initializeListener
     */
    public final synchronized void connect2(@NonNull final OnInitializeListener initializeListener)
    {
        // This catch covers only the socket setup done on this thread; each step of the callback
        // chain reports its own failure code through initializeListener.
        try
        {
            connectionFresh = false;

            // Reuses the session only when both sockets are still connected; otherwise both are
            // torn down and rebuilt.
            if (commandSocket != null && commandSocket.isConnected() && streamSocket != null && streamSocket.isConnected()) {
                initializeListener.onInitialized();
                return;
            }
            else
            {
                SdkLog.logInfo("start connect socket.");
                // Also stops the old reader and resets the token to -1, so sendCommand refuses
                // everything but SESSION_START_SESSION until openSession's success handler stores
                // a new token.
                closeCommandSocket();
                closeStreamSocket();
                commandSocket = SocketChannel.open();           //open commandSocket
                commandSocket.socket().setTcpNoDelay(true);      //禁用Nagle算法
                commandSocket.socket().setKeepAlive(true);
                // A timeout of 0 lets blocking reads wait with no limit; the connect below has its
                // own 5000 ms limit.
                commandSocket.socket().setSoTimeout(0);

                streamSocket = SocketChannel.open();          //open streamSocket
                streamSocket.socket().setSoTimeout(0);

                SdkLog.logInfo("开始连接socket:7878");
                // Blocks for up to 5000 ms; a timeout or refusal raises IOException, which is
                // reported as SOCKET_CONNECT_FAILED.
                commandSocket.socket().connect(new InetSocketAddress(CameraSocketSession.getCameraAddress(), 7878), 5000);
                SdkLog.logInfo("socket7878连接成功!");

                // Built only after the connect succeeds; sendCommand returns silently while
                // commandWriter is null.
                commandReader = new SocketReader(this, commandSocket);
                commandWriter = new SessionState(this, commandSocket);

                final AmbaSdk ambaSdk = AmbaSdk.getInstance();

                // Each step starts inside the previous step's onSuccess: open session, change to
                // the root directory, read storage status, send client info, connect the stream
                // socket.
                ambaSdk.openSession(new CommandRequestListener<AResParam>()
                {
                    @Override
                    public void onFailure(AResParam result)
                    {
                        super.onFailure((AResParam) result);
                        initializeListener.onInitializeFailed(RvalCode.ANOTHER_CAMERA_CONNECTED);
                    }

                    @Override
                    public void onSuccess(AResParam result)
                    {
                        final AResParam resParam = (AResParam) result;
                        // The reply's param carries the session token; storing it lets later
                        // commands pass sendCommand's token check.
                        CameraSocketSession.this.sessionToken.set(Integer.parseInt(resParam.getParam()));

                        // Sent with no listener, so its outcome does not affect initialization.
                        ambaSdk.cd("/", null);
                        ambaSdk.getStorageStatus(new CommandRequestListener<AResParam>()
                        {
                            @Override
                            public void onFailure(AResParam result)
                            {
                                super.onFailure((AResParam) result);
                                initializeListener.onInitializeFailed(RvalCode.SYSTEM_BUSY);
                            }

                            @Override
                            public void onSuccess(AResParam result)
                            {
                                final AResParam resParam = (AResParam) result;
                                super.onSuccess(resParam);
                                final String param = resParam.getParam();

                                // Only "rec" continues initialization; "msc" fails with
                                // STORAGE_MODE and any other value fails with SYSTEM_BUSY.
                                if ("rec".equals(param))
                                {

                                    final WifiManager wifiManager = (WifiManager) AmbaSdk.getContext().getSystemService(Context.WIFI_SERVICE);
                                    //获取wifi连接信息
                                    final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                    //获取本机在wifi下的ip地址
                                    final int ipAddress = wifiInfo.getIpAddress();

                                    // WifiInfo gives the IPv4 address with the first octet in the
                                    // lowest byte, so the bytes are read from low to high; for
                                    // example 0x022AA8C0 gives 192.168.42.2. A zero address is
                                    // sent as null.
                                    final String clientIp = (ipAddress == 0) ? null : ((ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                                            + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF));

                                    ambaSdk.setClientInfo(clientIp, new CommandRequestListener<AResBase>() {
                                        @Override
                                        public void onFailure(AResBase result) {
                                            super.onFailure(result);
                                            initializeListener.onInitializeFailed(RvalCode.SOCKET_CONNECT_FAILED);
                                        }

                                        @Override
                                        public void onSuccess(AResBase result) {
                                            super.onSuccess(result);
                                            try
                                            {
                                                SdkLog.logInfo("开始连接socket:8787");
                                                // The stream socket connects only after the camera
                                                // accepts the client info, and the handle and
                                                // FileSender are built on it before success is
                                                // reported.
                                                streamSocket.socket().connect(new InetSocketAddress(CameraSocketSession.getCameraAddress(), 8787), 5000);
                                                SdkLog.logInfo("连接成功socket:8787");
                                                streamHandle = new SocketHandle(CameraSocketSession.this, streamSocket);
                                                mediaReader = new FileSender(streamSocket);
                                                initializeListener.onInitialized();

                                            } catch (IOException e)
                                            {
                                                e.printStackTrace();
                                                initializeListener.onInitializeFailed(RvalCode.SOCKET_CONNECT_FAILED);
                                            }
                                        }
                                    });
                                }
                                else
                                {
                                    if ("msc".equals(param))
                                    {
                                        initializeListener.onInitializeFailed(RvalCode.STORAGE_MODE);
                                    }
                                    else
                                    {
                                        initializeListener.onInitializeFailed(RvalCode.SYSTEM_BUSY);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            initializeListener.onInitializeFailed(RvalCode.SOCKET_CONNECT_FAILED);
        }
    }

    /**
     * 添加通知单
     *
     * @param l
     */
    public final synchronized void addListener(NotificationListener l)
    {
        // Duplicate listeners are ignored by the set.
        if (this.listeners != null)
        {
            this.listeners.add(l);
        }
    }

    /**
     * 取消添加的通知单
     *
     * @param l
     */
    public final synchronized void removeListener(NotificationListener l)
    {
        if (this.listeners != null)
        {
            this.listeners.remove(l);
        }
    }

    /**
     * 发送命令
     */
    public final void sendCommand(CommandMessage command, boolean queuing)
    {
        // Before connect2 has built a writer, the command is dropped without calling its callback.
        if (this.commandWriter == null) {
            return;
        }

        // Once both the sender and the receiver thread ids are recorded, a call from any third
        // thread is dropped and its callback is not run; only SESSION_STOP_SESSION may still be
        // sent from elsewhere.
        if (SessionState.lastTid != -1 && SocketReader.receiveTid != -1 &&
                SessionState.lastTid != android.os.Process.myTid() &&
                SocketReader.receiveTid != android.os.Process.myTid() &&
                command.msgId != MsgId.SESSION_STOP_SESSION) {
            SdkLog.logInfo("this command is in not current Thread... " + android.os.Process.myTid() + "," + command.toJson());
            return;
        }


        // Enforces the gap after a QUERY_SESSION_HOLDER: if it was sent at t=1000 and this call
        // runs at t=1005, the thread sleeps 20 - 5 = 15 ms.
        if (minIntervalPending) {
            long now = System.currentTimeMillis();
            if (now - lastCommandTime < minIntervalMs) {
                try {
                    Thread.sleep(minIntervalMs - (now - lastCommandTime));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            minIntervalPending = false;
        }

        // Same scheme after CHECK_FW_UPDATE with a 2000 ms gap; a call 500 ms later sleeps 1500
        // ms.
        if (fwCheckPending) {
            long now = System.currentTimeMillis();
            if (now - lastFwCheckTime < commandTimeoutMs) {
                try {
                    Thread.sleep(commandTimeoutMs - (now - lastFwCheckTime));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            fwCheckPending = false;
        }


        final SessionState writer = this.commandWriter;
        try {
            // Without a positive token only SESSION_START_SESSION may go out; everything else
            // fails through notifyFailure.
            if (writer.session.sessionToken.get() > 0 || command.msgId.equals(MsgId.SESSION_START_SESSION)) {
                // Cleared before writing, so a result left over from an earlier command cannot be
                // taken as this command's reply.
                writer.session.responseHolder.result = null;
                // The token is copied here and toJson adds it to the JSON only when it is above 0.
                command.token = writer.session.sessionToken.get();
                ByteBuffer buffer = ByteBuffer.wrap(command.toJson().getBytes(Charset.forName("utf-8")));

                writer.channel.write(buffer);
                buffer.clear();
                SdkLog.logInfo("send:" + command.toJson());
                // Starting or stopping a session records the current thread as the sender; the
                // thread check above and the callback check below compare against it.
                if (command.msgId == MsgId.SESSION_START_SESSION || command.msgId == MsgId.SESSION_STOP_SESSION) {
                    SdkLog.logInfo("Set sender thread id");
                    SessionState.lastTid = android.os.Process.myTid();
                }

                // With queuing false the command is fire-and-forget and no callback is run on
                // success.
                if (queuing == true) { // 等待相机响应
                    synchronized (writer.session.responseHolder) {
                        writer.session.lastMsgId.set(command.msgId.msgId);
                        // Recording start and stop and the firmware check get 10000 ms; every
                        // other command waits 6000 ms.
                        int timeout = 1000 * 6; //默认等待6s
                        if (command.msgId == MsgId.VIDEO_START_RECORD || command.msgId == MsgId.VIDEO_STOP_RECORD || command.msgId == MsgId.CHECK_FW_UPDATE) {
                            timeout = 10000;
                        }
                        SdkLog.logInfo("command wait...");
                        // wait releases the responseHolder lock while blocked and returns on
                        // notify or when the timeout passes, so a timeout leaves result null.
                        writer.session.responseHolder.wait(timeout);
                        SdkLog.logInfo("getResult :" + writer.session.responseHolder.result);
                        String result = writer.session.responseHolder.result;

                        int lastTid = SessionState.lastTid;
                        // The callback runs only on the thread recorded as the sender; on any
                        // other thread the reply is read but no callback is invoked.
                        if (command.callback != null && lastTid == android.os.Process.myTid()) {
                            if (!TextUtils.isEmpty(result))
                            {
                                command.callback.handleMessage(result);
                            } else
                            {
                                command.callback.handlerFailed(null);
                            }
                        }
                    }
                }
            } else {
                // Fails without writing because no session token is held yet.
                command.notifyFailure();
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            // Restores the interrupt flag that wait cleared, so callers can still see the
            // interrupt.
            Thread.currentThread().interrupt();
            command.notifyFailure();
        } catch (IOException e) {
            // Each write failure raises the writer's error count by one.
            writer.state++;
            SdkLog.logInfo("发送IO异常 :" + writer.state);
            command.notifyFailure();
        } catch (Throwable e) {//保证能往下走
            // Any other error still reports failure, and the interval bookkeeping below still
            // runs.
            e.printStackTrace();
            command.notifyFailure();
        }

        // 特定的指令需要延迟到一定的时间间隔
        if (command.msgId == MsgId.QUERY_SESSION_HOLDER) {
            // Timestamps are taken after the send whatever its outcome, so the next call is
            // delayed even when this one failed.
            lastCommandTime = System.currentTimeMillis();
            minIntervalPending = true;
        } else if (command.msgId == MsgId.CHECK_FW_UPDATE) {
            lastFwCheckTime = System.currentTimeMillis();
            fwCheckPending = true;
        }
    }

    /**
     * 将通知分发给所有监听者
     * @param msgId
     * @param param
     * @param responseStr
     */
    final synchronized void dispatchNotification(String msgId, String param, String responseStr) {
        // Listeners run while the session lock is held, so addListener and removeListener from
        // other threads wait until dispatch ends.
        for (final NotificationListener l : this.listeners) {
            l.onReceive(msgId, param, responseStr);
        }
    }

    /**
     * 关闭命令socket
     */
    public final synchronized boolean closeCommandSocket()
    {
        SdkLog.logInfo("destroyJsonSocket");

        if (commandReader != null) {
            // Flags the reader to stop before its channel is closed.
            commandReader.stopped.set(true);
        }
        SdkLog.logInfo("socketCommandReceiver destroy");

        // Resetting the token makes sendCommand refuse all commands except SESSION_START_SESSION.
        this.sessionToken.set(-1);
        if (this.commandSocket != null) {
            try {
                this.commandSocket.close();
                SdkLog.logInfo("socket json close success.");
            } catch (IOException e) {
                SdkLog.logInfo("socket json close failed." + e.getMessage());
                e.printStackTrace();
            }
        }
        // Nulled even when close failed, so connect2 treats the socket as absent and opens a new
        // one.
        this.commandSocket = null;
        return true;
    }

    /**
     * 关闭数据socket
     * @return
     */
    public final synchronized boolean closeStreamSocket()
    {
        // Unlike closeCommandSocket, this touches no reader, handle or token; it only closes and
        // drops the channel.
        if (this.streamSocket != null) {
            try
            {
                this.streamSocket.close();
                SdkLog.logInfo("socket stream close success.");
            } catch (IOException e) {
                SdkLog.logInfo("socket stream close failed." + e.getMessage());
                e.printStackTrace();
            }
        }

        this.streamSocket = null;
        return true;
    }
}

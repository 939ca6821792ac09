// Stand-in for the F4 Plus camera SDK (no registry serves it). It plays a four-lens camera inside
// the process: connect opens a session and serves the device's card over HTTP on 127.0.0.1 (a free
// port), capture writes one picture per lens on the card and reports the pictures' URLs,
// calibration answers with the calibration string the device holds. A test can take the device
// away (available = false) to get the SDK's socket error.
package com.lanlevan.f4_plus_sdk.api;

import android.app.Application;

import com.lanlevan.f4_plus_sdk.enitity.ResultCameraCalibration;
import com.lanlevan.f4_plus_sdk.enitity.ResultWithCaptureParam;
import com.lanlevan.f4_plus_sdk.type.MsgId;
import com.lanlevan.f4_plus_sdk.type.RvalCode;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import stubs.camera.CameraFiles;

public class F4PlusSdk {
    /** Whether the device answers. */
    public static volatile boolean available = true;
    /** The calibration the device holds, null when it has none. */
    public static volatile String calibration = "A:_4000_3000_0_0_3900_3900_2_200_0_90_0_0_0_0_0_0_0_0_0_0_";

    /** The lens calibration in each picture's Exif, as the stitcher reads it. */
    private static final String LENS_CALIBRATION = "6_400_300_0_0_300_300_0_0_0_0";

    private static final F4PlusSdk instance = new F4PlusSdk();
    private static Application application;
    private ExecutorService executorService;
    private final List<NotificationListener> listeners = new ArrayList<>();
    private boolean session;
    private int shots;
    private File card;
    private HttpServer server;

    public static F4PlusSdk getInstance() {
        return instance;
    }

    public static void init(Application app) {
        application = app;
    }

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public synchronized void registerNotificationListener(NotificationListener listener) {
        listeners.add(listener);
    }

    public synchronized void connect(OnInitListener listener) {
        if (!available) {
            listener.onInitializeFailed(RvalCode.SOCKET_IO_EXCEPTION);
            return;
        }
        try {
            serveCard();
        } catch (IOException e) {
            listener.onInitializeFailed(RvalCode.SOCKET_IO_EXCEPTION);
            return;
        }
        session = true;
        listener.onInitialized();
    }

    /** The folder that stands for the device's card. */
    public synchronized File getCard() {
        return card;
    }

    private void serveCard() throws IOException {
        if (card == null) {
            card = Files.createTempDirectory("f4plus-card").toFile();
        }
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> CameraFiles.send(exchange, new File(card, exchange.getRequestURI().getPath())));
        server.start();
    }

    public synchronized void getCameraCalibration(CommandRequestListener<ResultCameraCalibration> listener) {
        RvalCode error = check();
        if (error != null) {
            listener.onFailure(error);
        } else if (calibration == null) {
            listener.onFailure(RvalCode.RET_OPERATION_UNSUPPORTED);
        } else {
            listener.onSuccess(new ResultCameraCalibration(calibration));
        }
    }

    public synchronized void capture(CommandRequestListener<ResultWithCaptureParam> listener) {
        RvalCode error = check();
        if (error != null) {
            listener.onFailure(error);
            return;
        }
        for (NotificationListener l : listeners) {
            l.onReceive(MsgId.NOTIFY_START_CAPTURE, 0);
        }
        shots++;
        List<ResultWithCaptureParam.CaptureParam> urls = new ArrayList<>();
        try {
            for (char lens = 'A'; lens <= 'D'; lens++) {
                String path = String.format(Locale.US, "DCIM/%c/IMG_%04d.JPG", lens, shots);
                CameraFiles.write(new File(card, path),
                        CameraFiles.jpegWithCalibration(400, 300, shots * 4 + lens, LENS_CALIBRATION));
                urls.add(new ResultWithCaptureParam.CaptureParam(
                        "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path));
            }
        } catch (IOException e) {
            listener.onFailure(RvalCode.RET_NO_MORE_SPACE);
            return;
        }
        listener.onSuccess(new ResultWithCaptureParam(urls));
    }

    public synchronized void stopSession(CommandRequestListener<Object> listener) {
        session = false;
        if (listener != null) {
            listener.onSuccess(null);
        }
    }

    public synchronized void destroy() {
        session = false;
        listeners.clear();
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private RvalCode check() {
        if (!available) {
            return RvalCode.SOCKET_IO_EXCEPTION;
        }
        return session ? null : RvalCode.RET_INVALID_TOKEN;
    }
}

// Stand-in for the F4 Plus camera SDK (no registry serves it). It plays a four-lens camera inside
// the process: connect opens a session, capture stores one shot per lens and reports the paths,
// calibration answers with the calibration string the device holds. A test can take the device
// away (available = false) to get the SDK's socket error.
package com.lanlevan.f4_plus_sdk.api;

import android.app.Application;

import com.lanlevan.f4_plus_sdk.enitity.ResultCameraCalibration;
import com.lanlevan.f4_plus_sdk.enitity.ResultWithCaptureParam;
import com.lanlevan.f4_plus_sdk.type.MsgId;
import com.lanlevan.f4_plus_sdk.type.RvalCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class F4PlusSdk {
    /** Whether the device answers. */
    public static volatile boolean available = true;
    /** The calibration the device holds, null when it has none. */
    public static volatile String calibration = "A:_4000_3000_0_0_3900_3900_2_200_0_90_0_0_0_0_0_0_0_0_0_0_";

    private static final F4PlusSdk instance = new F4PlusSdk();
    private static Application application;
    private ExecutorService executorService;
    private final List<NotificationListener> listeners = new ArrayList<>();
    private boolean session;
    private int shots;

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
        session = true;
        listener.onInitialized();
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
        List<ResultWithCaptureParam.CaptureParam> paths = new ArrayList<>();
        for (char lens = 'A'; lens <= 'D'; lens++) {
            paths.add(new ResultWithCaptureParam.CaptureParam(
                    String.format(Locale.US, "/SD/DETU/%c/IMG_%04d.JPG", lens, shots)));
        }
        listener.onSuccess(new ResultWithCaptureParam(paths));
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
    }

    private RvalCode check() {
        if (!available) {
            return RvalCode.SOCKET_IO_EXCEPTION;
        }
        return session ? null : RvalCode.RET_INVALID_TOKEN;
    }
}

/*
 * Shows details of the connected camera: WiFi SSID, model, machine id, firmware version and
 * storage. If the dispatcher has no camera, initViews stops at a "not connected" message.
 * Otherwise it shows a loading state and calls prepare, whose success callback starts three
 * chained requests for the machine version, free space and total space. The doFinally of each
 * request redraws the fields from the dispatcher's CameraInfo, so they fill in as answers arrive.
 * loadFailed, set by the version request's error callback, stops a later redraw from replacing the
 * error text with the connected state.
 */
package com.norlavo.baixiniu.ui.camera;

import android.graphics.Typeface;
import android.text.format.Formatter;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.OnPreparedListener;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.module.app.ActivityWithTitleBar;

import io.reactivex.functions.Action;

/**
 * 我的相机: 已连接相机的 WiFi 名称、型号、序列号、固件版本和存储空间。
 * 打开时连接相机并读取这些信息, 未连接时只显示提示。
 */
public class ActivityCameraInfo extends ActivityWithTitleBar {

    /** 读取相机信息出错 */
    private boolean loadFailed;

    @Override
    public int getViewContentLayoutId() {
        return R.layout.activity_camera_info;
    }

    @Override
    public void initViews() {
        setTitle(R.string.camera_info_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        if (!MainDispatcher.getInstance().isCameraConnected()) {
            showState(R.string.camera_info_connect_off);
            return;
        }
        ((TextView) findViewById(R.id.cameraSsidText)).setText(NetControl.getInstance().getSSID());
        showState(R.string.camera_info_loading);
        MainDispatcher.getInstance().prepare(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                loadCameraInfo();
            }

            @Override
            public void onPrepareFailed(DispatcherException e) {
                showState(R.string.camera_connect_error);
            }
        });
    }

    private void loadCameraInfo() {
        final Action showInfo = new Action() {
            @Override
            public void run() throws Exception {
                showCameraInfo();
            }
        };
        // Only the version request has an error callback. A failure in either space request
        // therefore does not set loadFailed, and the state still ends as connected after the
        // redraw.
        MainDispatcher.getInstance().getMachineVersion().doOnError(new RequestBuilder.ErrorCallback() {
            @Override
            public void onError(DispatcherException error) {
                loadFailed = true;
                showState(R.string.camera_connect_error);
            }
        }).doFinally(showInfo).submit()
                .getFreeSpace().doFinally(showInfo).submit()
                .getTotalSpace().doFinally(showInfo).submit();
    }

    private void showState(int resId) {
        ((TextView) findViewById(R.id.cameraStateText)).setText(resId);
    }

    private void showCameraInfo() {
        // Redraws can arrive after the user has left the screen, so they are skipped while the
        // activity is finishing.
        if (isFinishing()) {
            return;
        }
        CameraInfo cameraInfo = MainDispatcher.getInstance().getCameraInfo();
        ((TextView) findViewById(R.id.cameraTypeText)).setText(
                String.valueOf(MainDispatcher.getInstance().getmCameraType()).replace("DispatchMachine_", ""));
        ((TextView) findViewById(R.id.cameraMachineIdText)).setText(cameraInfo.getMachineId());
        ((TextView) findViewById(R.id.cameraFirmwareText)).setText(cameraInfo.getFirmwareVersion());
        // 相机以 KB 报告存储空间
        long total = cameraInfo.getTotalTFSpace();
        // Storage is shown only once a positive total is known. Both values are multiplied by 1024
        // to get bytes before formatting, so a total of 1000 becomes 1024000 bytes. A negative
        // free value is clamped to 0 first.
        if (total > 0) {
            ((TextView) findViewById(R.id.cameraStorageText)).setText(getString(R.string.camera_info_storage_format,
                    Formatter.formatShortFileSize(this, Math.max(0, cameraInfo.getCurrentTFSpace()) * 1024),
                    Formatter.formatShortFileSize(this, total * 1024)));
        }
        // After a version error, this keeps the error message on screen even though the other
        // fields still refresh.
        if (!loadFailed) {
            showState(R.string.camera_info_connect_on);
        }
    }
}

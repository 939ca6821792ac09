/*
 * Bridges the app's Dispatcher requests to the F4 Plus SDK singleton. The constructor initializes
 * the SDK with the application context, gives it MainDispatcher's thread pool as its executor, and
 * installs one SDK notification listener. That listener translates SDK message ids into
 * NotificationType events for whichever listener registerNotifyListener last stored. Each working
 * request builds a BaseEntity tagged with a numeric command and lets an SDK callback set its error
 * and write results into the shared CameraInfo. The entity then goes to the RequestOperator
 * through processResult, followed by onComplete or, for connection, the base class's
 * buildConnection. initSettingList publishes this camera's menu entries and option lists into the
 * same CameraInfo, and the destroy and close methods end the SDK session or release the SDK.
 */
package com.lanlevan.dispatch.dispatcher.f4plus;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.FwUpdateListener;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.dispatcher.MenuConfig;
import com.lanlevan.dispatch.dispatcher.NotificationListener;
import com.lanlevan.dispatch.dispatcher.NotificationType;
import com.lanlevan.dispatch.dispatcher.RequestOperator;
import com.lanlevan.dispatch.dispatcher.base.Dispatcher;
import com.lanlevan.dispatch.dispatcher.entity.BaseEntity;
import com.lanlevan.dispatch.dispatcher.entity.CountryChannelEnum;
import com.lanlevan.dispatch.dispatcher.entity.ExposureEnum;
import com.lanlevan.dispatch.dispatcher.entity.FrequencyEnum;
import com.lanlevan.dispatch.dispatcher.entity.GsensorEnum;
import com.lanlevan.dispatch.dispatcher.entity.IsoEnum;
import com.lanlevan.dispatch.dispatcher.entity.MovieCyclicRecEnum;
import com.lanlevan.dispatch.dispatcher.entity.PhotoResolutionEnum;
import com.lanlevan.dispatch.dispatcher.entity.PowerOffEnum;
import com.lanlevan.dispatch.dispatcher.entity.QualityEnum;
import com.lanlevan.dispatch.dispatcher.entity.TimelapseEnum;
import com.lanlevan.dispatch.dispatcher.entity.VideoResolutionEnum;
import com.lanlevan.dispatch.dispatcher.entity.WBEnum;
import com.lanlevan.dispatch.dispatcher.entity.WifiFreqEnum;
import com.lanlevan.dispatch.libs.LogUtil;
import com.lanlevan.f4_plus_sdk.api.CommandRequestListener;
import com.lanlevan.f4_plus_sdk.api.F4PlusSdk;
import com.lanlevan.f4_plus_sdk.api.OnInitListener;
import com.lanlevan.f4_plus_sdk.enitity.ResultCameraCalibration;
import com.lanlevan.f4_plus_sdk.enitity.ResultWithCaptureParam;
import com.lanlevan.f4_plus_sdk.type.MsgId;
import com.lanlevan.f4_plus_sdk.type.RvalCode;
import com.lanlevan.f4_plus_sdk.upgrade.UpgradeCheckListener;
import com.lanlevan.f4_plus_sdk.upgrade.UpgradeClient;
import com.lanlevan.f4_plus_sdk.upgrade.UpgradeInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

/**
 * Adapter that serves the Dispatcher contract for the F4 Plus camera through the singleton
 * F4PlusSdk. Only connection, calibration, mode change and capture do real work here. Of the
 * other overrides, the requests that the camera info and capture screens wait for
 * (getMachineVersion, getFreeSpace, getTotalSpace, previewWillAppear) complete without a result,
 * as ThetaDispatcher's unserved requests do; the rest return this without calling the
 * RequestOperator.
 */
public class F4PlusDispatcher extends Dispatcher {
    // Fallback calibration used when the camera cannot report its own
    private static final String CALIBRATION_DEF = "A:_4000_3000_-3_-465_3915_3915_2_203.729_55_90_2_0_-0.346621_0.214988_44.621_14.0211_0_0_0_0_B:_4000_3000_16_-474_3919_3919_2_202.197_145.849_91.6581_-2.06139_0_-0.256364_0.110774_66.2789_6.20713_0_0_0_0_C:_4000_3000_5_-427_3864_3864_2_199.69_54.8259_-90.61_-179.144_0_-0.270679_0.142519_57.8891_6.8586_0_0_0_0_D:_4000_3000_15_-467_3942_3942_2_207.991_-33.6985_89.0577_-0.285306_0_-0.330378_0.183777_40.8338_-25.4735_0_0_0_0_";
    /**
     * Log tag shared by the calls in this class that log through LogUtil and android.util.Log.
     */
    private static final String TAG = "F4PlusDispatcher";
    private Context mContext;
    /**
     * Reference to the SDK singleton taken in the constructor; the notification registration and
     * the session and destroy calls go through it, while several request methods call
     * F4PlusSdk.getInstance() directly instead.
     */
    private F4PlusSdk mF4PlusSdk;
    /**
     * Read by the SDK notification listener each time an event arrives, so whatever
     * registerNotifyListener stored most recently receives the translated events; null makes
     * events be logged and dropped.
     */
    private NotificationListener mNotificationListener;

    /**
     * Builds the dispatcher and wires it to the SDK. The SDK is initialized and its notification
     * listener registered here, so constructing a second instance initializes the singleton SDK
     * again and registers another listener on it.
     */
    public F4PlusDispatcher(Context context) {
        mContext = context;
        mF4PlusSdk = F4PlusSdk.getInstance();
        // getCalibration and takePhoto write into the shared CameraInfo, where the app reads the
        // photo paths and the calibration (MainDispatcher.getCameraInfo).
        cameraInfo = CameraInfo.getInstance();
        // init takes an Application, so the application context is cast to one; using the
        // application context instead of the passed context keeps the SDK from being handed a
        // shorter-lived context.
        F4PlusSdk.init((Application) context.getApplicationContext());
        // SDK work is given MainDispatcher's shared thread pool rather than an executor of its
        // own.
        mF4PlusSdk.setExecutorService(MainDispatcher.getInstance()
                .getThreadPool());
        // Registered once for the lifetime of this instance; because it reads
        // mNotificationListener at each event rather than capturing it, the app can register or
        // swap its listener after construction.
        mF4PlusSdk
                .registerNotificationListener(new com.lanlevan.f4_plus_sdk.api.NotificationListener() {
                    @Override
                    public void onReceive(MsgId msgId, int arg1) {
                        // Without a registered listener the event is not queued for later; it is
                        // only logged as a warning.
                        if (mNotificationListener != null) {
                            // The mapping is one to one. The SDK's arg1 is forwarded only with
                            // BATTERY_VALUE; every other mapped event is delivered with 0. Boot
                            // success and failure are reported as firmware-update verify results.
                            switch (msgId) {
                                case NOTIFY_F4PRO_BOOT_SUCCESS:
                                    mNotificationListener.onReceive(
                                            NotificationType.FWUPDATE_VERIFY_SUCCESS, 0);
                                    break;
                                case NOTIFY_F4PRO_BOOT_FAILED:
                                    mNotificationListener.onReceive(
                                            NotificationType.FWUPDATE_VERIFY_FAIL, 0);
                                    break;
                                case NOTIFY_START_CAPTURE:
                                    mNotificationListener
                                            .onReceive(NotificationType.CAPTURE_START, 0);
                                    break;
                                case NOTIFY_START_RECORD:
                                    mNotificationListener
                                            .onReceive(NotificationType.RECORD_START, 0);
                                    break;
                                case NOTIFY_STOP_RECORD:
                                    mNotificationListener
                                            .onReceive(NotificationType.RECORD_STOP, 0);
                                    break;
                                // Battery is the only case whose numeric payload matters, so arg1
                                // is passed through as the event value.
                                case NOTIFY_BATTERY:
                                    mNotificationListener
                                            .onReceive(NotificationType.BATTERY_VALUE, arg1);
                                    break;
                                case NOTIFY_SD_FULL:
                                    mNotificationListener.onReceive(
                                            NotificationType.SD_FULL, 0);
                                    break;
                                case NOTIFY_SD_ERROR:
                                    mNotificationListener.onReceive(
                                            NotificationType.SD_RUN_ERROR, 0);
                                    break;
                                case NOTIFY_DC_IN:
                                    mNotificationListener.onReceive(
                                            NotificationType.DC_IN, 0);
                                    break;
                                case NOTIFY_DC_OUT:
                                    mNotificationListener.onReceive(
                                            NotificationType.DC_OUT, 0);
                                    break;
                                // SDK message ids outside the cases above are ignored without
                                // logging.
                                default:
                                    break;
                            }
                        } else {
                            LogUtil.w(TAG, "mNotificationListener is null !!!");
                        }
                    }

                });
    }

    /**
     * Starts the SDK connection and reports its outcome through the RequestOperator before handing
     * over to the base class's buildConnection.
     */
    @Override
    public void buildConnection(final RequestOperator requestOperator)
            throws DispatcherException {
        final BaseEntity baseEntity = new BaseEntity();
        // The same number is written to childCommand on failure, so a failed result carries 3014
        // in both fields.
        baseEntity.command = 3014;
        F4PlusSdk.getInstance().connect(new OnInitListener() {

            @Override
            public void onInitialized() {
                LogUtil.i(TAG, "onInitialized success");
                // Success only sets the error to SUCCESS; no other field of the entity is filled.
                baseEntity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
            }

            @Override
            public void onInitializeFailed(RvalCode rvalCode) {
                LogUtil.i(TAG, "onInitializeFailed:" + rvalCode);
                baseEntity.childCommand = 3014;
                // A null code from the SDK is treated as a timeout; any other code is translated
                // to a dispatcher error by RvalCodeDispatch.
                if (rvalCode != null) {
                    baseEntity.errorEnum = RvalCodeDispatch.getError(rvalCode);
                } else {
                    baseEntity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }

            }
        });
        // processResult is called as soon as connect returns, with the errorEnum the listener has
        // written on this same entity by that moment.
        requestOperator.processResult(baseEntity);
        super.buildConnection(requestOperator);
    }

    /**
     * Publishes the setting menu and the option lists this camera exposes into the shared
     * CameraInfo. Each list is freshly built and handed to its setter, and the order of the adds
     * is the order stored in each list. Returns this so calls can be chained.
     */
    @Override
    public Dispatcher initSettingList() {
        //Init MainSettingList
        ArrayList<MenuConfig> mainSettingList = new ArrayList<>();
        // Fifteen entries in total, from video settings through photo settings to device
        // information and the two maintenance actions.
        mainSettingList.add(MenuConfig.VIDEO_RESOLUTION);
        mainSettingList.add(MenuConfig.VIDEO_QUALITY);
        mainSettingList.add(MenuConfig.AUDIO);
        mainSettingList.add(MenuConfig.VIDEO_LOOPING);
        mainSettingList.add(MenuConfig.CYCREC_SWITCH);
        mainSettingList.add(MenuConfig.PHOTO_RESOLUTION);
        mainSettingList.add(MenuConfig.PHOTO_QUALITY);
        mainSettingList.add(MenuConfig.BEEP);
        mainSettingList.add(MenuConfig.FREQ);
        mainSettingList.add(MenuConfig.POWEROFF);
        mainSettingList.add(MenuConfig.MODEL);
        mainSettingList.add(MenuConfig.SERIAL);
        mainSettingList.add(MenuConfig.FIRMWARE_VERSION);
        mainSettingList.add(MenuConfig.SDCARD_FORMAT);
        mainSettingList.add(MenuConfig.FACTORY_RESET);
        CameraInfo.getInstance().setSettingList(mainSettingList);

        //Init VideoResolutonList
        ArrayList<VideoResolutionEnum> videoResolutionList = new ArrayList<>();
        // Only two video resolutions are offered, both at 30 frames per second.
        videoResolutionList.add(VideoResolutionEnum.RESOLUTION_3040_1520_30P);//3040*1520@30P
        videoResolutionList.add(VideoResolutionEnum.RESOLUTION_2048_1024_30P);//2048*1024@30P
        CameraInfo.getInstance().setVideoResolutionList(videoResolutionList);

        //Init VideoQualityList
        ArrayList<QualityEnum> videoQualityList = new ArrayList<>();
        videoQualityList.add(QualityEnum.PQ_HIGH);
        videoQualityList.add(QualityEnum.PQ_MID);
        videoQualityList.add(QualityEnum.PQ_LOW);
        CameraInfo.getInstance().setVideoQualityList(videoQualityList);

        //Init SplitTimeList 三分钟 5分钟 十分钟循环录像
        ArrayList<MovieCyclicRecEnum> splitTimeList = new ArrayList<>();
        splitTimeList.add(MovieCyclicRecEnum.MOVIE_CYCLICREC_3MIN);
        splitTimeList.add(MovieCyclicRecEnum.MOVIE_CYCLICREC_5MIN);
        splitTimeList.add(MovieCyclicRecEnum.MOVIE_CYCLICREC_10MIN);
        CameraInfo.getInstance().setSplitTimeList(splitTimeList);

        //Init PhotoResolution
        ArrayList<PhotoResolutionEnum> photoResolutionList = new ArrayList<>();
        // Photo resolutions mirror the two video resolutions.
        photoResolutionList.add(PhotoResolutionEnum.RESOLUTION_3040_1520); // 3040*1520
        photoResolutionList.add(PhotoResolutionEnum.RESOLUTION_2048_1024); // 2048*1024
        CameraInfo.getInstance().setPhotoResolutionList(photoResolutionList);

        //Init PhotoQuality
        ArrayList<QualityEnum> photoQualityList = new ArrayList<>();
        // Photo quality uses the same three QualityEnum levels as video quality.
        photoQualityList.add(QualityEnum.PQ_HIGH);
        photoQualityList.add(QualityEnum.PQ_MID);
        photoQualityList.add(QualityEnum.PQ_LOW);
        CameraInfo.getInstance().setPhotoQualityList(photoQualityList);

        //Init FreqList
        ArrayList<FrequencyEnum> freqList = new ArrayList<>();
        freqList.add(FrequencyEnum.FR_50HZ);
        freqList.add(FrequencyEnum.FR_60HZ);
        CameraInfo.getInstance().setFreqList(freqList);

        //Init WifiFreqList
        ArrayList<WifiFreqEnum> wifiFreqList = new ArrayList<>();
        // Both 2.4 GHz and 5 GHz Wi-Fi bands are listed.
        wifiFreqList.add(WifiFreqEnum.FREQ_2_4);
        wifiFreqList.add(WifiFreqEnum.FREQ_5);
        CameraInfo.getInstance().setWifiFreqList(wifiFreqList);

        //init PowerOffList
        ArrayList<PowerOffEnum> powerOffList = new ArrayList<>();
        // POWER_OFF sits first, ahead of the three timed auto-off choices.
        powerOffList.add(PowerOffEnum.POWER_OFF);
        powerOffList.add(PowerOffEnum.POWER_3MIN);
        powerOffList.add(PowerOffEnum.POWER_5MIN);
        powerOffList.add(PowerOffEnum.POWER_10MIN);
        CameraInfo.getInstance().setPowerOffList(powerOffList);

        return this;
    }

    /**
     * Replaces any previously stored listener rather than adding to it; passing null is accepted
     * and makes later SDK events be logged and dropped.
     */
    @Override
    public Dispatcher registerNotifyListener(
            NotificationListener notificationListener) {
        mNotificationListener = notificationListener;
        return this;
    }

    /**
     * Requests the lens calibration from the SDK, stores it in CameraInfo and reports the result
     * with command 1002. processResult and onComplete run right after getCameraCalibration
     * returns, using the errorEnum the callback has set on the shared entity by then.
     */
    @Override
    public Dispatcher getCalibration(RequestOperator requestOperator)
            throws DispatcherException {
        final BaseEntity baseEntity = new BaseEntity();
        baseEntity.command = 1002;
        F4PlusSdk.getInstance().getCameraCalibration(
                new CommandRequestListener<ResultCameraCalibration>(){
                    @Override
                    public void onSuccess(ResultCameraCalibration resultCameraCalibration) {
                        super.onSuccess(resultCameraCalibration);
                        LogUtil.i(TAG,"getCameraCalibration()--> :onSuccess()");
                        baseEntity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        // The SDK's parameter string is stored as is, without parsing.
                        cameraInfo.setCalibration(resultCameraCalibration.getParam());
                    }
                    @Override
                    public void onFailure(RvalCode rvalCode) {
                        super.onFailure(rvalCode);
                        // On failure the fallback calibration is written before the error is
                        // mapped, so once either callback has run CameraInfo holds a calibration
                        // string.
                        cameraInfo.setCalibration(CALIBRATION_DEF);
                        LogUtil.i(TAG,"getCameraCalibration()--> :onFailure()" + rvalCode.toString());
                        // As in buildConnection, the failed entity carries the command number in
                        // childCommand as well.
                        baseEntity.childCommand = 1002;
                        baseEntity.errorEnum = RvalCodeDispatch.getError(rvalCode);
                    }
                });
        requestOperator.processResult(baseEntity);
        requestOperator.onComplete();
        return this;
    }

    /**
     * Records the requested capture mode locally; no SDK command is sent for any mode.
     */
    @Override
    public Dispatcher changeMode(RequestOperator requestOperator, CameraInfo.CaptureMode mode)
            throws DispatcherException {
        // PLAYBACK completes at once and leaves the stored record mode unchanged.
        if (mode == CameraInfo.CaptureMode.PLAYBACK) {
            requestOperator.onComplete();
            return this;
        }
        BaseEntity baseEntity = new BaseEntity();
        baseEntity.command = 3006;
        LogUtil.i("trace", "changeMode :" + mode);
        // Other modes, such as photo or video, become CameraInfo's current record mode before the
        // request completes.
        CameraInfo.getInstance().setNowRecordMode(mode);
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher getMachineVersion(RequestOperator requestOperator)
            throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setCaptureSize(RequestOperator requestOperator,
                                     PhotoResolutionEnum photoResolutionEnum) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setPhotographicQuality(
            RequestOperator requestOperator, QualityEnum qualityEnum)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setWDR(RequestOperator requestOperator, boolean status)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setHDR(RequestOperator requestOperator, boolean status)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setTimelapseRec(RequestOperator requestOperator,
                                      TimelapseEnum timelapseEnum) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setPhotoButer(RequestOperator requestOperator,
                                    int bitrate) throws DispatcherException {
        return this;
    }

    /**
     * Triggers a capture through the SDK, stores the resulting image paths in CameraInfo as a JSON
     * string and reports the outcome with command 3004. processResult and onComplete follow
     * immediately after capture returns, using the entity as the callback has left it.
     */
    @Override
    public Dispatcher takePhoto(final RequestOperator requestOperator) throws DispatcherException {
        LogUtil.i(TAG, "takePhoto()");
        final BaseEntity entity = new BaseEntity();
        entity.command = 3004;

        F4PlusSdk.getInstance().capture(new CommandRequestListener<ResultWithCaptureParam>() {
            @Override
            public void onSuccess(ResultWithCaptureParam resultWithCaptureParam) {
                super.onSuccess(resultWithCaptureParam);
                Log.i(TAG, "onSuccess()");
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                // Four fixed slots filled in the order of the SDK's result list; with fewer than
                // four results the trailing slots stay null.
                String[] photoPaths = new String[4];
                for (int i = 0; i < resultWithCaptureParam.getParam().size(); i++) {
                    photoPaths[i] = resultWithCaptureParam.getParam().get(i).getPath();
                }
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                // The array is serialized as a JSON array string, so readers of CameraInfo's photo
                // path must parse it back into individual paths.
                String result = gson.toJson(photoPaths);
                cameraInfo.setPhotoPath(result);
            }

            @Override
            public void onFailure(RvalCode rvalCode) {
                super.onFailure(rvalCode);
                Log.i(TAG, "onSuccess()");
                // Failure marks childCommand with the same 3004 and maps the SDK code to a
                // dispatcher error.
                entity.childCommand = 3004;
                entity.errorEnum = RvalCodeDispatch.getError(rvalCode);
            }
        });
        // Both calls are made on every takePhoto call, after capture returns.
        requestOperator.processResult(entity);
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher recordStartOrStop(RequestOperator requestOperator,
                                        boolean record) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher modifyPassword(RequestOperator requestOperator,
                                     String newPassWord) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher modifySsid(RequestOperator requestOperator,
                                 String newSsid) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher getNowRecordingTime(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setWifiChannel(RequestOperator requestOperator,
                                     CountryChannelEnum countryChannelEnum) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher getAPChannel(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setAPchannel(RequestOperator requestOperator,
                                   WifiFreqEnum wifiFreqEnum) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher getSDCardState(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher changeLight(RequestOperator requestOperator,
                                  CameraInfo.CaptureMode mode) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher showFileList(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher deleteOneFile(RequestOperator requestOperator, String str)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher deleteAllFiles(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher getBattery(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setAutoPowerOff(RequestOperator requestOperator,
                                      PowerOffEnum poe) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher formatSdcard(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher systemReset(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    /**
     * Completes immediately without a result, like getFreeSpace and getMachineVersion.
     */
    @Override
    public Dispatcher getTotalSpace(RequestOperator requestOperator)
            throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher getFreeSpace(RequestOperator requestOperator)
            throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher getCurrentMode(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher systemRestart(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setRecordSize(RequestOperator requestOperator,
                                    VideoResolutionEnum videoResolutionEnum) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher openSession(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher checkFirmwareUpdate(RequestOperator requestOperator)
            throws DispatcherException {
        UpgradeClient.getInstance().checkUpgrade(new UpgradeCheckListener() {
            @Override
            public void newest() {
            }

            @Override
            public void needUpgrade(UpgradeInfo upgradeInfo, String s) {

            }

            @Override
            public void needForceUpgrade(UpgradeInfo upgradeInfo, String s) {

            }

            @Override
            public void appNeedUpgrade(String s) {

            }
        }, null);
        return this;
    }

    @Override
    public Dispatcher updateFW(RequestOperator operator, FwUpdateListener fwUpdateListener,
                               String str) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher openOrCloseLiveShow(RequestOperator requestOperator,
                                          boolean open) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher previewWillAppear(RequestOperator requestOperator)
            throws DispatcherException {
        // Completes at once so the screen awaiting the preview step can continue.
        requestOperator.onComplete();
        return this;
    }

    /**
     * No thumbnail is produced here; callers receive null for any path.
     */
    @Override
    public String getThumb(String thumPath) {
        return null;
    }

    @Override
    public Dispatcher stopSession(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    /**
     * Ends the SDK session with no completion callback and leaves the SDK itself initialized;
     * closeStreamSocket does exactly the same.
     */
    @Override
    public Dispatcher destroyWithoutCloseSocket() {
        mF4PlusSdk.stopSession(null);
        return this;
    }

    /**
     * Releases the SDK through its own destroy call rather than only stopping the session.
     */
    @Override
    public Dispatcher destroy() {
        mF4PlusSdk.destroy();
        return this;
    }

    /**
     * Same call as destroyWithoutCloseSocket: the session is stopped with a null callback.
     */
    @Override
    public Dispatcher closeStreamSocket() {
        mF4PlusSdk.stopSession(null);
        return this;
    }

    @Override
    public Dispatcher getFWUploadPath(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher startVF(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher stopVF(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }


    @Override
    public Dispatcher pushInpreview(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setMediaMovieRecordBitrate(
            RequestOperator requestOperator, int bitrate)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setMediaMovieLiveViewBitrate(
            RequestOperator requestOperator, int bitrate)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setMediaMic(RequestOperator requestOperator,
                                  boolean open) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setTrafficMode(RequestOperator requestOperator,
                                     int trafficMode) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setEV(RequestOperator requestOperator,
                            ExposureEnum exposureEnum) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setWB(RequestOperator requestOperator,
                            WBEnum wbEnum) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setISO(RequestOperator requestOperator,
                             IsoEnum isoEnum) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setSystemFreq(RequestOperator requestOperator,
                                    FrequencyEnum frequencyEnum) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setCyclicRecSwitch(RequestOperator requestOperator,
                                         boolean open) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setSplitRecTime(RequestOperator requestOperator,
                                      MovieCyclicRecEnum movieCyclicRecEnum)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setLEDSwitch(RequestOperator requestOperator,
                                   boolean open) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setTenMinutesRecSwitch(RequestOperator requestOperator,
                                             boolean open) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setMotionDetect(RequestOperator requestOperator,
                                      boolean open) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setBeep(RequestOperator requestOperator, boolean open)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setVideoQuality(RequestOperator requestOperator,
                                      QualityEnum qualityEnum) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setAntisShake(RequestOperator requestOperator,
                                    boolean open) throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setDateWaterMark(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher setSensitityOfGravityInduction(
            RequestOperator requestOperator, GsensorEnum gsensorEnum)
            throws DispatcherException {
        return this;
    }

    @Override
    public Dispatcher saveSetting(RequestOperator requestOperator)
            throws DispatcherException {
        return this;
    }
}

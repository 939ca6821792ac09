/*
 * Adapts the generic Dispatcher operations to a camera reached through the AmbaSdk singleton. Each
 * request becomes SDK commands and camera setting strings, and the replies are stored in the
 * shared CameraInfo object. Nearly every operation follows one pattern: build a BaseEntity tagged
 * with a numeric command, then issue an SDK call whose listener writes success or a mapped error
 * code, plus a childCommand naming the failing step, into that entity. The entity then goes to
 * RequestOperator.processResult, and onComplete closes the request. Operations the camera does not
 * offer answer at once with a fixed error code and never touch the SDK, and camera events arrive
 * through an SDK notification listener that the constructor registers and that relays them as
 * NotificationType values. previewWillAppear reads the capture mode last stored by pushInpreview,
 * startVF, getCurrentMode, changeMode or a record start or stop.
 */
package com.lanlevan.dispatch.dispatcher.twina;

import android.content.Context;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CameraSettingState;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.FileSendListener;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.enitity.AResAllSetting;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResBatteryLevel;
import com.lanlevan.ambarella.enitity.AResDeviceInfo;
import com.lanlevan.ambarella.enitity.AResLs;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.enitity.AResSetSetting;
import com.lanlevan.ambarella.enitity.AResSetting;
import com.lanlevan.ambarella.type.EnumPowerSource;
import com.lanlevan.ambarella.type.EnumSetting;
import com.lanlevan.ambarella.type.EnumSpace;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.CameraInfoSharePrefrence;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.FwUpdateListener;
import com.lanlevan.dispatch.dispatcher.MenuConfig;
import com.lanlevan.dispatch.dispatcher.NotificationListener;
import com.lanlevan.dispatch.dispatcher.NotificationType;
import com.lanlevan.dispatch.dispatcher.RequestOperator;
import com.lanlevan.dispatch.dispatcher.base.Dispatcher;
import com.lanlevan.dispatch.dispatcher.entity.BaseEntity;
import com.lanlevan.dispatch.dispatcher.entity.BatteryEntity;
import com.lanlevan.dispatch.dispatcher.entity.BatteryStateEnum;
import com.lanlevan.dispatch.dispatcher.entity.CountryChannelEnum;
import com.lanlevan.dispatch.dispatcher.entity.ExposureEnum;
import com.lanlevan.dispatch.dispatcher.entity.FileListEntity;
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
import com.lanlevan.dispatch.libs.DateUtil;
import com.lanlevan.dispatch.libs.LogUtil;
import com.lanlevan.dispatch.libs.MediaUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most overrides return this so calls can be chained; startPush instead returns the base class
 * result. The cameraInfo field written throughout is inherited from Dispatcher and is assigned in
 * the constructor.
 */
public class TwinaDispatcher extends Dispatcher {

    private final String TAG = TwinaDispatcher.class.getSimpleName();
    /**
     * Serves twice: as the notification type string for firmware transfer progress, and as the
     * JSON key read out of put-file completion and failure messages.
     */
    private final String BYTES_RECEIVED = "bytes received";
    private final String MD5_SUM = "md5sum";
    /**
     * SDK-side listener built and registered in the constructor; the same instance is later passed
     * to unRegisterNotificationListener in destroy and destroyWithoutCloseSocket, so it must not
     * be replaced between those calls.
     */
    com.lanlevan.ambarella.api.NotificationListener notificationListener;
    /**
     * Kept so getCurrentMode can open CameraInfoSharePrefrence when deciding between photo and
     * record mode.
     */
    private Context mContext;
    /**
     * App-side receiver of translated events; it stays null until registerNotifyListener is
     * called, and any camera event that arrives before then is only logged.
     */
    private NotificationListener mNotificationListener;
    /**
     * SDK instance cached at construction; several methods call AmbaSdk.getInstance() directly
     * instead of using this field.
     */
    private AmbaSdk mAmbaSdk;

    public TwinaDispatcher(Context context) {

        // Translates the SDK's string event types into NotificationType values and forwards them
        // with an int payload; the payload is 0 except for the byte-count events.
        notificationListener = new com.lanlevan.ambarella.api.NotificationListener() {
            @Override
            public void onReceive(String type, String msg, String optionMsg) {
                // Events are dropped, apart from the log line in the else branch, whenever no app
                // listener has been registered yet.
                if (mNotificationListener != null) {
                    LogUtil.i("notification :", type);
                    switch (type) {
                        // Fixed events map one-to-one onto a NotificationType and carry no data,
                        // so 0 is passed as the value.
                        case "low_battery_warning":
                            mNotificationListener.onReceive(NotificationType.BATTERY_WARNING, 0);
                            break;
                        case "power_off":
                            mNotificationListener.onReceive(NotificationType.POWER_OFF, 0);
                            break;
                        case "sd_full":
                            mNotificationListener.onReceive(NotificationType.SD_FULL, 0);
                            break;
                        case "low_storage_warning":
                            mNotificationListener.onReceive(NotificationType.LOW_STORAGE_WARNING, 0);
                            break;
                        case "sd_format_error":
                            mNotificationListener.onReceive(NotificationType.SD_FORMAT_ERROR, 0);
                            break;
                        case "sd_run_error":
                            mNotificationListener.onReceive(NotificationType.SD_RUN_ERROR, 0);
                            break;
                        case "usb_msc_enter":
                            mNotificationListener.onReceive(NotificationType.USB_MSC_ENTER, 0);
                            break;
                        case "record_stop":
                            mNotificationListener.onReceive(NotificationType.RECORD_STOP, 0);
                            break;
                        case "record_start":
                            mNotificationListener.onReceive(NotificationType.RECORD_START, 0);
                            break;
                        case "capture_start":
                            mNotificationListener.onReceive(NotificationType.CAPTURE_START, 0);
                            break;
                        case "record_stoped_10min":
                            mNotificationListener.onReceive(NotificationType.RECORD_STOP_TEN_MINUTES, 0);
                            break;
                        case "record_error":
                            mNotificationListener.onReceive(NotificationType.RECORD_ERROR, 0);
                            break;
                        case "record_stop_io_error":
                            mNotificationListener.onReceive(NotificationType.RECORD_STOP_IO_ERROR, 0);
                            break;
                        case "record_stop_sd_error":
                            mNotificationListener.onReceive(NotificationType.RECORD_STOP_SD_ERROR, 0);
                            break;
                        case "hdmi_in":
                            mNotificationListener.onReceive(NotificationType.HDMI_IN, 0);
                            break;
                        case "wifi_on":
                            mNotificationListener.onReceive(NotificationType.WIFI_ON, 0);
                            break;
                        case "dc_in":
                            mNotificationListener.onReceive(NotificationType.DC_IN, 0);
                            break;
                        case "dc_out":
                            mNotificationListener.onReceive(NotificationType.DC_OUT, 0);
                            break;
                        case "fwupdate_transfer_fail":
                            mNotificationListener.onReceive(NotificationType.FWUPDATE_TRANSFER_FAIL, 0);
                            break;
                        case "fwupdate_verify_success":
                            mNotificationListener.onReceive(NotificationType.FWUPDATE_VERIFY_SUCCESS, 0);
                            break;
                        case "fwupdate_verify_fail":
                            mNotificationListener.onReceive(NotificationType.FWUPDATE_VERIFY_FAIL, 0);
                            break;
                        // Here msg must be the byte count as plain decimal text; Integer.valueOf
                        // throws NumberFormatException on anything else, and nothing in this
                        // listener catches it.
                        case BYTES_RECEIVED:
                            mNotificationListener.onReceive(NotificationType.FWUPDATE_BYTES_RECEVIE,
                                    Integer.valueOf(msg));
                            break;
                        case "put_file_complete":
                            try {
                                // Keeps only the text from the first '{' through the first '}' so
                                // surrounding words do not break JSON parsing; for example, a msg
                                // of `done {"bytes received":4096} ok` becomes `{"bytes
                                // received":4096}`, and 4096 is forwarded. msg must contain a '{'
                                // before a '}', because the catch below covers JSON errors only.
                                msg = msg.substring(
                                        msg.indexOf("{"), msg.indexOf("}") + 1);
                                LogUtil.i(TAG,
                                        "FWUPDATE_PUT_FILE_COMPLETE :" + msg);
                                JSONObject jsonObject = new JSONObject(msg);
                                // If the object lacks the byte-count key, no notification is sent
                                // at all for this event.
                                if (jsonObject.has(BYTES_RECEIVED)) {
                                    int value = jsonObject.getInt(BYTES_RECEIVED);
                                    mNotificationListener.onReceive(NotificationType.FWUPDATE_PUT_FILE_COMPLETE,
                                            value);
                                }

                            } catch (JSONException e) {
                                // A malformed payload is only printed; the app listener hears
                                // nothing about this event.
                                e.printStackTrace();
                            }
                            break;
                        case "put_file_fail":
                            try {
                                // Same extraction as the completion case, so a payload such as
                                // `{"bytes received":512}` reports 512 bytes as
                                // FWUPDATE_PUT_FILE_FAIL.
                                msg = msg.substring(
                                        msg.indexOf("{"), msg.indexOf("}") + 1);
                                LogUtil.i(TAG,
                                        "FWUPDATE_PUT_FILE_FAIL :" + msg);
                                JSONObject jsonObject = new JSONObject(msg);
                                if (jsonObject.has(BYTES_RECEIVED)) {
                                    int value = jsonObject.getInt(BYTES_RECEIVED);
                                    mNotificationListener.onReceive(NotificationType.FWUPDATE_PUT_FILE_FAIL,
                                            value);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "session_stop":
                            mNotificationListener.onReceive(NotificationType.SESSTION_STOP, 0);
                            break;
                        // Event types not listed above are ignored; the earlier log line is the
                        // only trace they leave.
                        default:
                            break;

                    }
                } else {
                    LogUtil.i(TAG, "notification == null " + type + "," + msg);
                }
            }
        };
        // The listener object is created first so it is non-null when registered; the SDK is
        // initialised with the context before its singleton is fetched and the listener is
        // attached.
        AmbaSdk.init(context);
        mContext = context;
        // Holds the CameraInfo singleton in the inherited field; later code writes through either
        // this field or a fresh CameraInfo.getInstance() call.
        cameraInfo = CameraInfo.getInstance();
        mAmbaSdk = AmbaSdk.getInstance();
        mAmbaSdk.registerNotificationListener(notificationListener);

    }

    @Override
    public void buildConnection(RequestOperator operator) throws DispatcherException {
        final BaseEntity entity = new BaseEntity();
        // 3014 tags the connection request; the same number becomes childCommand when the
        // connection fails.
        entity.command = 3014;
        // The listener fills the entity with success or an error translated from the SDK's return
        // code.
        mAmbaSdk.connect(new OnInitializeListener() {

            @Override
            public void onInitialized() {
                LogUtil.i(TAG, "onInitialized");
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
            }

            @Override
            public void onInitializeFailed(RvalCode rvalCode) {
                entity.childCommand = 3014;
                entity.errorEnum = DispatcherError.parserErrorToEnum(rvalCode.rvalCode);
                LogUtil.i(TAG, "onInitializeFailed rvalCode :" + rvalCode + entity.errorEnum);
            }
        });
        // processResult reads the entity as soon as connect returns, so it sees the outcome only
        // if the listener has already fired by then; the same ordering holds for every request
        // method below.
        operator.processResult(entity);
        // The base class connection step runs only after this class has reported its own result,
        // and only if processResult returned normally.
        super.buildConnection(operator);
    }

    @Override
    public Dispatcher initSettingList() {

        // Builds the menu entries this camera supports, in the order they are stored; the value
        // lists below must match the strings the converter helpers accept.
        ArrayList<MenuConfig> settings = new ArrayList<>();
        settings.add(MenuConfig.VIDEO_RESOLUTION);
        settings.add(MenuConfig.VIDEO_QUALITY);
        settings.add(MenuConfig.AUDIO);
        settings.add(MenuConfig.VIDEO_LOOPING);
        settings.add(MenuConfig.CYCREC_SWITCH);
        settings.add(MenuConfig.PHOTO_RESOLUTION);
        settings.add(MenuConfig.PHOTO_QUALITY);
        settings.add(MenuConfig.BEEP);
        settings.add(MenuConfig.FREQ);
        settings.add(MenuConfig.POWEROFF);
        settings.add(MenuConfig.MODEL);
        settings.add(MenuConfig.SERIAL);
        settings.add(MenuConfig.FIRMWARE_VERSION);
        settings.add(MenuConfig.SDCARD_FORMAT);
        settings.add(MenuConfig.FACTORY_RESET);

        CameraInfo.getInstance().setSettingList(settings);

        // Only these two video resolutions are listed, matching the only two that setRecordSize
        // will send to the camera.
        ArrayList<VideoResolutionEnum> videoResolution = new ArrayList<>();
        videoResolution.add(VideoResolutionEnum.RESOLUTION_3040_1520_30P);
        videoResolution.add(VideoResolutionEnum.RESOLUTION_2048_1024_30P);
        CameraInfo.getInstance().setVideoResolutionList(videoResolution);

        // HIGH, MID and LOW correspond to the camera strings sfine, fine and normal via
        // getQualityString.
        ArrayList<QualityEnum> videoQuality = new ArrayList<>();
        videoQuality.add(QualityEnum.PQ_HIGH);
        videoQuality.add(QualityEnum.PQ_MID);
        videoQuality.add(QualityEnum.PQ_LOW);
        CameraInfo.getInstance().setVideoQualityList(videoQuality);

        // These three split times are the only values setSplitRecTime accepts; any other is
        // rejected before reaching the SDK.
        ArrayList<MovieCyclicRecEnum> splitTime = new ArrayList<>();
        splitTime.add(MovieCyclicRecEnum.MOVIE_CYCLICREC_3MIN);
        splitTime.add(MovieCyclicRecEnum.MOVIE_CYCLICREC_5MIN);
        splitTime.add(MovieCyclicRecEnum.MOVIE_CYCLICREC_10MIN);
        CameraInfo.getInstance().setSplitTimeList(splitTime);

        ArrayList<PhotoResolutionEnum> photoResolution = new ArrayList<>();
        // These two photo sizes are the only ones setCaptureSize accepts.
        photoResolution.add(PhotoResolutionEnum.RESOLUTION_3040_1520);
        photoResolution.add(PhotoResolutionEnum.RESOLUTION_2048_1024);
        CameraInfo.getInstance().setPhotoResolutionList(photoResolution);

        ArrayList<QualityEnum> photoQuality = new ArrayList<>();
        photoQuality.add(QualityEnum.PQ_HIGH);
        photoQuality.add(QualityEnum.PQ_MID);
        photoQuality.add(QualityEnum.PQ_LOW);
        CameraInfo.getInstance().setPhotoQualityList(photoQuality);

        ArrayList<FrequencyEnum> freq = new ArrayList<>();
        freq.add(FrequencyEnum.FR_50HZ);
        freq.add(FrequencyEnum.FR_60HZ);
        CameraInfo.getInstance().setFreqList(freq);

        // Choices for the access point band, applied later through setAPchannel.
        ArrayList<WifiFreqEnum> wifiFreq = new ArrayList<>();
        wifiFreq.add(WifiFreqEnum.FREQ_2_4);
        wifiFreq.add(WifiFreqEnum.FREQ_5);
        CameraInfo.getInstance().setWifiFreqList(wifiFreq);

        // POWER_OFF is listed first, and getPowerOffEnum maps the camera value "off" to it.
        ArrayList<PowerOffEnum> poweroff = new ArrayList<>();
        poweroff.add(PowerOffEnum.POWER_OFF);
        poweroff.add(PowerOffEnum.POWER_3MIN);
        poweroff.add(PowerOffEnum.POWER_5MIN);
        poweroff.add(PowerOffEnum.POWER_10MIN);
        CameraInfo.getInstance().setPowerOffList(poweroff);

        return this;
    }

    @Override
    public Dispatcher registerNotifyListener(NotificationListener l) {
        // Replaces any earlier listener; events are only forwarded while this is non-null.
        mNotificationListener = l;
        return this;
    }

    /**
     * 进入预览
     *
     * @param operator
     */
    @Override
    public Dispatcher pushInpreview(RequestOperator operator)
            throws DispatcherException {

        // One entity is shared by all steps below; each failure stamps a childCommand identifying
        // the step, and a later success resets errorEnum to SUCCESS but leaves that childCommand
        // in place.
        final BaseEntity entity = new BaseEntity();
        entity.command = 3000;

        //获取设备信息
        mAmbaSdk.getDeviceInfo(new CommandRequestListener<AResDeviceInfo>() {

            // Stores the machine id and both firmware version strings for later display or checks.
            @Override
            public void onSuccess(AResDeviceInfo resDeviceInfo) {
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                cameraInfo.setMachineId(resDeviceInfo
                        .getMachine_id());
                cameraInfo.setFirmwareVersion(resDeviceInfo.getFw_version());
                cameraInfo.setFirmwareBuildVersion(resDeviceInfo.getFw_build_version());
            }

            @Override
            public void onFailure(AResDeviceInfo resDeviceInfo) {
                super.onFailure(resDeviceInfo);
                // Uses 1003 as childCommand, the same number getMachineVersion uses as its
                // command, so a caller can tell which step failed.
                entity.childCommand = 1003;
                if (resDeviceInfo != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(resDeviceInfo.getRval());
                } else {
                    // A null response is treated as no reply and reported as READ_TIMEOUT, the
                    // rule used by every failure handler in this class.
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }

        });

        // The result is checked after each step rather than once at the end, so each stage's
        // outcome is passed on before the next request goes out.
        operator.processResult(entity);

        //获取镜头参数
        AmbaSdk.getInstance().getLensParamFromCamera(
                new CommandRequestListener<AResParam>() {
                    @Override
                    public void onSuccess(AResParam aResParam) {
                        super.onSuccess(aResParam);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        cameraInfo.setCalibration(aResParam.getParam());

                    }

                    // Lens failures are tagged 1002, matching the command number of
                    // getCalibration.
                    @Override
                    public void onFailure(AResParam aResParam) {
                        super.onFailure(aResParam);
                        entity.childCommand = 1002;
                        if (aResParam != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(aResParam.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }
                });

        // Same per-step check for the lens parameter request before the mode query runs.
        operator.processResult(entity);

        //获取相机当前模式
        mAmbaSdk.getSetting(EnumSetting.APP_STATUS,
                new CommandRequestListener<AResSetting>() {
                    @Override
                    public void onSuccess(AResSetting setting) {
                        String status = setting.getParam();
                        // The camera's state string decides which capture mode is recorded; a null
                        // param would make this string switch throw NullPointerException.
                        switch (status) {
                            case "idle": //休眠中
                                // An idle camera gets its viewfinder reset; PIC is recorded only
                                // if the reset succeeds, and a failure is tagged 3017, the startVF
                                // command number.
                                mAmbaSdk.resetVf(new CommandRequestListener<AResBase>() {
                                    @Override
                                    public void onSuccess(AResBase setting) {
                                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                        cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.PIC);
                                    }

                                    @Override
                                    public void onFailure(AResBase resBase) {
                                        super.onFailure(resBase);
                                        entity.childCommand = 3017;
                                        if (resBase != null) {
                                            entity.errorEnum = DispatcherError.parserErrorToEnum(resBase.getRval());
                                        } else {
                                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                                        }
                                    }

                                });
                                break;
                            // Only a camera that is actually recording puts the app into
                            // RECORDING, which previewWillAppear later uses to decide whether to
                            // fetch the record time.
                            case "record": //录像中，回到录像页面
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.RECORDING);
                                break;
                            case "vf":  //vf中，回到拍照页面
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.PIC);
                                break;
                            case "photo_mode": //拍照模式，回到拍照页面
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.PIC);
                                break;
                            // While a capture is in progress the stored mode is left unchanged.
                            case "capture": //拍照中
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                break;
                            // Any unrecognised state is reported as success and treated like photo
                            // mode.
                            default:
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.PIC);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(AResSetting setting) {
                        super.onFailure(setting);
                        // Mode query failures carry 1005, the command number of getCurrentMode.
                        entity.childCommand = 1005;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }
                });

        operator.processResult(entity);
        // onComplete is called once, after all three steps have been reported.
        operator.onComplete();

        return this;
    }

    /**
     * 从相机取回畸变参数
     *
     * @param operator
     */
    @Override
    public Dispatcher getCalibration(RequestOperator operator)
            throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        // Stores the lens calibration reported by the camera in CameraInfo.
        entity.command = 1002;
        AmbaSdk.getInstance().getLensParamFromCamera(
                new CommandRequestListener<AResParam>() {
                    @Override
                    public void onSuccess(AResParam aResParam) {
                        super.onSuccess(aResParam);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        cameraInfo.setCalibration(aResParam.getParam());

                    }

                    @Override
                    public void onFailure(AResParam aResParam) {
                        super.onFailure(aResParam);
                        // Even on failure a non-null reply's param is stored as calibration, so
                        // the stored value may come from a failed reply.
                        if (aResParam != null) {
                            cameraInfo.setCalibration(aResParam.getParam());
                        }
                        entity.childCommand = 1002;
                        // With a null reply only childCommand changes; errorEnum keeps whatever
                        // value BaseEntity starts with.
                        if (aResParam != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(aResParam.getRval());
                        }
                    }
                });

        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 预览界面即将显示的时候
     *
     * @param operator
     */
    @Override
    public Dispatcher previewWillAppear(RequestOperator operator)
            throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        // Runs a fixed sequence before the preview shows: free space, clock sync, all settings,
        // battery, and the record time only while recording; one entity is shared across all of
        // them.
        entity.command = 3001;

        // 获取存储卡剩余空间
        mAmbaSdk.getStorageSpace(EnumSpace.FREE,
                new CommandRequestListener<AResParam>() {
                    @Override
                    public void onSuccess(AResParam resParam) {
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        // The free space arrives as decimal text; Long.parseLong throws
                        // NumberFormatException if it is not.
                        long freeSpace = Long.parseLong(resParam.getParam());
                        cameraInfo.setCurrentTFSpace(freeSpace);
                    }

                    @Override
                    public void onFailure(AResParam aResParam) {
                        super.onFailure(aResParam);
                        entity.childCommand = 1009;
                        if (aResParam != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(aResParam.getRval());
                            // On failure the return code itself is stored as the free space, so a
                            // caller reading the space must tell such a code apart from a real
                            // size.
                            cameraInfo.setCurrentTFSpace(aResParam.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }

                });
        // Free space and clock sync use processResultAndIgnoreError, whereas the later steps use
        // processResult.
        operator.processResultAndIgnoreError(entity);


        // 同步日期
        final String format = "yyyy-MM-dd HH:mm:ss";
        String setTime = DateUtil.getTimeText(System.currentTimeMillis(), format);
        mAmbaSdk.setSetting(EnumSetting.CAMERA_CLOCK,
                setTime, new CommandRequestListener<AResSetSetting>() {
                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2001;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }

                });
        operator.processResultAndIgnoreError(entity);

        // getAllSettings
        mAmbaSdk.getAllSettings(new CommandRequestListener<AResAllSetting>() {

            @Override
            public void onSuccess(AResAllSetting setting) {
                super.onSuccess(setting);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;

                // Each element is a map holding one setting; only the first key of each map is
                // read, and an empty map would make iterator.next() throw NoSuchElementException.
                List<Map<String, String>> list = setting.getAllSettings();
                for (Map<String, String> map : list) {
                    Iterator<String> iterator = map.keySet().iterator();
                    String key = iterator.next();
                    String value = map.get(key);

                    // Each known key is converted by its helper, so an entry
                    // {"video_quality":"fine"} sets video quality to PQ_MID; keys not listed here
                    // are skipped.
                    if (key.equals("video_quality")) {
                        cameraInfo.setVideoQuality(getQualityEnum(value));
                    } else if (key.equals("video_resolution")) {
                        cameraInfo.setVideoResolution(getVideoResolutionEnum(value));
                    } else if (key.equals("camera_clock")) {
                        cameraInfo.setCameraClock(value);
                    } else if (key.equals("dt_photo_size")) {
                        cameraInfo.setPhotoResolution(getPhotoResolutionEnum(value));
                    } else if (key.equals("dt_photo_quality")) {
                        cameraInfo.setPhotoQuality(getQualityEnum(value));
                    } else if (key.equals("dt_vf_resolution")) {
                        // The viewfinder resolution helper ignores the camera's value and always
                        // returns the 1440x720 enum.
                        cameraInfo.setVfResolution(getVFResolutionEnum(value));
                    } else if (key.equals("dt_video_split_time")) {
                        cameraInfo.setCyclicRecEnum(getMovieCyclicRecEnum(value));
                    } else if (key.equals("dt_mic_switch")) {
                        cameraInfo.setMicSwitch(getMicSwitch(value));
                    } else if (key.equals("dt_spk_switch")) {
                        cameraInfo.setBeepSwitch(getSpkSwitch(value));
                    } else if (key.equals("dt_loop_enc_switch")) {
                        cameraInfo.setLoopRecSwitch(getLoopSwitch(value));
                    } else if (key.equals("power_freq")) {
                        cameraInfo.setFreq(getFreq(value));
                    } else if (key.equals("dt_long_time_record")) {
                        // getTenMinRecSwitch stores true when the camera reports "off", the same
                        // inversion setTenMinutesRecSwitch applies.
                        cameraInfo.setTenMinRecSwitch(getTenMinRecSwitch(value));
                    } else if (key.equals("dt_power_save")) {
                        cameraInfo.setPoweroff(getPowerOffEnum(value));
                    } else if (key.equals("dt_wifi_channel_country")) {
                        cameraInfo.setCountryChannelEnum(getCountryChannel(value));
                    }

                }

            }

            @Override
            public void onFailure(AResAllSetting setting) {
                super.onFailure(setting);
                entity.childCommand = 1004;
                if (setting != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
                LogUtil.i("Amba", "getAllSettings fail1");
            }

        });

        operator.processResult(entity);

        //获取电池信息
        AmbaSdk.getInstance().getBatteryLevel(new CommandRequestListener<AResBatteryLevel>() {
            @Override
            public void onSuccess(AResBatteryLevel setting) {
                super.onSuccess(setting);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                // The power source decides the state: ADAPTER means charging, any other source
                // means not charging; the level is copied unchanged.
                BatteryEntity batteryEntity = new BatteryEntity();
                batteryEntity.batteryValue = setting.getBatteryLevel();
                if (setting.getPowerSource() == EnumPowerSource.ADAPTER) {
                    batteryEntity.stateEnum = BatteryStateEnum.BATTERY_CHARGE;
                } else {
                    batteryEntity.stateEnum = BatteryStateEnum.BATTERY_NOT_CHARGE;
                }
                cameraInfo.setBatteryEntity(batteryEntity);
            }

            @Override
            public void onFailure(AResBatteryLevel aResBatteryLevel) {
                super.onFailure(aResBatteryLevel);
                entity.childCommand = 1006;
                if (aResBatteryLevel != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(aResBatteryLevel.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.processResult(entity);

        //如果在录像中，获取录像时间
        if (CameraInfo.getInstance().getNowRecordMode() == CameraInfo.CaptureMode.RECORDING) {
            AmbaSdk.getInstance().getRecordTime(new CommandRequestListener<AResParam>() {
                @Override
                public void onSuccess(AResParam setting) {
                    super.onSuccess(setting);
                    entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                    // The camera's integer text is multiplied by 1000 before storing, so a param
                    // of 75 stores 75000.
                    Long reocrdTime = Long.parseLong(setting.getParam()) * 1000;
                    cameraInfo.setRecordTime(reocrdTime);
                }

                @Override
                public void onFailure(AResParam aResParam) {
                    super.onFailure(aResParam);
                    entity.childCommand = 1007;
                    if (aResParam != null) {
                        entity.errorEnum = DispatcherError.parserErrorToEnum(aResParam.getRval());
                    } else {
                        entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                    }
                }
            });
            operator.processResult(entity);
        }


        operator.onComplete();
        return this;
    }

    private VideoResolutionEnum getVideoResolutionEnum(String value) {
        // Exact match only; any other string, including different spacing or frame rate, yields
        // RESOLUTION_AVALID.
        VideoResolutionEnum enumValue = VideoResolutionEnum.RESOLUTION_AVALID;
        if (value.equals("3040x1520 30P")) {
            enumValue = VideoResolutionEnum.RESOLUTION_3040_1520_30P;
        } else if (value.equals("2048x1024 30P")) {
            enumValue = VideoResolutionEnum.RESOLUTION_2048_1024_30P;
        }
        return enumValue;
    }

    /**
     * Inverse of getVideoResolutionEnum; returns null for any resolution other than the two
     * supported ones, which setRecordSize screens out beforehand.
     */
    private String getVideoResolutionString(VideoResolutionEnum videoResolutionEnum) {
        String value = null;
        if (videoResolutionEnum == VideoResolutionEnum.RESOLUTION_3040_1520_30P) {
            value = "3040x1520 30P";
        } else if (videoResolutionEnum == VideoResolutionEnum.RESOLUTION_2048_1024_30P) {
            value = "2048x1024 30P";
        }
        return value;
    }

    /**
     * Returns the 1440x720 enum whatever string the camera sends.
     */
    private VideoResolutionEnum getVFResolutionEnum(String value) {
        return VideoResolutionEnum.RESOLUTION_1440_720_30P;
    }

    /**
     * Returns the same fixed string for any argument.
     */
    private String getVFResolutionString(VideoResolutionEnum enumValue) {
        String value = "1440x720 30P";
        return value;
    }

    private PhotoResolutionEnum getPhotoResolutionEnum(String value) {
        // Uses contains rather than equals, so a value such as "3040x1520 extra" still matches;
        // anything without either size yields RESOLUTION_AVALID.
        PhotoResolutionEnum enumValue = PhotoResolutionEnum.RESOLUTION_AVALID;
        if (value.contains("3040x1520")) {
            enumValue = PhotoResolutionEnum.RESOLUTION_3040_1520;
        } else if (value.contains("2048x1024")) {
            enumValue = PhotoResolutionEnum.RESOLUTION_2048_1024;
        }
        return enumValue;
    }

    /**
     * Returns null for any size other than the two supported ones; setCaptureSize rejects those
     * before calling this.
     */
    private String getPhotoResolutionString(PhotoResolutionEnum photoResolutionEnum) {
        String value = null;
        if (photoResolutionEnum == PhotoResolutionEnum.RESOLUTION_3040_1520) {
            value = "3040x1520";
        } else if (photoResolutionEnum == PhotoResolutionEnum.RESOLUTION_2048_1024) {
            value = "2048x1024";
        }
        return value;
    }

    private QualityEnum getQualityEnum(String value) {
        // "sfine" gives HIGH and "fine" gives MID; every other string, including "normal", falls
        // back to LOW.
        QualityEnum enumValue;
        if (value.equals("sfine")) {
            enumValue = QualityEnum.PQ_HIGH;
        } else if (value.equals("fine")) {
            enumValue = QualityEnum.PQ_MID;
        } else {
            enumValue = QualityEnum.PQ_LOW;
        }
        return enumValue;
    }

    /**
     * Inverse of getQualityEnum; LOW and any other value become "normal", so LOW survives a round
     * trip but an unknown camera string reads back as "normal".
     */
    private String getQualityString(QualityEnum quality) {
        String value;
        if (quality == QualityEnum.PQ_HIGH) {
            value = "sfine";
        } else if (quality == QualityEnum.PQ_MID) {
            value = "fine";
        } else {
            value = "normal";
        }
        return value;
    }

    private MovieCyclicRecEnum getMovieCyclicRecEnum(String value) {

        // Only split_3min and split_5min are matched; any other string, including split_10min,
        // becomes the 10-minute value.
        MovieCyclicRecEnum enumValue;
        if (value.equals("split_3min")) {
            enumValue = MovieCyclicRecEnum.MOVIE_CYCLICREC_3MIN;
        } else if (value.equals("split_5min")) {
            enumValue = MovieCyclicRecEnum.MOVIE_CYCLICREC_5MIN;
        } else {
            enumValue = MovieCyclicRecEnum.MOVIE_CYCLICREC_10MIN;
        }

        return enumValue;

    }

    /**
     * Reverse mapping; anything other than the 3- and 5-minute values is sent as split_10min.
     */
    private String getSplitTimeString(MovieCyclicRecEnum timeEnum) {

        String value;
        if (timeEnum == MovieCyclicRecEnum.MOVIE_CYCLICREC_3MIN) {
            value = "split_3min";
        } else if (timeEnum == MovieCyclicRecEnum.MOVIE_CYCLICREC_5MIN) {
            value = "split_5min";
        } else {
            value = "split_10min";
        }

        return value;

    }

    /**
     * Only the exact string "mic_on" counts as enabled.
     */
    private boolean getMicSwitch(String value) {
        boolean enabled = false;
        if (value.equals("mic_on")) {
            enabled = true;
        }
        return enabled;
    }

    /**
     * Defaults the other way from the mic and speaker helpers: every value except "loop_enc_off"
     * counts as looping enabled.
     */
    private boolean getLoopSwitch(String value) {
        boolean enabled = false;
        if (!value.equals("loop_enc_off")) {
            enabled = true;
        }
        return enabled;
    }

    /**
     * Inverted reading: the flag is true only when the camera reports "off", matching the !isOpen
     * stored by setTenMinutesRecSwitch.
     */
    private boolean getTenMinRecSwitch(String value) {
        boolean enabled = false;
        if (value.equals("off")) {
            enabled = true;
        }
        return enabled;
    }

    private PowerOffEnum getPowerOffEnum(String value) {

        // "off", "3mins" and "5mins" are matched exactly; any other string becomes POWER_10MIN.
        PowerOffEnum freqEnum;
        if (value.equals("off")) {
            freqEnum = PowerOffEnum.POWER_OFF;
        } else if (value.equals("3mins")) {
            freqEnum = PowerOffEnum.POWER_3MIN;
        } else if (value.equals("5mins")) {
            freqEnum = PowerOffEnum.POWER_5MIN;
        } else {
            freqEnum = PowerOffEnum.POWER_10MIN;
        }
        return freqEnum;
    }

    private CountryChannelEnum getCountryChannel(String value) {

        // Digits "0" through "6" select specific country channels; any other value, including
        // multi-digit ones, becomes WIFI_CHANNEL_OTHER.
        CountryChannelEnum freqEnum;
        if (value.equals("0")) {
            freqEnum = CountryChannelEnum.WIFI_CHANNEL_DEFUALT;
        } else if (value.equals("1")) {
            freqEnum = CountryChannelEnum.WIFI_CHANNEL_AMERICA;
        } else if (value.equals("2")) {
            freqEnum = CountryChannelEnum.WIFI_CHANNEL_CANADA;
        } else if (value.equals("3")) {
            freqEnum = CountryChannelEnum.WIFI_CHANNEL_TAIWAN;
        } else if (value.equals("4")) {
            freqEnum = CountryChannelEnum.WIFI_CHANNEL_FRANCE;
        } else if (value.equals("5")) {
            freqEnum = CountryChannelEnum.WIFI_CHANNEL_JAPAN;
        } else if (value.equals("6")) {
            freqEnum = CountryChannelEnum.WIFI_CHANNEL_ISRAEL;
        } else {
            freqEnum = CountryChannelEnum.WIFI_CHANNEL_OTHER;
        }
        return freqEnum;
    }

    /**
     * Only the exact string "spk_on" counts as enabled.
     */
    private boolean getSpkSwitch(String value) {
        boolean enabled = false;
        if (value.equals("spk_on")) {
            enabled = true;
        }
        return enabled;
    }

    private FrequencyEnum getFreq(String value) {
        // Only "50Hz" matches; every other string, including "60Hz" and unexpected text, becomes
        // FR_60HZ.
        FrequencyEnum freqEnum;
        if (value.equals("50Hz")) {
            freqEnum = FrequencyEnum.FR_50HZ;
        } else {
            freqEnum = FrequencyEnum.FR_60HZ;
        }
        return freqEnum;
    }

    /**
     * Any frequency other than FR_50HZ is sent as "60Hz".
     */
    private String getFreqString(FrequencyEnum freq) {
        String value;
        if (freq == FrequencyEnum.FR_50HZ) {
            value = "50Hz";
        } else {
            value = "60Hz";
        }

        return value;
    }

    @Override
    public Dispatcher changeMode(RequestOperator operator,
                                 CameraInfo.CaptureMode mode) {

        // Playback needs no camera command here; the request completes at once and the stored mode
        // stays unchanged.
        if (mode == CameraInfo.CaptureMode.PLAYBACK) {
            operator.onComplete();
            return this;
        }

        final BaseEntity entity = new BaseEntity();
        // The entity is built but never passed to processResult; the switch only updates the
        // locally stored mode and sends nothing to the camera.
        entity.command = 3006;
        LogUtil.i("lukuan", "changeMode :" + mode);
        CameraInfo.getInstance().setNowRecordMode(mode);
        operator.onComplete();
        return this;
    }

    /**
     * 拍照
     *
     * @param operator
     */
    @Override
    public Dispatcher takePhoto(RequestOperator operator)
            throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3004;
        AmbaSdk.getInstance().takePhoto(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam aResParam) {
                super.onSuccess(aResParam);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                // The reply's param, the photo's camera path, is stored as the thumbnail and also
                // turned into a download URL.
                cameraInfo.setPhotoThumb(aResParam.getParam());
                // Wraps the single URL in a one-element string array and serialises it to JSON, so
                // the stored photo path looks like ["<url>"] rather than a bare URL.
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                String photo = gson.toJson(new String[]{AmbaSdk.getInstance()
                        .getTwinsAmbaFileUrl(aResParam.getParam())});
                cameraInfo.setPhotoPath(photo);
            }

            @Override
            public void onFailure(AResParam aResParam) {
                super.onFailure(aResParam);
                entity.childCommand = 3004;
                if (aResParam != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(aResParam.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });

        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 录影开始或录影停止
     *
     * @param operator
     * @param isStart  true 开始 ；false 停止
     */
    @Override
    public Dispatcher recordStartOrStop(RequestOperator operator,
                                        boolean isStart) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        // Start and stop use different SDK calls and result types; the entity's command is 3002 or
        // 3003 accordingly.
        if (isStart) {
            entity.command = 3002;
            AmbaSdk.getInstance().startRecordVideo(new CommandRequestListener<AResBase>() {
                @Override
                public void onSuccess(AResBase aResBase) {
                    super.onSuccess(aResBase);
                    entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                    // Mode becomes RECORDING only after the camera confirms the start.
                    CameraInfo.getInstance().setNowRecordMode(CameraInfo.CaptureMode.RECORDING);

                }

                @Override
                public void onFailure(AResBase aResBase) {
                    super.onFailure(aResBase);
                    entity.childCommand = 3002;
                    if (aResBase != null) {
                        entity.errorEnum = DispatcherError.parserErrorToEnum(aResBase.getRval());
                    } else {
                        entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                    }
                }
            });
        } else {
            entity.command = 3003;
            AmbaSdk.getInstance().stopRecordVideo(new CommandRequestListener<AResParam>() {

                @Override
                public void onSuccess(AResParam aResParam) {
                    super.onSuccess(aResParam);
                    entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                    // After stopping, the mode returns to RECORD and the reply's param is stored
                    // as the thumbnail.
                    CameraInfo.getInstance().setNowRecordMode(CameraInfo.CaptureMode.RECORD);
                    cameraInfo.setPhotoThumb(aResParam.getParam());
                }

                @Override
                public void onFailure(AResParam aResParam) {
                    super.onFailure(aResParam);
                    entity.childCommand = 3003;
                    if (aResParam != null) {
                        entity.errorEnum = DispatcherError.parserErrorToEnum(aResParam.getRval());
                    } else {
                        entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                    }
                }

            });
        }

        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    @Override
    public Dispatcher showFileList(RequestOperator operator)
            throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 1001;
        LogUtil.i(TAG, "showFileList start");
        // Lists everything under the camera's DCIM folder, starting from an empty accumulator
        // list.
        AmbaSdk.getInstance().listFiles(new ArrayList<>(), "/tmp/SD0/DCIM/", new AmbaSdk.GetFilesListener() {

            @Override
            public void onGetFiles(List<AResLs.FileInfo> files) {
                LogUtil.i(TAG, "showFileList onGetFiles");
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;

                // A null or empty result stores a null file list rather than an empty one, so
                // readers must handle null.
                if (files != null && !files.isEmpty()) {
                    List<FileListEntity> mPicListData = new ArrayList<>();
                    for (AResLs.FileInfo info :
                            files) {
                        FileListEntity fileList = new FileListEntity();
                        fileList.setFileName(info.getFileName());
                        // The download URL swaps the "/tmp/SD0" prefix for "C:", turning
                        // "/tmp/SD0/DCIM/X.JPG" into "C:/DCIM/X.JPG" before building the URL.
                        fileList.setHttpPath(AmbaSdk.getInstance().getTwinsAmbaFileUrl(info.getFilePath().replace("/tmp/SD0", "C:")));
                        // Images play back from the same file URL; other files use the SDK's
                        // playback URL built from the unmodified camera path.
                        if (MediaUtils.isImageByName(info.getFilePath())) {
                            fileList.setPlaybackUrl(AmbaSdk.getInstance().getTwinsAmbaFileUrl(info.getFilePath().replace("/tmp/SD0", "C:")));
                        } else {
                            fileList.setPlaybackUrl(AmbaSdk.getInstance().getTwinsAmbaPlaybackUrl(info.getFilePath()));
                        }
                        fileList.setCameraPath(info.getFilePath());
                        // Hyphens in the creation date become slashes before the time is stored
                        // and used for sorting.
                        fileList.setTime(info.getCreateDate().replace("-", "/"));
                        fileList.setSize(String.valueOf(info.getSize()));
                        // Photo thumbnails use the path with the "/tmp/SD0" prefix removed; video
                        // thumbnails additionally replace every "AA" with "AB", so
                        // "/DCIM/AA12.MP4" becomes "/DCIM/AB12.MP4".
                        if (MediaUtils.isImageByName(fileList.getFileName())) {
                            fileList.setThumbPath(AmbaSdk.getInstance().getThumbUrlPhoto(fileList.
                                    getCameraPath().replace("/tmp/SD0", "")));
                        } else {
                            fileList.setThumbPath(AmbaSdk.getInstance().
                                    getThumbUrlVideo(fileList.getCameraPath().replace("/tmp/SD0", "").replace("AA", "AB")));
                        }
                        mPicListData.add(fileList);
                    }
                    //倒序排列
                    Collections.sort(mPicListData, new Comparator<FileListEntity>() {
                        @Override
                        public int compare(FileListEntity o1, FileListEntity o2) {
                            String o1_time = o1.getTime();
                            String o2_time = o2.getTime();
                            LogUtil.i(TAG, "o1_time :" + o1_time + ",o2_time:" + o2_time);
                            LogUtil.i(TAG, "showFileList sort end");
                            return o2_time.compareTo(o1_time);
                        }
                    });
                    LogUtil.i(TAG, "showFileList end");
                    TwinaDispatcher.this.cameraInfo.setFileList(mPicListData);
                } else {
                    TwinaDispatcher.this.cameraInfo.setFileList(null);
                    LogUtil.i(TAG, "showFileList files :" + files);
                }
            }

            @Override
            public void onGetFilesFailed() {
                LogUtil.i(TAG, "showFileList onGetFilesFailed");
                entity.childCommand = 1001;
                // Any listing failure is reported as READ_TIMEOUT, since the failure callback
                // supplies no return code.
                entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
            }
        });

        operator.processResult(entity);

        operator.onComplete();
        return this;
    }

    /**
     * 获取缩略图网络路径
     *
     * @param filePath 文件路径
     */
    @Override
    public String getThumb(String filePath) {
        // Returns null for names that are neither image nor video.
        String thumb = null;
        if (MediaUtils.isImageByName(filePath)) {
            // For an image path such as "C:\DCIM\X.JPG", "C:" is removed and backslashes become
            // slashes, giving "/DCIM/X.JPG".
            thumb = AmbaSdk.getInstance().getThumbUrlPhoto(filePath.replace("C:", "")
                    .replace("\\", "/"));

        } else if (MediaUtils.isVideoByName(filePath)) {
            // Video paths lose the "tmp\SD0" segment, switch to forward slashes, and replace every
            // "AA" with "AB", the same rename used for video thumbnails in showFileList.
            thumb = AmbaSdk.getInstance().getThumbUrlVideo(filePath.replace("tmp\\SD0", "")
                    .replace("\\", "/").replace("AA", "AB"));
        }
        return thumb;
    }

    /**
     * 删除一个文件
     *
     * @param operator
     * @param filePath
     */
    @Override
    public Dispatcher deleteOneFile(RequestOperator operator,
                                    final String filePath) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3007;
        AmbaSdk.getInstance().deleteFile(filePath, new CommandRequestListener<AResBase>() {

            @Override
            public void onSuccess(AResBase resBase) {
                super.onSuccess(resBase);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                // The deleted path is stored only on success; a failure clears it to null, so
                // callers can read which file was removed.
                CameraInfo.getInstance().setDeleteFilePath(filePath);
            }

            @Override
            public void onFailure(AResBase resBase) {
                super.onFailure(resBase);
                entity.childCommand = 3007;
                if (resBase != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(resBase.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
                CameraInfo.getInstance().setDeleteFilePath(null);
            }

        });

        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 录像分辨率
     */
    @Override
    public Dispatcher setRecordSize(RequestOperator operator,
                                    final VideoResolutionEnum size) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        String settingValue;
        // Only the two resolutions listed in initSettingList are sent; any other value is rejected
        // before the SDK is called.
        if (size == VideoResolutionEnum.RESOLUTION_3040_1520_30P) {
            settingValue = getVideoResolutionString(VideoResolutionEnum.RESOLUTION_3040_1520_30P);
        } else if (size == VideoResolutionEnum.RESOLUTION_2048_1024_30P) {
            settingValue = getVideoResolutionString(VideoResolutionEnum.RESOLUTION_2048_1024_30P);
        } else {
            // The rejection entity gets childCommand 2030 and error code -1003; command is
            // assigned only after validation, so it is not set on this path.
            entity.childCommand = 2030;
            entity.errorEnum = DispatcherError.parserErrorToEnum(-1003);
            operator.processResult(entity);
            operator.onComplete();
            return this;
        }

        entity.command = 2030;

        mAmbaSdk.setSetting(EnumSetting.VIDEO_RESOLUTION, settingValue,
                new CommandRequestListener<AResSetSetting>() {

                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        // The stored resolution changes only after the camera accepts it, keeping
                        // CameraInfo in step with the device.
                        CameraInfo.getInstance().setVideoResolution(size);
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2030;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }

                });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 视频质量
     *
     * @param quality high/middle/low
     */
    @Override
    public Dispatcher setVideoQuality(RequestOperator operator,
                                      final QualityEnum quality) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        // Every quality value can be converted, LOW and any other becoming "normal", so no
        // validation step is needed here.
        String settingValue = getQualityString(quality);

        entity.command = 2032;

        mAmbaSdk.setSetting(EnumSetting.VIDEO_QUALITY, settingValue,
                new CommandRequestListener<AResSetSetting>() {

                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        CameraInfo.getInstance().setVideoQuality(quality);
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2032;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }
                });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * HDR
     *
     * @param enable true/false
     */
    @Override
    public Dispatcher setHDR(RequestOperator operator, boolean enable) throws DispatcherException {

        // Unsupported on this camera: the request is answered with error code -1001, with command
        // and childCommand both set to 2008, and no SDK call is made; the same pattern recurs in
        // every method below that only sets these three fields.
        final BaseEntity entity = new BaseEntity();
        entity.command = 2008;
        entity.childCommand = 2008;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * WDR
     *
     * @param enable true/false
     */
    @Override
    public Dispatcher setWDR(RequestOperator operator, boolean enable) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2009;
        entity.childCommand = 2009;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 白平衡
     */
    @Override
    public Dispatcher setWB(RequestOperator operator, WBEnum wbEnum) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2005;
        entity.childCommand = 2005;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 音频
     *
     * @param mic true/false
     */
    @Override
    public Dispatcher setMediaMic(RequestOperator operator, boolean mic) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2011;
        // true is sent as "mic_on" and false as "mic_off", the strings getMicSwitch reads back.
        String value = getMicSwitchString(mic);
        mAmbaSdk.setSetting(EnumSetting.DT_MIC_SWITCH, value,
                new CommandRequestListener<AResSetSetting>() {

                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        // The local switch follows the requested value only after the camera
                        // confirms it.
                        CameraInfo.getInstance().setMicSwitch(mic);
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2011;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }
                });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    private String getMicSwitchString(boolean mic) {

        String value;

        if (mic) {
            value = "mic_on";
        } else {
            value = "mic_off";
        }

        return value;
    }

    /**
     * 循环录影开关
     *
     * @param cyc true/false
     */
    @Override
    public Dispatcher setCyclicRecSwitch(RequestOperator operator, final boolean cyc) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2012;
        // Sends "loop_enc_on" or "loop_enc_off"; getLoopSwitch reads any value other than
        // "loop_enc_off" as on.
        String value = getLoopSwitchString(cyc);
        mAmbaSdk.setSetting(EnumSetting.DT_LOOP_ENC_SWITCH, value,
                new CommandRequestListener<AResSetSetting>() {

                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        // The confirmed value is stored through setCycrec, whereas
                        // previewWillAppear stores the same camera setting through
                        // setLoopRecSwitch.
                        CameraInfo.getInstance().setCycrec(cyc);
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2012;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }
                });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    private String getLoopSwitchString(boolean cyc) {

        String value;

        if (cyc) {
            value = "loop_enc_on";
        } else {
            value = "loop_enc_off";
        }

        return value;
    }

    /**
     * 循环录影间隔
     *
     * @param min
     */
    @Override
    public Dispatcher setSplitRecTime(RequestOperator operator, final MovieCyclicRecEnum min) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2013;

        // Only the three split lengths offered in initSettingList pass; the rejection carries
        // error code -1003 with childCommand 2030, while command stays 2013.
        if (min != MovieCyclicRecEnum.MOVIE_CYCLICREC_3MIN && min != MovieCyclicRecEnum.MOVIE_CYCLICREC_5MIN
                && min != MovieCyclicRecEnum.MOVIE_CYCLICREC_10MIN) {
            entity.childCommand = 2030;
            entity.errorEnum = DispatcherError.parserErrorToEnum(-1003);
            operator.processResult(entity);
            operator.onComplete();
            return this;
        }

        String value = getSplitTimeString(min);
        mAmbaSdk.setSetting(EnumSetting.DT_VIDEO_SPLIT_TIME, value,
                new CommandRequestListener<AResSetSetting>() {

                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        CameraInfo.getInstance().setCyclicRecEnum(min);
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2013;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }

                });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 设置拍照分辨率
     */
    @Override
    public Dispatcher setCaptureSize(RequestOperator operator, final PhotoResolutionEnum size) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2029;
        // Unsupported sizes are rejected with error code -1003 before getPhotoResolutionString
        // could return null.
        if (size != PhotoResolutionEnum.RESOLUTION_3040_1520 && size != PhotoResolutionEnum.RESOLUTION_2048_1024) {
            entity.childCommand = 2030;
            entity.errorEnum = DispatcherError.parserErrorToEnum(-1003);
            operator.processResult(entity);
            operator.onComplete();
            return this;
        }

        String value = getPhotoResolutionString(size);

        mAmbaSdk.setSetting(EnumSetting.DT_PHOTO_SIZE, value,
                new CommandRequestListener<AResSetSetting>() {

                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        CameraInfo.getInstance().setPhotoResolution(size);
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2029;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }

                });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setPhotographicQuality(RequestOperator operator, final QualityEnum quality) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2015;
        // Shares getQualityString with video quality, so photo quality uses the same sfine, fine
        // and normal strings.
        String value = getQualityString(quality);

        mAmbaSdk.setSetting(EnumSetting.DT_PHOTO_QUALITY, value,
                new CommandRequestListener<AResSetSetting>() {

                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        CameraInfo.getInstance().setPhotoQuality(quality);
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2015;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }

                });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 设置曝光补偿
     */
    @Override
    public Dispatcher setEV(RequestOperator operator, ExposureEnum enumExposure) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2007;
        entity.childCommand = 2007;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * ISO
     */
    @Override
    public Dispatcher setISO(RequestOperator operator, IsoEnum isoEnum) throws DispatcherException {


        final BaseEntity entity = new BaseEntity();
        entity.command = 2006;
        entity.childCommand = 2006;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 防抖
     *
     * @param enable true/false
     */
    @Override
    public Dispatcher setAntisShake(RequestOperator operator, boolean enable) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2021;
        entity.childCommand = 2021;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 按键声
     *
     * @param beep true/false
     */
    @Override
    public Dispatcher setBeep(RequestOperator operator, boolean beep) throws DispatcherException {
        final BaseEntity entity = new BaseEntity();
        entity.command = 2018;

        // Sends "spk_on" or "spk_off", the strings getSpkSwitch reads back.
        String value = getSpkSwitchString(beep);
        mAmbaSdk.setSetting(EnumSetting.DT_SPK_SWITCH, value,
                new CommandRequestListener<AResSetSetting>() {
                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        CameraInfo.getInstance().setBeepSwitch(beep);
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2018;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }

                });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    private String getSpkSwitchString(boolean beep) {
        String value;
        if (beep) {
            value = "spk_on";
        } else {
            value = "spk_off";
        }

        return value;
    }

    /**
     * 自动关机
     */
    @Override
    public Dispatcher setAutoPowerOff(RequestOperator operator,
                                      final PowerOffEnum powerOff) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2022;

        // The camera value comes from PowerOffEnum.getValue, not from a helper in this class; the
        // stored choice updates only on success.
        mAmbaSdk.setSetting(EnumSetting.NETCTRL_STR_DETU_POWER_SAVE, powerOff.getValue(),
                new CommandRequestListener<AResSetSetting>() {
                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        CameraInfo.getInstance().setPoweroff(powerOff);
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2022;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }

                });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 系统频率
     */
    @Override
    public Dispatcher setSystemFreq(RequestOperator operator, final FrequencyEnum freq) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();

        entity.command = 2023;

        // Sends "50Hz" for FR_50HZ and "60Hz" for anything else.
        String value = getFreqString(freq);

        mAmbaSdk.setSetting(EnumSetting.POWER_FREQ, value,
                new CommandRequestListener<AResSetSetting>() {
                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        CameraInfo.getInstance().setFreq(freq);
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2023;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }

                });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * SD卡格式化
     */
    @Override
    public Dispatcher formatSdcard(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3011;
        // Asks the camera to format its card; no local file list or space values are cleared here.
        mAmbaSdk.systemFormat(new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase aResBase) {
                super.onSuccess(aResBase);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
            }

            @Override
            public void onFailure(AResBase aResBase) {
                super.onFailure(aResBase);
                entity.childCommand = 3011;
                if (aResBase != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(aResBase.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });

        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 恢复出厂设置
     */
    @Override
    public Dispatcher systemReset(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3012;
        // Restores defaults by setting DEFAULT_SETTING to "on"; locally cached settings are not
        // refreshed here and stay as they were until the next settings fetch.
        mAmbaSdk.setSetting(EnumSetting.DEFAULT_SETTING, "on",
                new CommandRequestListener<AResSetSetting>() {

                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 3012;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }
                });

        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 更改SSID(WIFI名称）
     */
    @Override
    public Dispatcher modifySsid(RequestOperator operator, String ssid) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3009;
        entity.childCommand = 3009;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 更改密码
     */
    @Override
    public Dispatcher modifyPassword(RequestOperator operator,
                                     String password) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3010;
        // Two requests share one entity: the access point password change, then a camera restart;
        // a restart failure is tagged 3023, the systemRestart command number.
        mAmbaSdk.setWifiApSetting(password, new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase aResBase) {
                super.onSuccess(aResBase);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
            }

            @Override
            public void onFailure(AResBase aResBase) {
                super.onFailure(aResBase);
                entity.childCommand = 3010;
                if (aResBase != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(aResBase.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });

        // The password result is reported before the restart is sent; the restart goes out only if
        // processResult returns normally.
        operator.processResult(entity);


        // A successful restart sets errorEnum back to SUCCESS even if the password step failed,
        // though the password step's childCommand stays on the entity.
        mAmbaSdk.systemRestart(new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase resBase) {
                super.onSuccess(resBase);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
            }

            @Override
            public void onFailure(AResBase resBase) {
                super.onFailure(resBase);
                entity.childCommand = 3023;
                if (resBase != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(resBase.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }

        });


        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    @Override
    public Dispatcher openOrCloseLiveShow(RequestOperator operator, boolean openOrClose) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3005;
        entity.childCommand = 3005;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 延时摄影间隔
     */
    @Override
    public Dispatcher setTimelapseRec(RequestOperator operator, TimelapseEnum totalSeconds) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2014;
        entity.childCommand = 2014;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 获取固件版本号
     */
    @Override
    public Dispatcher getMachineVersion(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 1003;
        // Unlike the device info step in pushInpreview, this does not store the firmware build
        // version.
        mAmbaSdk.getDeviceInfo(new CommandRequestListener<AResDeviceInfo>() {

            @Override
            public void onSuccess(AResDeviceInfo resDeviceInfo) {
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                cameraInfo.setMachineId(resDeviceInfo
                        .getMachine_id());
                cameraInfo.setFirmwareVersion(resDeviceInfo.getFw_version());

            }

            @Override
            public void onFailure(AResDeviceInfo resDeviceInfo) {
                super.onFailure(resDeviceInfo);
                entity.childCommand = 1003;
                if (resDeviceInfo != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(resDeviceInfo.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }

        });

        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 拍照Buffer
     */
    @Override
    public Dispatcher setPhotoButer(RequestOperator operator, int photoValue) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2017;
        entity.childCommand = 2017;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 设置Traffic 模式
     */
    @Override
    public Dispatcher setTrafficMode(RequestOperator operator, int trafficMode) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2010;
        entity.childCommand = 2010;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 停止会话
     */
    @Override
    public Dispatcher stopSession(RequestOperator operator) throws DispatcherException {

        // Ends the SDK session without closing its socket; the operator is never notified, so
        // neither processResult nor onComplete is called.
        AmbaSdk.getInstance().stopSessionWithoutCloseSocket();
        return this;
    }

    /**
     * 开启预览
     */
    @Override
    public Dispatcher startVF(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3017;
        // Queries the state before acting: only an idle camera gets a viewfinder reset, and unlike
        // pushInpreview, only the record state changes the stored mode here.
        mAmbaSdk.getSetting(EnumSetting.APP_STATUS,
                new CommandRequestListener<AResSetting>() {
                    @Override
                    public void onSuccess(AResSetting setting) {
                        String status = setting.getParam();
                        // As in pushInpreview, a null state string would make this switch throw
                        // NullPointerException.
                        switch (status) {
                            case "idle": //休眠中
                                mAmbaSdk.resetVf(new CommandRequestListener<AResBase>() {
                                    @Override
                                    public void onSuccess(AResBase setting) {
                                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                    }

                                    @Override
                                    public void onFailure(AResBase resBase) {
                                        super.onFailure(resBase);
                                        entity.childCommand = 3017;
                                        LogUtil.i(TAG, "callback 3" + entity.command + "," + entity.childCommand);
                                        if (resBase != null) {
                                            entity.errorEnum = DispatcherError.parserErrorToEnum(resBase.getRval());
                                        } else {
                                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                                        }
                                    }

                                });
                                break;
                            case "record": //录像中，回到录像页面
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.RECORDING);
                                break;
                            case "vf":  //vf中
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                break;
                            case "photo_mode": //拍照模式
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                break;
                            case "capture": //拍照中
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                break;
                            default:
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                break;
                        }
                    }

                    @Override
                    public void onFailure(AResSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 1005;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }
                });

        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 停止预览
     */
    @Override
    public Dispatcher stopVF(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3018;
        mAmbaSdk.stopVf(new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase aResBase) {
                super.onSuccess(aResBase);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
            }

            @Override
            public void onFailure(AResBase aResBase) {
                super.onFailure(aResBase);
                entity.childCommand = 3018;
                if (aResBase != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(aResBase.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });

        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 录像比特率
     */
    @Override
    public Dispatcher setMediaMovieRecordBitrate(RequestOperator operator, int bitRating) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2019;
        entity.childCommand = 2019;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 重力感应灵敏度
     */
    @Override
    public Dispatcher setSensitityOfGravityInduction(RequestOperator operator, final GsensorEnum sen) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2027;
        entity.childCommand = 2027;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 运动检测
     */
    @Override
    public Dispatcher setMotionDetect(RequestOperator operator, boolean enable) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2028;
        entity.childCommand = 2028;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 预览比特率
     */
    @Override
    public Dispatcher setMediaMovieLiveViewBitrate(RequestOperator operator, int bitRating) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2020;
        entity.childCommand = 2020;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 删除所有文件
     */
    @Override
    public Dispatcher deleteAllFiles(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3008;
        entity.childCommand = 3008;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 获取电池电量
     */
    @Override
    public Dispatcher getBattery(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 1006;

        // Same battery conversion as in previewWillAppear, but reported on its own with command
        // 1006.
        mAmbaSdk.getBatteryLevel(new CommandRequestListener<AResBatteryLevel>() {
            @Override
            public void onSuccess(AResBatteryLevel setting) {
                super.onSuccess(setting);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                BatteryEntity batteryEntity = new BatteryEntity();
                batteryEntity.batteryValue = setting.getBatteryLevel();
                if (setting.getPowerSource() == EnumPowerSource.ADAPTER) {
                    batteryEntity.stateEnum = BatteryStateEnum.BATTERY_CHARGE;
                } else {
                    batteryEntity.stateEnum = BatteryStateEnum.BATTERY_NOT_CHARGE;
                }
                cameraInfo.setBatteryEntity(batteryEntity);
            }

            @Override
            public void onFailure(AResBatteryLevel aResBatteryLevel) {
                super.onFailure(aResBatteryLevel);
                entity.childCommand = 1006;
                if (aResBatteryLevel != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(aResBatteryLevel.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 视频录制时长
     */
    @Override
    public Dispatcher getNowRecordingTime(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 1007;

        AmbaSdk.getInstance().getRecordTime(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam setting) {
                super.onSuccess(setting);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                // Same scaling as in previewWillAppear: the camera's value times 1000, so "12"
                // stores 12000.
                Long reocrdTime = Long.parseLong(setting.getParam()) * 1000;
                cameraInfo.setRecordTime(reocrdTime);
            }

            @Override
            public void onFailure(AResParam aResParam) {
                super.onFailure(aResParam);
                entity.childCommand = 1007;
                if (aResParam != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(aResParam.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 获取剩余空间
     */
    @Override
    public Dispatcher getFreeSpace(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        // Reported with processResultAndIgnoreError, like the free space step in
        // previewWillAppear.
        entity.command = 1009;
        mAmbaSdk.getStorageSpace(EnumSpace.FREE,
                new CommandRequestListener<AResParam>() {
                    @Override
                    public void onSuccess(AResParam resParam) {
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        long freeSpace = Long.parseLong(resParam.getParam());
                        cameraInfo.setCurrentTFSpace(freeSpace);
                    }

                    @Override
                    public void onFailure(AResParam aResParam) {
                        super.onFailure(aResParam);
                        entity.childCommand = 1009;
                        if (aResParam != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(aResParam.getRval());
                            // On failure the return code is stored in place of the free space.
                            cameraInfo.setCurrentTFSpace(aResParam.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }

                });
        operator.processResultAndIgnoreError(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 获取总空间
     */
    @Override
    public Dispatcher getTotalSpace(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        // Shares command 1009 with getFreeSpace, so the two can be told apart only by which method
        // was called.
        entity.command = 1009;
        mAmbaSdk.getStorageSpace(EnumSpace.TOTAL,
                new CommandRequestListener<AResParam>() {
                    @Override
                    public void onSuccess(AResParam resParam) {
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        long freeSpace = Long.parseLong(resParam.getParam());
                        cameraInfo.setTFTotalSpace(freeSpace);
                    }

                    @Override
                    public void onFailure(AResParam aResParam) {
                        super.onFailure(aResParam);
                        entity.childCommand = 1009;
                        if (aResParam != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(aResParam.getRval());
                            // On failure the return code is stored as the total space, mirroring
                            // getFreeSpace.
                            cameraInfo.setTFTotalSpace(aResParam.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }

                });
        operator.processResultAndIgnoreError(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 获取当前相机模式
     */
    @Override
    public Dispatcher getCurrentMode(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 1005;
        // Unlike startVF, every state except recording picks PIC or RECORD from the saved
        // preference instead of assuming photo mode.
        mAmbaSdk.getSetting(EnumSetting.APP_STATUS,
                new CommandRequestListener<AResSetting>() {
                    @Override
                    public void onSuccess(AResSetting setting) {
                        String status = setting.getParam();
                        switch (status) {
                            case "idle": //休眠中
                                // The idle branch supplies no failure handler, so a failed
                                // viewfinder reset leaves errorEnum unchanged and the mode unset.
                                mAmbaSdk.resetVf(new CommandRequestListener<AResBase>() {
                                    @Override
                                    public void onSuccess(AResBase setting) {
                                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                        // The preference read with argument 1 is compared with
                                        // PIC.ordinal(); a match restores photo mode, and any
                                        // other stored value restores RECORD.
                                        if (CameraInfoSharePrefrence.getInstance(mContext).getInt(1)
                                                == CameraInfo.CaptureMode.PIC.ordinal()) {
                                            cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.PIC);
                                        } else {
                                            cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.RECORD);
                                        }
                                    }

                                });
                                break;
                            case "record": //录像中，回到录像页面
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.RECORDING);
                                break;
                            case "vf":  //vf中
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                if (CameraInfoSharePrefrence.getInstance(mContext).getInt(1)
                                        == CameraInfo.CaptureMode.PIC.ordinal()) {
                                    cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.PIC);
                                } else {
                                    cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.RECORD);
                                }
                                break;
                            case "photo_mode": //拍照模式
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                if (CameraInfoSharePrefrence.getInstance(mContext).getInt(1)
                                        == CameraInfo.CaptureMode.PIC.ordinal()) {
                                    cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.PIC);
                                } else {
                                    cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.RECORD);
                                }
                                break;
                            case "capture": //拍照中
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                if (CameraInfoSharePrefrence.getInstance(mContext).getInt(1)
                                        == CameraInfo.CaptureMode.PIC.ordinal()) {
                                    cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.PIC);
                                } else {
                                    cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.RECORD);
                                }
                                break;
                            default:
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                                if (CameraInfoSharePrefrence.getInstance(mContext).getInt(1)
                                        == CameraInfo.CaptureMode.PIC.ordinal()) {
                                    cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.PIC);
                                } else {
                                    cameraInfo.setNowRecordMode(CameraInfo.CaptureMode.RECORD);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(AResSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 1005;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }
                });

        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 固件更新上传的目录
     */
    @Override
    public Dispatcher getFWUploadPath(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 1013;
        entity.childCommand = 1013;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 上传固件
     */
    @Override
    public Dispatcher updateFW(RequestOperator operator, final FwUpdateListener listener,
                               String uploadPath) throws DispatcherException {

        // Forwards the SDK's upload outcome and progress straight to the caller's listener; the
        // operator is never used, so completion is signalled only through that listener.
        mAmbaSdk.putFile(uploadPath, new FileSendListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailed() {
                listener.onFailure();
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }
        });

        return this;
    }

    /**
     * 系统重启
     */
    @Override
    public Dispatcher systemRestart(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3023;
        // A plain restart request; the same call follows the password change in modifyPassword.
        mAmbaSdk.systemRestart(new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase resBase) {
                super.onSuccess(resBase);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
            }

            @Override
            public void onFailure(AResBase resBase) {
                super.onFailure(resBase);
                entity.childCommand = 3023;
                if (resBase != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(resBase.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }

        });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 获取SD卡状态
     */
    @Override
    public Dispatcher getSDCardState(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 1011;
        entity.childCommand = 1011;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 设置日期水印
     */
    @Override
    public Dispatcher setDateWaterMark(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2001;
        // Sends the phone's current time as the camera clock, in the same pattern and with the
        // same 2001 code as the clock sync in previewWillAppear.
        final String format = "yyyy-MM-dd HH:mm:ss";
        String setTime = DateUtil.getTimeText(System.currentTimeMillis(), format);
        mAmbaSdk.setSetting(EnumSetting.CAMERA_CLOCK,
                setTime, new CommandRequestListener<AResSetSetting>() {
                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2001;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }

                });

        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 设置LED开关
     */
    @Override
    public Dispatcher setLEDSwitch(RequestOperator operator, boolean openOrClose) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2024;
        entity.childCommand = 2024;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    @Override
    public Dispatcher changeLight(RequestOperator operator, CameraInfo.CaptureMode mode) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3021;
        entity.childCommand = 3021;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    @Override
    public Dispatcher saveSetting(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2031;
        entity.childCommand = 2031;
        entity.errorEnum = DispatcherError.parserErrorToEnum(-1001);
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 获取AP频率
     */
    @Override
    public Dispatcher getAPChannel(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 1015;

        mAmbaSdk.getWifiSetting(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam aResParam) {
                super.onSuccess(aResParam);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                String setting = aResParam.getParam();

                // The reply is text with one KEY=VALUE pair per line; lines that do not split into
                // exactly two parts on '=', including values that contain '=', are skipped.
                String[] datas = setting.split("\n");
                for (String data : datas) {
                    String[] keyValue = data.split("=");
                    if (keyValue.length == 2) {
                        // Each pair is saved in CameraSettingState, so AP_CHANNEL can be looked up
                        // by key afterwards.
                        CameraSettingState.saveSetting(keyValue[0], keyValue[1]);
                    }
                }
                // The saved AP_CHANNEL text is parsed as an integer and converted to a band enum;
                // a non-numeric value makes Integer.valueOf throw.
                CameraInfo.getInstance().setWifiFreqEnum(WifiFreqEnum.toWifiFreqEnum(Integer.valueOf(CameraSettingState.getSetting("AP_CHANNEL"))));


            }

            @Override
            public void onFailure(AResParam aResParam) {
                super.onFailure(aResParam);
                entity.childCommand = 1015;

                if (aResParam != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(aResParam.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 设置AP频率
     */
    @Override
    public Dispatcher setAPchannel(RequestOperator operator, final WifiFreqEnum wifiFreqEnum) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2033;

        // The enum supplies its own SDK command value through commandOf(); the local band is
        // stored only after the camera accepts it.
        AmbaSdk.getInstance().setWifiChannel(wifiFreqEnum.commandOf(), new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase aResBase) {
                super.onSuccess(aResBase);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                CameraInfo.getInstance().setWifiFreqEnum(wifiFreqEnum);
            }

            @Override
            public void onFailure(AResBase aResBase) {
                super.onFailure(aResBase);
                entity.childCommand = 2033;

                if (aResBase != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(aResBase.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });


        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 直播
     */
    @Override
    public Dispatcher startPush(RequestOperator operator, String ssid, String pwd, String address) throws DispatcherException {
        final BaseEntity entity = new BaseEntity();
        entity.command = 3022;
        // Station SSID, password and streaming server address are sent with null listeners, so
        // their outcomes are never checked before the work mode is switched.
        mAmbaSdk.setWifiStaSsid(ssid, null);
        mAmbaSdk.setWifiStaPassword(pwd, null);
        mAmbaSdk.setRtmpServerAddr(address, null);
        // Switching the work mode to "live" is followed, on success, by a camera restart; SUCCESS
        // is set only when that restart succeeds.
        mAmbaSdk.setSetting(EnumSetting.WORK_MODE,
                "live", new CommandRequestListener<AResSetSetting>() {
                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        AmbaSdk.getInstance().systemRestart(new CommandRequestListener<AResBase>() {

                            @Override
                            public void onSuccess(AResBase aResBase) {
                                super.onSuccess(aResBase);
                                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                            }

                            // The restart listener overrides only onSuccess and onFinish, so a
                            // failed restart leaves errorEnum at its earlier value.
                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 3022;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }
                });

        operator.processResult(entity);
        operator.onComplete();
        // After reporting and completing, the base class startPush also runs and its return value
        // is handed back.
        return super.startPush(operator, ssid, pwd, address);
    }

    /**
     * 十分钟录制开关
     */
    @Override
    public Dispatcher setTenMinutesRecSwitch(RequestOperator operator, final boolean isOpen) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        // true is sent as "on" and false as "off".
        String value = getTenMinRecString(isOpen);
        entity.command = 2034;

        mAmbaSdk.setSetting(EnumSetting.TEN_MINUTES_RECORD, value,
                new CommandRequestListener<AResSetSetting>() {
                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        // The stored flag is the inverse of isOpen, so sending "on" stores false;
                        // this matches getTenMinRecSwitch, which reads "off" as true.
                        CameraInfo.getInstance().setTenMinRecSwitch(!isOpen);
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2034;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }
                });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    private String getTenMinRecString(boolean isOpen) {
        String value;
        if (isOpen) {
            value = "on";
        } else {
            value = "off";
        }
        return value;
    }

    /**
     * 切换wifi频道
     */
    @Override
    public Dispatcher setWifiChannel(RequestOperator operator, final CountryChannelEnum countryChannel) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 2035;

        // The country channel's own getValue supplies the camera string, the inverse of the digit
        // mapping in getCountryChannel.
        mAmbaSdk.setSetting(EnumSetting.NETCTRL_STR_DETU_WIFI_CHANNEL_COUNTRY, countryChannel.getValue(),
                new CommandRequestListener<AResSetSetting>() {
                    @Override
                    public void onSuccess(AResSetSetting setting) {
                        super.onSuccess(setting);
                        entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
                        CameraInfo.getInstance().setCountryChannelEnum(countryChannel);
                    }

                    @Override
                    public void onFailure(AResSetSetting setting) {
                        super.onFailure(setting);
                        entity.childCommand = 2035;
                        if (setting != null) {
                            entity.errorEnum = DispatcherError.parserErrorToEnum(setting.getRval());
                        } else {
                            entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                        }
                    }
                });

        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    /**
     * 检查固件更新
     */
    @Override
    public Dispatcher checkFirmwareUpdate(RequestOperator operator) throws DispatcherException {

        final BaseEntity entity = new BaseEntity();
        entity.command = 3024;
        // Only success or failure is recorded; no update details are stored in CameraInfo here.
        mAmbaSdk.checkFirmwareUpdate(new CommandRequestListener<AResBase>() {
            @Override
            public void onSuccess(AResBase aResBase) {
                super.onSuccess(aResBase);
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
            }

            @Override
            public void onFailure(AResBase aResBase) {
                super.onFailure(aResBase);
                entity.childCommand = 3024;
                if (aResBase != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(aResBase.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.processResult(entity);
        operator.onComplete();
        return this;
    }

    @Override
    public Dispatcher destroyWithoutCloseSocket() {
        // Passes false to stopSession, where destroy passes true, and unregisters the same event
        // listener; afterwards no camera events are translated.
        AmbaSdk.getInstance().stopSession(false);
        mAmbaSdk.unRegisterNotificationListener(notificationListener);
        return this;
    }

    @Override
    public Dispatcher destroy() {
        AmbaSdk.getInstance().stopSession(true);
        mAmbaSdk.unRegisterNotificationListener(notificationListener);
        return this;
    }

    @Override
    public Dispatcher closeStreamSocket() {
        // Only the SDK's stream socket is torn down; the session and notification listener stay
        // active.
        AmbaSdk.getInstance().destroyStreamSocket();
        return this;
    }

    @Override
    public Dispatcher openSession(RequestOperator operator) throws DispatcherException {


        final BaseEntity entity = new BaseEntity();
        entity.command = 3015;
        // The session result is reported with command 3015, and a failure sets childCommand to
        // 3015.
        AmbaSdk.getInstance().openSession(new CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam resParam) {
                super.onSuccess(resParam);
                LogUtil.i(TAG, "openSession success");
                entity.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
            }

            @Override
            public void onFailure(AResParam resParam) {
                LogUtil.i(TAG, "openSession fail");
                super.onFailure(resParam);
                entity.childCommand = 3015;
                if (resParam != null) {
                    entity.errorEnum = DispatcherError.parserErrorToEnum(resParam.getRval());
                } else {
                    entity.errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT;
                }
            }
        });
        operator.processResult(entity);
        operator.onComplete();
        return this;

    }
}

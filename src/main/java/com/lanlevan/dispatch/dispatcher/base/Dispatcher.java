/*
 * Declares the camera operations a concrete dispatcher must supply. Most take a RequestOperator,
 * whose processResult and onComplete deliver an item or end the request, and may throw
 * DispatcherException. Most also return the Dispatcher so calls can be chained. The base class
 * itself keeps only an initialisation flag and three capability flags, and gives default bodies to
 * buildConnection and startPush.
 */
package com.lanlevan.dispatch.dispatcher.base;

import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.FwUpdateListener;
import com.lanlevan.dispatch.dispatcher.NotificationListener;
import com.lanlevan.dispatch.dispatcher.RequestOperator;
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

public abstract class Dispatcher {

    /**
     * Left for subclasses; nothing in this class assigns or reads it.
     */
    protected CameraInfo cameraInfo;

    /**
     * Becomes true only in buildConnection; nothing here sets it back to false.
     */
    protected boolean isInit = false;

    /**
     * Starts false; its setter stores the given value as-is.
     */
    protected boolean isSupportCommandReturn = false;

    protected boolean isSupportParamReturn = false;

    /**
     * Starts true, unlike the two flags above, and stays so until setSupportCommandErrorReturn
     * changes it.
     */
    protected boolean isSupportCommandErrorReturn = true;

    /**
     * The value is stored without inversion: passing true makes isSupportCommandReturn true.
     */
    public void setNoSupportCommandReturn(boolean v) {
        this.isSupportCommandReturn = v;
    }

    /**
     * Same as above for isSupportParamReturn: true is stored as true.
     */
    public void setNoSupportParamReturn(boolean v) {
        this.isSupportParamReturn = v;
    }

    public void setSupportCommandErrorReturn(boolean v) {
        this.isSupportCommandErrorReturn = v;
    }

    /**
     * Takes no RequestOperator, so it returns directly instead of reporting through a request; the
     * returned Dispatcher allows chaining.
     */
    public abstract Dispatcher registerNotifyListener(NotificationListener listener);

    /**
     * A failure can be thrown as DispatcherException; thrown inside a RequestWorker, it becomes
     * that request's error event.
     */
    public abstract Dispatcher openSession(RequestOperator requestOperator) throws DispatcherException;

    /**
     * Marks the dispatcher initialised, then completes the request without emitting an item. A
     * RequestBuilder running this therefore calls its success callback with whatever it last
     * received, which is null if nothing was emitted, and then runs its finally action.
     */
    public void buildConnection(RequestOperator requestOperator) throws DispatcherException {
        isInit = true;
        requestOperator.onComplete();
    }

    /**
     * Like registerNotifyListener, this takes no operator and reports nothing through a request.
     */
    public abstract Dispatcher initSettingList();

    public abstract Dispatcher stopSession(RequestOperator requestOperator) throws DispatcherException;

    /**
     * destroy and destroyWithoutCloseSocket both return the Dispatcher without an operator, so
     * neither can signal a request's completion.
     */
    public abstract Dispatcher destroy();

    public abstract Dispatcher destroyWithoutCloseSocket();

    /**
     * captureMode selects the target mode; changeLight takes the same CaptureMode type.
     */
    public abstract Dispatcher changeMode(RequestOperator requestOperator, CameraInfo.CaptureMode captureMode) throws DispatcherException;

    public abstract Dispatcher changeLight(RequestOperator requestOperator, CameraInfo.CaptureMode captureMode) throws DispatcherException;

    public abstract Dispatcher getAPChannel(RequestOperator requestOperator) throws DispatcherException;

    /**
     * The channel is given as a WifiFreqEnum value rather than a raw number.
     */
    public abstract Dispatcher setAPchannel(RequestOperator requestOperator, WifiFreqEnum wifiFreqEnum) throws DispatcherException;

    /**
     * The password is passed as a plain String; this class does no length or null check.
     */
    public abstract Dispatcher modifyPassword(RequestOperator requestOperator, String password) throws DispatcherException;

    /**
     * Same for ssid: no check here.
     */
    public abstract Dispatcher modifySsid(RequestOperator requestOperator, String ssid) throws DispatcherException;

    public abstract Dispatcher deleteAllFiles(RequestOperator requestOperator) throws DispatcherException;

    /**
     * uri names the single file to delete; deleteAllFiles takes no file argument.
     */
    public abstract Dispatcher deleteOneFile(RequestOperator requestOperator, String uri) throws DispatcherException;

    public abstract Dispatcher showFileList(RequestOperator requestOperator) throws DispatcherException;

    /**
     * Returns a String directly, with no operator and no checked exception, so the caller gets the
     * result synchronously.
     */
    public abstract String getThumb(String path);

    public abstract Dispatcher formatSdcard(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher getSDCardState(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher getFreeSpace(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher getTotalSpace(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher getCurrentMode(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher previewWillAppear(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher openOrCloseLiveShow(RequestOperator requestOperator, boolean isOpen) throws DispatcherException;

    public abstract Dispatcher startVF(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher pushInpreview(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher closeStreamSocket();

    /**
     * The default body ignores all four arguments and never touches the operator. Unless a
     * subclass overrides it, a request running only this emits nothing and does not complete.
     */
    public Dispatcher startPush(RequestOperator requestOperator, String url, String userName, String passward) throws DispatcherException {
        return this;
    }

    public abstract Dispatcher stopVF(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher checkFirmwareUpdate(RequestOperator requestOperator) throws DispatcherException;

    /**
     * Takes a FwUpdateListener in addition to the operator, so it has a second channel besides the
     * request's events.
     */
    public abstract Dispatcher updateFW(RequestOperator requestOperator, FwUpdateListener listener, String firmpath) throws DispatcherException;

    public abstract Dispatcher takePhoto(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher getFWUploadPath(RequestOperator requestOperator) throws DispatcherException;

    ///////////////////////////////////////////视频录制////////////////////////////////////////////

    public abstract Dispatcher recordStartOrStop(RequestOperator requestOperator, boolean isRecord) throws DispatcherException;

    public abstract Dispatcher getNowRecordingTime(RequestOperator requestOperator) throws DispatcherException;


    ///////////////////////////////////////////获取并设置参数////////////////////////////////////////////

    public abstract Dispatcher getBattery(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher getMachineVersion(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher getCalibration(RequestOperator requestOperator) throws DispatcherException;

    /**
     * Enum-typed settings take their value from an enum rather than a raw number; the boolean
     * setters below take isOpen for both states.
     */
    public abstract Dispatcher setAutoPowerOff(RequestOperator requestOperator, PowerOffEnum powerOffEnum) throws DispatcherException;

    public abstract Dispatcher setBeep(RequestOperator requestOperator, boolean isOpen) throws DispatcherException;

    public abstract Dispatcher setLEDSwitch(RequestOperator requestOperator, boolean isOpen) throws DispatcherException;

    public abstract Dispatcher setMotionDetect(RequestOperator requestOperator, boolean isOpen) throws DispatcherException;

    public abstract Dispatcher setSensitityOfGravityInduction(RequestOperator requestOperator, GsensorEnum gsensorEnum) throws DispatcherException;

    public abstract Dispatcher setSplitRecTime(RequestOperator requestOperator, MovieCyclicRecEnum movieCyclicRecEnum) throws DispatcherException;

    public abstract Dispatcher setCyclicRecSwitch(RequestOperator requestOperator, boolean isOpen) throws DispatcherException;

    public abstract Dispatcher setTenMinutesRecSwitch(RequestOperator requestOperator, boolean isOpen) throws DispatcherException;

    public abstract Dispatcher setDateWaterMark(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher setMediaMic(RequestOperator requestOperator, boolean isOpen) throws DispatcherException;

    /**
     * The int arguments here and in setMediaMovieLiveViewBitrate, setPhotoButer and setTrafficMode
     * have no range check in this class.
     */
    public abstract Dispatcher setMediaMovieRecordBitrate(RequestOperator requestOperator, int currentVideoSize) throws DispatcherException;

    public abstract Dispatcher setMediaMovieLiveViewBitrate(RequestOperator requestOperator, int livebitrate) throws DispatcherException;

    public abstract Dispatcher setWDR(RequestOperator requestOperator, boolean isOpen) throws DispatcherException;

    public abstract Dispatcher setAntisShake(RequestOperator requestOperator, boolean isOpen) throws DispatcherException;

    public abstract Dispatcher setRecordSize(RequestOperator requestOperator, VideoResolutionEnum videoResolutionEnum) throws DispatcherException;

    public abstract Dispatcher setCaptureSize(RequestOperator requestOperator, PhotoResolutionEnum photoResolutionEnum) throws DispatcherException;

    public abstract Dispatcher setWifiChannel(RequestOperator requestOperator, CountryChannelEnum countryChannelEnum) throws DispatcherException;

    public abstract Dispatcher setSystemFreq(RequestOperator requestOperator, FrequencyEnum frequencyEnum) throws DispatcherException;

    /**
     * setPhotographicQuality and setVideoQuality share QualityEnum, so one constant set covers
     * both.
     */
    public abstract Dispatcher setPhotographicQuality(RequestOperator requestOperator, QualityEnum qualityEnum) throws DispatcherException;

    public abstract Dispatcher setVideoQuality(RequestOperator requestOperator, QualityEnum qualityEnum) throws DispatcherException;

    public abstract Dispatcher setEV(RequestOperator requestOperator, ExposureEnum exposureEnum) throws DispatcherException;

    public abstract Dispatcher setISO(RequestOperator requestOperator, IsoEnum isoEnum) throws DispatcherException;

    public abstract Dispatcher setTimelapseRec(RequestOperator requestOperator, TimelapseEnum timelapseEnum) throws DispatcherException;

    public abstract Dispatcher setWB(RequestOperator requestOperator, WBEnum wbEnum) throws DispatcherException;

    public abstract Dispatcher setHDR(RequestOperator requestOperator, boolean isOpen) throws DispatcherException;

    public abstract Dispatcher setPhotoButer(RequestOperator requestOperator, int num) throws DispatcherException;

    public abstract Dispatcher setTrafficMode(RequestOperator requestOperator, int num) throws DispatcherException;

    /**
     * systemReset, systemRestart and saveSetting take only the operator; any outcome reaches the
     * caller through it or as DispatcherException.
     */
    public abstract Dispatcher systemReset(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher systemRestart(RequestOperator requestOperator) throws DispatcherException;

    public abstract Dispatcher saveSetting(RequestOperator requestOperator) throws DispatcherException;

}

/*
 * Adapts the generic Dispatcher contract to a camera reached through a ThetaApi client. Each
 * implemented request builds a BaseEntity tagged with a numeric command and sets its errorEnum
 * from the API's return value. It then passes the entity to requestOperator.processResult and
 * calls onComplete. Most other operations only call onComplete. The machine id and the last
 * photo's file and thumbnail paths are written into the CameraInfo instance from
 * CameraInfo.getInstance(). buildConnection hands off to openSession on success, and
 * closeStreamSocket is where the ThetaApi session is stopped.
 */
package com.lanlevan.dispatch.dispatcher.theta;

import android.content.Context;
import android.text.TextUtils;

import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherError.ErrorEnum;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.FwUpdateListener;
import com.lanlevan.dispatch.dispatcher.NotificationListener;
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
import com.lanlevan.theta360.entity.DeviceInfo;
import com.lanlevan.theta360.network.OnRequestCallback;
import com.lanlevan.theta360.network.ThetaApi;
import com.lanlevan.theta360.network.api.ThetaAPiV1;

import java.io.FileDescriptor;

public class ThetaDispatcher extends Dispatcher {

    private static final String TAG = "ThetaDispatcher";


    private Context mContext;
    /**
     * The single ThetaAPiV1 client, created in the constructor, that every camera-facing method
     * here calls. openSession is the only call whose result is read through a callback; the others
     * return their result directly.
     */
    private ThetaApi thetaApi;

    /**
     * Binds the inherited cameraInfo field to CameraInfo.getInstance(), so the machine id and
     * photo paths set by the methods below land in that instance.
     */
    public ThetaDispatcher(Context context){
        mContext = context;
        cameraInfo = CameraInfo.getInstance();
        thetaApi = new ThetaAPiV1();
    }

    /**
     * 建立连接
     *
     * @param requestOperator 请求结果回调接口
     */
    @Override
    public void buildConnection(final RequestOperator requestOperator) throws DispatcherException {

        // On success this entity is never delivered: control passes to openSession, which reports
        // its own 3014 entity and calls onComplete. Either way the caller sees one processResult
        // and onComplete pair.
        final BaseEntity baseEntity = new BaseEntity();
        baseEntity.command = 1003;

        // getDeviceInfo returns its result directly, and a null return is reported as
        // READ_TIMEOUT.
        DeviceInfo deviceInfo = thetaApi.getDeviceInfo(null);
        if (deviceInfo != null){
            baseEntity.errorEnum = ErrorEnum.SUCCESS;
            // Here the machine id is the bare serial. getMachineVersion later overwrites it with a
            // two-letter model prefix for the two recognised model strings.
            cameraInfo.setMachineId(deviceInfo.getSerialNumber());
            openSession(requestOperator);
        }else {
            // On the failure path openSession is not attempted; the 1003 entity is reported and
            // the operator completes.
            baseEntity.errorEnum = ErrorEnum.READ_TIMEOUT;

            requestOperator.processResult(baseEntity);
            requestOperator.onComplete();
        }

    }

    @Override
    public Dispatcher openSession(RequestOperator requestOperator) throws DispatcherException {

        // Declared final so the anonymous callback can write into it. processResult runs as soon
        // as thetaApi.openSession returns, so the entity carries whichever errorEnum a callback
        // has set by then. If neither callback has run yet, errorEnum keeps its BaseEntity
        // default.
        final BaseEntity lBaseEntity = new BaseEntity();
        lBaseEntity.command = 3014;
        thetaApi.openSession(new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String result, String json) {
                LogUtil.i(TAG, "openSession().success");
                lBaseEntity.errorEnum = ErrorEnum.SUCCESS;
            }

            @Override
            public void onRequestError(String message) {
                // Only the error path sets childCommand, copying the 3014 command value; on
                // success childCommand keeps its default.
                lBaseEntity.childCommand = 3014;
                lBaseEntity.errorEnum = ErrorEnum.UNKNOW;
                LogUtil.i(TAG, "openSession().error");
            }
        });
        requestOperator.processResult(lBaseEntity);
        requestOperator.onComplete();

        // Request methods return this, so calls can be chained on the same dispatcher.
        return this;
    }

    @Override
    public Dispatcher getMachineVersion(RequestOperator requestOperator) throws DispatcherException {
        BaseEntity machineVersionBaseEntity = new BaseEntity();
        machineVersionBaseEntity.command = 1003;

        // Same device query as buildConnection, but here the machine id gets a model prefix: with
        // serial 123, the first model string gives "XS123" and the second gives "YJ123". Any other
        // model still reports SUCCESS and leaves the id unchanged. equals is called on the
        // constant, so a null model just falls through.
        DeviceInfo deviceInfo = thetaApi.getDeviceInfo(null);
        if (deviceInfo != null){
            machineVersionBaseEntity.errorEnum = ErrorEnum.SUCCESS;
            if ("RICOH THETA S".equals(deviceInfo.getModel())){
                cameraInfo.setMachineId("XS" + deviceInfo.getSerialNumber());
            }else if ("RICOH THETA SC".equals(deviceInfo.getModel())){
                cameraInfo.setMachineId("YJ" + deviceInfo.getSerialNumber());
            }
        }else {
            machineVersionBaseEntity.errorEnum = ErrorEnum.READ_TIMEOUT;
        }

        // Unlike buildConnection, this method reports its 1003 entity on both success and failure.
        requestOperator.processResult(machineVersionBaseEntity);
        requestOperator.onComplete();
        return this;
    }

    /**
     * No camera call and no processResult: the operator only gets onComplete, the same pattern the
     * other operator-taking stubs in this class follow.
     */
    @Override
    public Dispatcher pushInpreview(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher getCalibration(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher previewWillAppear(RequestOperator requestOperator) throws DispatcherException {

        // A FileDescriptorEntity is used instead of a plain BaseEntity, so the preview descriptor
        // can travel with the 3001 result.
        final FileDescriptorEntity fileDescriptorEntity = new FileDescriptorEntity();
        fileDescriptorEntity.command = 3001;

        FileDescriptor fileDescriptor = thetaApi.getLivePreviewFileDescriptor();
        // On a null descriptor, fileDescriptor stays null and errorEnum is SOCKET_CONNECT_FAILED,
        // so consumers must check errorEnum before using the descriptor.
        if (fileDescriptor != null){
            LogUtil.i(TAG, "getLivePreviewSocket().success");
            fileDescriptorEntity.errorEnum = ErrorEnum.SUCCESS;
            fileDescriptorEntity.fileDescriptor = fileDescriptor;
        }else{
            LogUtil.i(TAG, "getLivePreviewSocket().error");
            fileDescriptorEntity.errorEnum = ErrorEnum.SOCKET_CONNECT_FAILED;
        }

        requestOperator.processResult(fileDescriptorEntity);
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher changeMode(RequestOperator requestOperator, CameraInfo.CaptureMode captureMode) throws DispatcherException {

        // PLAYBACK sends no camera command, so the caller gets onComplete with no result entity.
        if (captureMode == CameraInfo.CaptureMode.PLAYBACK){
            requestOperator.onComplete();
            return this;
        }

        BaseEntity baseEntity = new BaseEntity();
        baseEntity.command = 3006;
        LogUtil.i(TAG, "changeMode :" + captureMode);
        // Only PIC issues a camera call, where a false return becomes SOCKET_CONNECT_FAILED. Any
        // other non-PLAYBACK mode still reports the 3006 entity, but this method never sets its
        // errorEnum.
        if (CameraInfo.CaptureMode.PIC == captureMode){
            boolean aBoolean = thetaApi.setImageCaptureMode(null);
            if (aBoolean){
                baseEntity.errorEnum = ErrorEnum.SUCCESS;
            }else{
                baseEntity.errorEnum = ErrorEnum.SOCKET_CONNECT_FAILED;
            }
        }

        requestOperator.processResult(baseEntity);
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher takePhoto(RequestOperator requestOperator) throws DispatcherException {
        BaseEntity baseEntity = new BaseEntity();

        baseEntity.command = 3004;
        // takePhoto returns a response string that the path helpers below parse. TextUtils.isEmpty
        // treats both null and "" as failure.
        String jsonString = thetaApi.takePhoto();

        if (!TextUtils.isEmpty(jsonString)){
            baseEntity.errorEnum = ErrorEnum.SUCCESS;
            // The thumbnail and the file path are both extracted from the same response string and
            // stored in CameraInfo for later readers.
            cameraInfo.setPhotoThumb(thetaApi.getThumbPath(jsonString));

            String filePath = thetaApi.getFilePath(jsonString);
            cameraInfo.setPhotoPath(filePath);
        }else{
            // Failure clears both paths, so CameraInfo does not keep an earlier photo's paths
            // after a failed capture.
            baseEntity.errorEnum = DispatcherError.ErrorEnum.COMMAND_SEND_ERROR;
            cameraInfo.setPhotoPath(null);
            cameraInfo.setPhotoThumb(null);
        }

        requestOperator.processResult(baseEntity);
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher openOrCloseLiveShow(RequestOperator requestOperator, boolean isOpen) throws DispatcherException {

        BaseEntity baseEntity = new BaseEntity();
        baseEntity.command = 3005;
        // SUCCESS is set before the call and the call's outcome is not read, so command 3005
        // reports success whenever openOrCloseLiveShow does not throw.
        baseEntity.errorEnum = ErrorEnum.SUCCESS;

        thetaApi.openOrCloseLiveShow(isOpen);

        requestOperator.processResult(baseEntity);
        requestOperator.onComplete();
        return this;
    }

    /**
     * Recording is not driven through ThetaApi here; the operator gets onComplete with no result
     * entity.
     */
    @Override
    public Dispatcher recordStartOrStop(RequestOperator requestOperator, boolean isStart) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher showFileList(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher deleteOneFile(RequestOperator requestOperator, String fileFullName) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setRecordSize(RequestOperator requestOperator, VideoResolutionEnum videoResolutionType) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setVideoQuality(RequestOperator requestOperator, QualityEnum qualityEnum) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }


    @Override
    public Dispatcher setHDR(RequestOperator requestOperator, boolean isOpen) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setWDR(RequestOperator requestOperator, boolean isOpen) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setWB(RequestOperator requestOperator, WBEnum wbEnum) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setMediaMic(RequestOperator requestOperator, boolean isOpen) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setCyclicRecSwitch(RequestOperator requestOperator, boolean isOpen) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setSplitRecTime(RequestOperator requestOperator, MovieCyclicRecEnum movieCyclicRecEnum) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setCaptureSize(RequestOperator requestOperator, PhotoResolutionEnum photoResolutionEnum) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setPhotographicQuality(RequestOperator requestOperator, QualityEnum qualityEnum) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setEV(RequestOperator requestOperator, ExposureEnum exposureEnum) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setISO(RequestOperator requestOperator, IsoEnum isoEnum) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setAntisShake(RequestOperator requestOperator, boolean isOpen) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setBeep(RequestOperator requestOperator, boolean isOpen) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setAutoPowerOff(RequestOperator requestOperator, PowerOffEnum powerOffEnum) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setSystemFreq(RequestOperator requestOperator, FrequencyEnum frequencyEnum) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    /**
     * No format command reaches the camera; the operator is told the request finished, with no
     * result to inspect.
     */
    @Override
    public Dispatcher formatSdcard(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher systemReset(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher modifySsid(RequestOperator requestOperator, String newSsid) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher modifyPassword(RequestOperator requestOperator, String newPassword) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setTimelapseRec(RequestOperator requestOperator, TimelapseEnum timelapseEnum) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setPhotoButer(RequestOperator requestOperator, int numbers) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setTrafficMode(RequestOperator requestOperator, int position) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher stopVF(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher startVF(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setMediaMovieRecordBitrate(RequestOperator requestOperator, int bitRateType) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setSensitityOfGravityInduction(RequestOperator requestOperator, GsensorEnum gsensorEnum) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setMotionDetect(RequestOperator requestOperator, boolean isOpen) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setMediaMovieLiveViewBitrate(RequestOperator requestOperator, int bitRateType) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher deleteAllFiles(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    /**
     * There is no operator to complete, so the method returns this straight away.
     */
    @Override
    public Dispatcher registerNotifyListener(NotificationListener messageListener) {
        return this;
    }

    @Override
    public Dispatcher getBattery(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher getNowRecordingTime(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher getFreeSpace(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher getTotalSpace(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher getCurrentMode(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher getFWUploadPath(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher updateFW(RequestOperator requestOperator, FwUpdateListener updateListener, String filePath) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher systemRestart(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher getSDCardState(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setDateWaterMark(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setLEDSwitch(RequestOperator requestOperator, boolean isOpen) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher changeLight(RequestOperator requestOperator, CameraInfo.CaptureMode captureMode) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher saveSetting(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    /**
     * Returns the empty string whatever fileName is; photo thumbnails come from
     * CameraInfo.setPhotoThumb in takePhoto instead.
     */
    @Override
    public String getThumb(String fileName) {
        return "";
    }

    @Override
    public Dispatcher getAPChannel(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setAPchannel(RequestOperator requestOperator, WifiFreqEnum freqEnum) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setTenMinutesRecSwitch(RequestOperator requestOperator, boolean isOpen) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher setWifiChannel(RequestOperator requestOperator, CountryChannelEnum type) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    /**
     * Builds no setting list and returns this directly; unlike the request methods, it has no
     * operator to complete.
     */
    @Override
    public Dispatcher initSettingList() {
        return this;
    }

    @Override
    public Dispatcher checkFirmwareUpdate(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    /**
     * Releases nothing. The ThetaApi session is stopped only in closeStreamSocket, so any teardown
     * that needs the camera session closed must go through that method.
     */
    @Override
    public Dispatcher destroy() {
        return this;
    }

    @Override
    public Dispatcher destroyWithoutCloseSocket() {
        return this;
    }

    /**
     * Only completes the operator; the ThetaApi stopSession call is made by closeStreamSocket, not
     * here.
     */
    @Override
    public Dispatcher stopSession(RequestOperator requestOperator) throws DispatcherException {
        requestOperator.onComplete();
        return this;
    }

    @Override
    public Dispatcher closeStreamSocket() {
        // The true flag and null argument are passed straight to ThetaApi.stopSession. No result
        // is reported, because this method takes no operator.
        thetaApi.stopSession(true, null);
        return this;
    }
}

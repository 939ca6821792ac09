/*
 * Routes commands to a model-specific Dispatcher, chosen by looking up which camera owns the Wi-Fi
 * network the phone is on, and exposes them through one shared instance. init stores the Context
 * and sets up folders. prepare then finds the camera for the current SSID, maps its device index
 * to a CameraTypeEnum and builds the matching Dispatcher. It switches the Wi-Fi network and, once
 * that network is available, submits a connection request whose outcome goes to an
 * OnPreparedListener. Most command methods wrap one Dispatcher call in a RequestWorker and return
 * a RequestBuilder, so mDispatcher is read only when that worker's subscribe runs. Teardown and
 * stream-socket closing are queued on one single-thread executor that this class creates, replaces
 * and shares.
 */
package com.lanlevan.dispatch.dispatcher;

import android.content.Context;
import android.os.Handler;

import com.lanlevan.dispatch.camera.CameraManager;
import com.lanlevan.dispatch.camera.ICamera;
import com.lanlevan.dispatch.dispatcher.base.Dispatcher;
import com.lanlevan.dispatch.dispatcher.entity.BaseEntity;
import com.lanlevan.dispatch.dispatcher.entity.CameraTypeEnum;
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
import com.lanlevan.dispatch.dispatcher.f4plus.F4PlusDispatcher;
import com.lanlevan.dispatch.dispatcher.theta.ThetaDispatcher;
import com.lanlevan.dispatch.dispatcher.twina.TwinaDispatcher;
import com.lanlevan.dispatch.libs.FileUtil;
import com.lanlevan.dispatch.network.NetControl;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Callers reach it through getInstance, so the camera, type, dispatcher and executor fields below
 * are shared by every caller, and each prepare call overwrites the first three.
 */
public class MainDispatcher {
    private final String TAG = MainDispatcher.class.getSimpleName();


    /**
     * volatile is what makes the double-checked locking in getInstance work: without it, a thread
     * could see a non-null reference to an instance whose construction it cannot yet see.
     */
    private static volatile MainDispatcher mMainDispatcher;

    /**
     * Set by each prepare; DispatchMachine_None when no camera matched the SSID or its device
     * index is not one getCameraType knows.
     */
    private CameraTypeEnum    mCameraType;         //当前相连的是什么设备
    /**
     * Static so that getDispatchContext can hand it out without an instance; init sets it, and
     * initDispatch passes it into the dispatcher constructors, so init has to come before prepare.
     */
    private static Context   mContext;
    /**
     * Camera matched from the current SSID during the last prepare, or null when none matched; the
     * XML config getters then return null.
     */
    private ICamera           mCamera;

    /**
     * A single-thread executor runs tasks one at a time in submission order, so teardown and
     * socket-close tasks never overlap each other.
     */
    private ExecutorService   mExecutorService;

    /**
     * 获取MainDispatcher实例
     * @return
     */
    public static MainDispatcher getInstance() {
        // The unlocked check skips synchronization on every call once the instance exists; the
        // second check inside the lock stops two threads that both saw null from each creating an
        // instance.
        if(mMainDispatcher == null){
            synchronized (MainDispatcher.class){
                if(mMainDispatcher == null)
                    mMainDispatcher = new MainDispatcher();
            }
        }
        return mMainDispatcher ;
    }

    /**
     * Chosen by initDispatch during prepare and null before that, or when the camera type has no
     * dispatcher; nearly every command below calls into whatever this holds at the moment its
     * worker runs.
     */
    private Dispatcher mDispatcher;




    /**
     * Returns the CameraInfo singleton, the same object that registerHandler, unregisterHandler
     * and setTouchShutter act on.
     */
    public CameraInfo getCameraInfo(){
        return CameraInfo.getInstance();
    }

    public ICamera getmCamera() {
        return mCamera;
    }

    /**
     * MainDispatcher初始化
     * @param context
     */
    public void init(Context context){
        // Saved before FileUtil.init so both the folder setup and the dispatchers built later in
        // prepare see the same Context.
        mContext = context;
        // 初始化文件夹路径
        FileUtil.init(mContext);
    }

    /**
     * 当前相机是否被配对
     * @return
     */
    public boolean isCameraConnected(){
        // Only checks the current SSID against known cameras; it changes none of mCamera,
        // mCameraType or mDispatcher, so true here does not mean prepare has run.
        return CameraManager.isCameraDeviceBySSID(NetControl.getInstance().getSSID()) != null ;
    }

    // 获取线程池
    public ExecutorService getThreadPool(){
        // A shut-down executor throws RejectedExecutionException on submit, so a pool that was
        // shut down is replaced here instead of being returned.
        if(mExecutorService == null || mExecutorService.isShutdown()){
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        return mExecutorService;
    }

    /**
     * shutdownNow interrupts the task that is running and drops queued ones, so work still pending
     * on the old pool never runs; a new executor is created whether or not an old one existed.
     */
    private void resetExecutorService(){
        if(mExecutorService != null && !mExecutorService.isShutdown() ){
            mExecutorService.shutdownNow();
        }
        mExecutorService  = Executors.newSingleThreadExecutor();

    }

    /**
     * 初始化
     * @return
     */
    public MainDispatcher prepare(final OnPreparedListener onPreparedListener){
        // 当前配对的是哪一种相机
        mCamera = CameraManager.isCameraDeviceBySSID(NetControl.getInstance().getSSID());

        // mCamera is null when the SSID matches no known camera; getCameraType then yields
        // DispatchMachine_None, initDispatch returns null and the else branch reports failure
        // without touching the network.
        mCameraType = getCameraType(mCamera);
        mDispatcher = initDispatch(mCameraType );
        if(mDispatcher != null) {
            // Makes sure a live executor exists before any later destroy or closeStreamSocket
            // submits to it; the returned pool is not needed here.
            getThreadPool();
            // The connection request is built only inside onAvailable, so buildConnection runs
            // after the network switch reports the Wi-Fi network as available; if that callback
            // never comes, neither listener method is called.
            NetControl.switchWifiNetwork(new NetControl.SwitchNetworkCallback() {
                @Override
                public void onAvailable() {
                    // A DispatcherException from buildConnection reaches doOnError and becomes
                    // onPrepareFailed, and a successful result becomes onPrepared; each callback
                    // checks the listener for null because callers may pass none.
                    RequestBuilder.build(new RequestWorker() {
                        @Override
                        public void subscribe(RequestOperator operator) throws DispatcherException {
                            mDispatcher.buildConnection(operator);
                        }
                    }).doOnError(new RequestBuilder.ErrorCallback() {
                        @Override
                        public void onError(DispatcherException t) {
                            if(onPreparedListener != null)
                                onPreparedListener.onPrepareFailed(t);
                        }
                    }).doOnSuccess(new Consumer<BaseEntity>() {
                        @Override
                        public void accept(@NonNull BaseEntity baseEntity) throws DispatcherException {
                            if(onPreparedListener != null)
                                onPreparedListener.onPrepared();
                        }
                    }).submit();
                }
            });
            // Runs right after the network switch is requested, not inside onAvailable, so the
            // settings list is built without waiting for the connection request.
            initSettingList();
        }else{
            // Reached when getCameraType gives a type that initDispatch has no dispatcher for, for
            // example device index 1, which maps to Sphere800 and breaks with null; the listener
            // receives an exception carrying DISPATCHER_NULL and the 3014 codes.
            if(onPreparedListener != null)
                onPreparedListener.onPrepareFailed(new DispatcherException(new BaseEntity(3014 , 3014 , DispatcherError.ErrorEnum.DISPATCHER_NULL ) ,"not camera"));
        }
        // Returns the singleton field rather than this, the same object when the caller got it
        // from getInstance.
        return getInstance();
    }

    /**
     * Returns null until init has run.
     */
    public static Context getDispatchContext(){
        return mContext ;
    }

    public CameraTypeEnum getmCameraType() {
        return mCameraType;
    }

    // 判断是相机的类型
    private CameraTypeEnum getCameraType(ICamera camera){
        // Example: a camera whose device index is 12 maps to F4Plus and 6 to TwinN, while an
        // unlisted index such as 3 gives DispatchMachine_None, the same as having no camera at
        // all.
        if(camera == null){
            return CameraTypeEnum.DispatchMachine_None;
        }else if(camera.getDeviceIndex() == 1){
            return CameraTypeEnum.DispatchMachine_Sphere800;
        }else if(camera.getDeviceIndex() == 5){
            return CameraTypeEnum.DispatchMachine_SphereS;
        }else if(camera.getDeviceIndex() == 8){
            return CameraTypeEnum.DispatchMachine_TwinA;
        }else if(camera.getDeviceIndex() == 6){
            return CameraTypeEnum.DispatchMachine_TwinN;
        }else if(camera.getDeviceIndex() == 2){
            return CameraTypeEnum.DispatchMachine_Thetas;
        }else if(camera.getDeviceIndex() == 10){
            return CameraTypeEnum.DispatchMachine_Outs;
        }else if(camera.getDeviceIndex() == 12){
            return CameraTypeEnum.DispatchMachine_F4Plus;
        }else{
            return CameraTypeEnum.DispatchMachine_None;
        }
    }

    /**
     * Only TwinA, Thetas and F4Plus get a dispatcher; Outs, SphereS, Sphere800 and TwinN break
     * with null, and None falls through the switch with null too. cte is never null here because
     * getCameraType always returns a constant, and a switch on a null enum would throw
     * NullPointerException.
     */
    private Dispatcher initDispatch(CameraTypeEnum cte){
        Dispatcher dispather = null;
        switch (cte){
            case DispatchMachine_Outs:
                break;
            case DispatchMachine_SphereS:
                break;
            case DispatchMachine_Sphere800:
                break;
            case DispatchMachine_TwinA:
                dispather = new TwinaDispatcher(mContext);
                break;
            case DispatchMachine_TwinN:
                break;
            case DispatchMachine_Thetas:
                dispather = new ThetaDispatcher(mContext);
                break;
            case DispatchMachine_F4Plus:
                dispather = new F4PlusDispatcher(mContext);
                break;
        }
        return dispather ;
    }





    // 根据当前拍照类型，拿出预览的配置文件
    public String getPreviewXmlConfigContent(CameraInfo.CaptureMode mode){
        // PIC uses the photo-mode preview config, while RECORD and RECORDING share the general
        // preview config; any other mode, or no matched camera, gives null.
        if(mCamera != null){
            if(mode == CameraInfo.CaptureMode.PIC){
                return mCamera.getPreviewXmlConfigContentPhotoMode();
            }else if(mode == CameraInfo.CaptureMode.RECORD || mode == CameraInfo.CaptureMode.RECORDING){
                return mCamera.getPreviewXmlConfigContent();
            }
        }
        return null ;
    }

    // 拿到当前模式下的播放图片的配置文件
    public String getPlayPhotoXmlConfigContent(String path){
        // Null when the last prepare matched no camera; otherwise the path is passed through to
        // the camera unchanged.
        if(mCamera != null){
            return mCamera.getPlayPhotoXmlConfigContent(path);
        }
        return null ;
    }

    public String getPlayVideoXmlConfigContent(String path){
        // Same rule as the photo variant: null without a matched camera, otherwise the camera's
        // video playback config for this path.
        if(mCamera != null){
            return mCamera.getPlayVideoXmlConfigContent(path);
        }
        return null ;
    }

    /**
     * 获取下载的路径
     * @return
     */
    public String getDownloadPath(){
        // The folder is chosen from the camera matched by the last prepare, so the result can
        // differ after prepare runs again on another network.
        return FileUtil.getCameraRootFolder(mCamera).getAbsolutePath();
    }

    /**
     * 获取转换文件的地址
     * @return
     */
    public String getConvertPath(){
        // Like getDownloadPath, this depends on mCamera from the last prepare, so it should be
        // called after prepare.
        return FileUtil.getTranscodePath(mCamera).getAbsolutePath() ;
    }



    /**
     * 注册Handler
     * @param handle
     * @return
     */
    public MainDispatcher registerHandler(Handler handle){
        // Chaining goes through the singleton field rather than this; the handler is kept in
        // CameraInfo, not in the dispatcher, so it is not affected by which dispatcher prepare
        // picks.
        CameraInfo.getInstance().registerHandler(handle);
        return mMainDispatcher;
    }

    /**
     * 反注册Handler
     * @param handler
     * @return
     */
    public MainDispatcher unregisterHandler(Handler handler){
        // Removes the handler from the same CameraInfo singleton that registerHandler added it to.
        getCameraInfo().unregisterHandler(handler);
        return mMainDispatcher;
    }

    /**
     * 注册通知类的服务
     * @param listener
     * @return
     */
    public MainDispatcher registerNotificationListener(NotificationListener listener){
        // Does nothing before prepare has created a dispatcher. Registration goes to the
        // dispatcher current at this moment, and a later prepare builds a different dispatcher
        // object.
        if(mDispatcher != null){
            mDispatcher.registerNotifyListener(listener);
        }
        return this;
    }

    /**
     * 拿到支持的设置选项
     * @return
     */
    private MainDispatcher initSettingList(){
        // Called only from prepare inside its non-null branch, so mDispatcher is set when this
        // runs.
        mDispatcher.initSettingList();
        return this ;
    }

    public <T extends BaseEntity> RequestBuilder<T> pushInpreview(){
        // Like every builder method below, the worker reads mDispatcher when subscribe runs, not
        // when the builder is made, so a prepare in between sends the command to the new
        // dispatcher; the field must be non-null by the time subscribe runs.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.pushInpreview(operator);
            }
        });
    }

    /**
     * 拿到标定的值
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> getCalibration(){
        // T is inferred from the caller's assignment; this method only forwards the operator to
        // the dispatcher, which produces the calibration result.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.getCalibration(operator);
            }
        });
    }

    /**
     * 辅助函数。一般在预览的时候执行
     */
    public <T extends BaseEntity> RequestBuilder<T> previewWillAppear(){
        // Forwards to the dispatcher's previewWillAppear hook; what it does per model lives in the
        // dispatcher.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.previewWillAppear(operator);
            }
        });
    }

    /**
     * 转换display 模式
     * @param mode
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> changeMode(final CameraInfo.CaptureMode mode){
        // mode is final so the anonymous worker can capture it; the value given here is the one
        // sent, even if the caller's variable changes later.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.changeMode(operator , mode);
            }
        });
    }

    /**
     * 重新开始一个session
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> startSession(){
        // Maps onto the dispatcher's openSession, the counterpart of stopSession below.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.openSession(operator);
            }
        });
    }

    /**
     * 停止当前的Session
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> stopSession(){
        // Pairs with startSession; both only forward the operator, so session state is kept by the
        // dispatcher, not by this class.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.stopSession(operator);
            }
        });
    }

    /**
     * 拍照
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> takePhoto(){
        // No capture mode check here; whether a photo can be taken in the current mode is left to
        // the dispatcher.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.takePhoto(operator);
            }
        });
    }

    /**
     * 开启或关闭视频拍摄
     */
    public <T extends BaseEntity> RequestBuilder<T> recordStartOrStop(final boolean isRecord){
        // The flag is captured when the builder is made and passed unchanged, so one method serves
        // both starting and stopping.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.recordStartOrStop(operator , isRecord);
            }
        });
    }

    /**
     * 显示文件列表
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> showFileList(){
        // The file list arrives through the operator given to the dispatcher, not through a return
        // value.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.showFileList(operator);
            }
        });
    }

    /**
     * 获取缩略图
     * @param path
     */
    public String getThumb(final String path){
        // Unlike the builder methods, this runs synchronously on the caller's thread and returns
        // the dispatcher's result directly; a null path returns null before mDispatcher is
        // touched.
        if(path == null){
            return null ;
        }
        return mDispatcher.getThumb(path);
    }

    /**
     * 删除一个文件
     * @param path
     */
    public <T extends BaseEntity> RequestBuilder<T> deleteOneFile(final String path){
        // The path is forwarded without a null check, unlike getThumb.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.deleteOneFile(operator , path);
            }
        });
    }

    /**
     * 设置视频分辨率
     * @param resolutionEnum
     */
    public <T extends BaseEntity> RequestBuilder<T> setRecordSize(final VideoResolutionEnum resolutionEnum){
        // The resolution constant is passed as is; which values a model accepts is up to its
        // dispatcher.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setRecordSize(operator , resolutionEnum);
            }
        });
    }

    /**
     * 设置视频质量
     * @param quality
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setVideoQuality(final QualityEnum quality){
        // Video and photo quality share QualityEnum but go to separate dispatcher methods,
        // setVideoQuality here and setPhotographicQuality below.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setVideoQuality(operator , quality);
            }
        });
    }

    /**
     * 设置高动态范围成像
     * @param HDR
     */
    public <T extends BaseEntity> RequestBuilder<T> setHDR(final boolean HDR){
        // The boolean is captured into the worker and sent when it runs.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setHDR(operator , HDR);
            }
        });
    }

    /**
     * 宽动态范围
     * @param WDR
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setWDR(final boolean WDR){
        // Same pattern as setHDR, sent to the dispatcher's setWDR.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setWDR(operator , WDR);
            }
        });
    }

    /**
     * 设置白平衡
     * @param wb
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setWB(final WBEnum wb){
        // The white balance constant is forwarded unchanged.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setWB(operator , wb);
            }
        });
    }

    /**
     * 关闭或打开麦克风
     * @param mic
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setMediaMic(final boolean mic){
        // The mic flag is captured into the worker and forwarded.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setMediaMic(operator , mic);
            }
        });
    }

    /**
     * 设置循环
     * @param isCyc
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setCyclicRecSwitch(final boolean isCyc){
        // Turns cyclic recording on or off; the interval is set separately through
        // setSplitRecTime.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setCyclicRecSwitch(operator , isCyc);
            }
        });
    }

    /**
     * 设置循环拍摄的间隔
     * @param movieCyclicRecEnum
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setSplitRecTime(final MovieCyclicRecEnum movieCyclicRecEnum){
        // The MovieCyclicRecEnum value goes to setSplitRecTime in the dispatcher.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setSplitRecTime(operator , movieCyclicRecEnum);
            }
        });
    }

    /**
     * 设置图片尺寸
     * @param photoResolutionEnum
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setCaptureSize(final PhotoResolutionEnum photoResolutionEnum){
        // Photo size is set through the dispatcher's setCaptureSize, separate from the video
        // setRecordSize.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setCaptureSize(operator , photoResolutionEnum);
            }
        });
    }

    /**
     * 设置照片质量
     * @param quality
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setPhotographicQuality(final QualityEnum quality){
        // Uses the same QualityEnum as setVideoQuality but targets photos.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setPhotographicQuality(operator,quality);
            }
        });
    }

    /**
     * 设置EV
     * @param exposureEnum
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setEV(final ExposureEnum exposureEnum){
        // The exposure constant is forwarded unchanged to setEV.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setEV(operator , exposureEnum);
            }
        });
    }


    /**
     * 设置iso
     * @param isoEnum
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setISO(final IsoEnum isoEnum){
        // The ISO constant is forwarded unchanged.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setISO(operator , isoEnum);
            }
        });
    }

    /**
     * 设置防抖
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setAntisShake(final boolean antisShake){
        // The flag keeps the dispatcher's antisShake spelling at both ends.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setAntisShake(operator , antisShake);
            }
        });
    }

    /**
     * 设置声音提示
     * @param beep
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setBeep(final boolean beep){
        // The beep flag is captured and forwarded.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setBeep(operator , beep);
            }
        });
    }

    /**
     * 设置自动休眠
     * @param powerOffEnum
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setAutoPowerOff(final PowerOffEnum powerOffEnum){
        // The delay comes from PowerOffEnum, so only its constants can be requested.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setAutoPowerOff(operator , powerOffEnum);
            }
        });
    }

    /**
     * 设置系统频率
     * @param freq
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setSystemFreq(final FrequencyEnum freq){
        // FrequencyEnum is forwarded to the dispatcher's setSystemFreq.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setSystemFreq(operator , freq);
            }
        });
    }

    /**
     * 格式化sdcard
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> formatSdcard(){
        // No confirmation step here; once the worker runs, the dispatcher's formatSdcard is called
        // directly.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.formatSdcard(operator);
            }
        });
    }

    /**
     * 系统重置
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> systemReset(){
        // Forwards to the dispatcher's systemReset, separate from systemRestart further below.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.systemReset(operator);
            }
        });
    }

    /**
     * 重置SSID
     * @param ssid
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> modifySsid(final String ssid){
        // The new SSID is passed through as given, with no length or null check here.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.modifySsid(operator , ssid);
            }
        });
    }

    /**
     * 修改密码
     * @param password
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> modifyPassword(final String password){
        // The password string is passed through as given.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.modifyPassword(operator , password);
            }
        });
    }

    /**
     * 开启或关闭直播
     * @param isOpen
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> openOrCloseLiveShow(final boolean isOpen){
        // One flag covers both opening and closing, captured at build time.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.openOrCloseLiveShow(operator , isOpen);
            }
        });
    }

    /**
     * 设置延迟摄像
     * @param timelapseEnum
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setTimelapseRec(final TimelapseEnum timelapseEnum){
        // The TimelapseEnum constant is forwarded unchanged.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setTimelapseRec(operator , timelapseEnum);
            }
        });
    }


    /**
     * 获取机器的版本
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> getMachineVersion(){
        // The version value arrives through the operator.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.getMachineVersion(operator);
            }
        });
    }

    /**
     * 设置拍照连拍
     * @param data
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setPhotoButer(final int data){
        // The int is passed through with no range check here, so valid values are defined by the
        // dispatcher.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setPhotoButer(operator , data);
            }
        });
    }

    /**
     * 设置接口播放的流量
     * @param data
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setTrafficMode(final int data){
        // Raw int forwarded without validation; its meaning is defined by each dispatcher.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setTrafficMode(operator , data);
            }
        });
    }

    /**
     * 停止预览
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> stopVF(){
        // Pairs with startVF below; both only forward the operator.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.stopVF(operator);
            }
        });
    }

    /**
     * 开启预览
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> startVF(){
        // Starts the view finder stream on the dispatcher side; nothing is tracked here.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.startVF(operator);
            }
        });
    }
    /**
     * 设置码率
     * @param data
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setMediaMovieRecordBitrate(final int data){
        // The bitrate int is forwarded unchecked, like setMediaMovieLiveViewBitrate.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setMediaMovieRecordBitrate(operator , data);
            }
        });
    }

    /**
     * 设置重力感应灵敏度
     * @param gsensorEnum
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setSensitityOfGravityInduction(final GsensorEnum gsensorEnum){
        // The dispatcher method keeps the Sensitity spelling; GsensorEnum limits the choices.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setSensitityOfGravityInduction(operator , gsensorEnum);
            }
        });
    }

    /**
     * 打开或关闭移动侦测
     * @param data
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setMotionDetect(final boolean data){
        // The motion detection flag is captured and forwarded.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setMotionDetect(operator , data);
            }
        });
    }

    /**
     * 设置直播的码率
     * @param data
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setMediaMovieLiveViewBitrate(final int data){
        // Live-view bitrate, separate from the recording bitrate set by
        // setMediaMovieRecordBitrate.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setMediaMovieLiveViewBitrate(operator , data);
            }
        });
    }


    /**
     * 删除所有文件
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> deleteAllFiles(){
        // Forwards straight to deleteAllFiles on the dispatcher.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.deleteAllFiles(operator);
            }
        });
    }

    /**
     * 获取电池电量
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> getBattery(){
        // Battery level arrives through the operator.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.getBattery(operator);
            }
        });
    }

    /**
     * 获取录制时间
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> getNowRecordingTime(){
        // Recording time arrives through the operator.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.getNowRecordingTime(operator);
            }
        });
    }

    /**
     * 获取剩余空间
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> getFreeSpace(){
        // Pairs with getTotalSpace; both forward only the operator.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.getFreeSpace(operator);
            }
        });
    }

    /**
     * 获取全部空间
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> getTotalSpace(){
        // Total capacity arrives through the operator, separate from the free-space query.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.getTotalSpace(operator);
            }
        });
    }

    /**
     * 获取当前模式
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> getCurrentMode(){
        // Asks the camera through the dispatcher rather than reading anything stored here.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.getCurrentMode(operator);
            }
        });
    }

    /**
     * 获取固件上传地址
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> getFWUploadPath(){
        // The upload path is obtained through the operator; updateFW takes a path separately.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.getFWUploadPath(operator);
            }
        });
    }

    /**
     * 更新固件
     * @param path
     */
    public <T extends BaseEntity> RequestBuilder<T> updateFW(final FwUpdateListener fwUpdateListener , final String path){

        // Both the listener and the path are captured into the worker and passed to updateFW, so
        // progress reporting is handled through the listener the dispatcher receives.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.updateFW(operator , fwUpdateListener , path);
            }
        });
    }

    /**
     * 系统重启
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> systemRestart(){
        // Forwards to the dispatcher's systemRestart, a different call from systemReset.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.systemRestart(operator);
            }
        });
    }

    /**
     * 获取SD卡状态
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> getSDCardState(){
        // SD card state arrives through the operator.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.getSDCardState(operator);
            }
        });
    }

    /**
     * 设置时间水印
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setDateWaterMark(){
        // Takes no argument, so any on or off choice is made inside the dispatcher.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setDateWaterMark(operator);
            }
        });
    }

    /**
     * 关闭或打开LED灯
     * @param isOpen
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setLEDSwitch(final boolean isOpen){
        // The LED flag is captured and forwarded.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setLEDSwitch(operator , isOpen);
            }
        });
    }

    /**
     * 更改灯
     * @param mode
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> changeLight(final CameraInfo.CaptureMode mode){
        // The capture mode is captured at build time and passed to changeLight.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.changeLight(operator , mode);
            }
        });
    }

    /**
     * 存储所有的设置
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> saveSetting(){
        // Asks the dispatcher to store the current settings; nothing is cached here.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.saveSetting(operator);
            }
        });
    }


    /**
     * 获取AP模式下的Chennel
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> getAPChannel(){
        // Reads the AP channel through the operator.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.getAPChannel(operator);
            }
        });
    }

    /**
     * 设置AP chenner
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setAPChannel(final WifiFreqEnum wifiFreqEnum){
        // Forwards to the dispatcher's setAPchannel, which has a lowercase c.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setAPchannel(operator , wifiFreqEnum);
            }
        });
    }


    /**
     * 代码设置触屏拍照
     * @param touchShutter
     * @return
     */
    public MainDispatcher setTouchShutter(boolean touchShutter){
        // Only stored in CameraInfo and not sent to the camera here; returns the singleton for
        // chaining.
        CameraInfo.getInstance().setTouchShutter(touchShutter);
        return mMainDispatcher ;
    }


    /**
     * 开始直播
     * @param ssid 该热点ssid
     * @param pwd  热点密码
     * @param pushAddress 直播地址
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> startPush(final String ssid , final String pwd,  final String pushAddress){
        // The ssid, password and push address are captured and passed on in that order, unchanged.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.startPush(operator , ssid , pwd , pushAddress);
            }
        });
    }

    /**
     * 设置10分钟录制
     * @param isOpen
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setTenMinRec(final boolean isOpen){
        // Maps to the dispatcher's setTenMinutesRecSwitch.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setTenMinutesRecSwitch(operator , isOpen);
            }
        });
    }

    /**
     * 设置Wifi Channel
     * @param wifiFreqEnum
     * @return
     */
    public <T extends BaseEntity> RequestBuilder<T> setWifiChannel(final CountryChannelEnum wifiFreqEnum){
        // Despite the parameter name, the value is a CountryChannelEnum, passed to setWifiChannel.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.setWifiChannel(operator , wifiFreqEnum);
            }
        });
    }

    /**
     * 检测 固件升级
     * */
    public <T extends BaseEntity> RequestBuilder<T> checkFirmwareUpdate(){
        // The result of the firmware check arrives through the operator.
        return RequestBuilder.build(new RequestWorker() {
            @Override
            public void subscribe(RequestOperator operator) throws DispatcherException {
                mDispatcher.checkFirmwareUpdate(operator);
            }
        });
    }
    /**
     * 销毁Dispatcher
     * @return
     */
    public MainDispatcher destoryWithoutCloseSocket(){
        // Resetting first drops queued pool work and gives a fresh executor, so the teardown task
        // submitted below does not wait behind earlier tasks.
        resetExecutorService();
        // The dispatcher is captured now, so the submitted task tears down this one even if
        // prepare replaces it before the task runs.
        final Dispatcher dispatcher = mDispatcher;
        if(dispatcher !=null)
            getThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    dispatcher.destroyWithoutCloseSocket();
                }
            });
        // Runs on the caller's thread right after the submit, so the network binding can be
        // cleared before the dispatcher teardown task has run.
        NetControl.clearNetworkBinding();
        return mMainDispatcher ;
    }


    /**
     * 销毁Dispatcher
     * @return
     */
    public MainDispatcher destroy(){
        // Same sequence as destoryWithoutCloseSocket, except that the task calls the dispatcher's
        // full destroy.
        resetExecutorService();
       // The local copy is what gets destroyed; the mDispatcher field itself is left pointing at
       // the same object afterwards.
       final Dispatcher dispatcher = mDispatcher;
       if(dispatcher !=null)
            getThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    dispatcher.destroy();
                }
            });
        // As in the other teardown method, this does not wait for the submitted task.
        NetControl.clearNetworkBinding();
        return mMainDispatcher ;
    }


    /**
     * 关闭视频流的Socket
     * @return
     */
    public MainDispatcher closeStreamSocket(){
        // No reset here, so the close task queues behind any work already on the pool. mDispatcher
        // is read when the task runs, not when it is submitted, so it acts on whichever dispatcher
        // is current then, and the null check covers the case where there is none.
        getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                if(mDispatcher != null){
                    mDispatcher.closeStreamSocket();
                }
            }
        });
        return mMainDispatcher;
    }



}

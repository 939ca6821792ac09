/*
 * Keeps one shared, in-memory record of a connected camera's state and settings, and passes every
 * change on to listeners. Callers get the shared object through getInstance, register Android
 * Handlers, and then call setters. Most setters do three things in order: store the value in a
 * field, post a Message to each registered non-null Handler with a numeric code in what and the
 * new value in obj, and write the value through CameraInfoSharePrefrence using that same number as
 * key. Enum settings are saved by ordinal, so reading them back depends on the order of the enum
 * constants. List setters only hold option lists for the array getters, and they send and save
 * nothing.
 */
package com.lanlevan.dispatch.dispatcher;

import android.os.Handler;
import android.os.Message;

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
import com.lanlevan.dispatch.dispatcher.entity.SdcardStateEnum;
import com.lanlevan.dispatch.dispatcher.entity.SplitTimeEnum;
import com.lanlevan.dispatch.dispatcher.entity.TimelapseEnum;
import com.lanlevan.dispatch.dispatcher.entity.VideoResolutionEnum;
import com.lanlevan.dispatch.dispatcher.entity.WBEnum;
import com.lanlevan.dispatch.dispatcher.entity.WifiFreqEnum;
import com.lanlevan.dispatch.libs.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The handler list is the only link to observers. A Handler that was never registered sees no
 * updates, and a registered one keeps getting them until unregisterHandler removes it. Each what
 * code here is used by exactly one setter. Where a setter also saves its value, the store key is
 * that same number. A new setting therefore needs a number that is unused both as a message code
 * and as a key; note that 44 is already taken as a key by the touch-shutter methods.
 */
public class CameraInfo {

    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance that another
     * thread wrote.
     */
    private static volatile CameraInfo mCameraInfo;

    /**
     * Observers are notified in registration order. Adding the same Handler twice makes it receive
     * each message twice. ArrayList.remove in unregisterHandler drops only the first matching
     * entry.
     */
    private List<Handler> handlerList = new ArrayList<>();

    /**
     * Returns the in-memory field only. A new instance created after clean starts at false until
     * the setter runs, even though the setter also saved the value under key 46.
     */
    public boolean isTenMinRecSwitch() {
        return isTenMinRecSwitch;
    }

    /**
     * Broadcasts with code 46 and saves under key 46 before assigning the field, so the field is
     * updated last. Receivers should take the new value from msg.obj rather than call this class's
     * getter.
     */
    public void setTenMinRecSwitch(boolean tenMinRecSwitch) {
        for (Handler handler : handlerList) {
            if (handler != null) {
                // obtainMessage takes a pooled Message that already targets this handler, so
                // sendMessage queues it for the handler's own thread instead of running the
                // handler code here.
                Message msg = handler.obtainMessage();
                msg.what = 46;
                // The boolean argument is autoboxed, so receivers must cast obj to Boolean.
                msg.obj = tenMinRecSwitch;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putBoolean(46, tenMinRecSwitch);
        isTenMinRecSwitch = tenMinRecSwitch;
    }

    /**
     * Modes are saved by ordinal in setNowRecordMode and rebuilt by index in getNowRecordMode.
     * Reordering or inserting constants changes which mode a stored number maps to: currently 0 is
     * PIC, 1 RECORD, 2 PLAYBACK, 3 RECORDING and 4 LIVING.
     */
    public enum CaptureMode{
        PIC, RECORD,PLAYBACK,RECORDING,LIVING
    }
    /**
     * Written by setNowRecordMode, but getNowRecordMode reads the stored number instead, so this
     * field reflects only the last set call on this instance.
     */
    private CaptureMode nowRecordMode = CaptureMode.PIC;
    /**
     * Starts false and changes only through setCycrec, which broadcasts code 42 and saves under
     * key 42.
     */
    private boolean isCycrec = false;

    private boolean isTenMinRecSwitch;

    private boolean isTouchShutter = false;

    /**
     * Double-checked locking. The first null test keeps the common path free of locks. The second
     * test, inside the lock, stops two threads that both saw null from each creating an instance.
     * The lock is the MainDispatcher class object, so any other code that synchronizes on that
     * class contends for the same lock.
     */
    public static CameraInfo getInstance(){
        if (mCameraInfo == null) {
            synchronized (MainDispatcher.class) {
                if (mCameraInfo == null) {
                    mCameraInfo = new CameraInfo();
                }
            }
        }
        return mCameraInfo;
    }

    /**
     * Drops the shared instance without taking the lock. The next getInstance builds a new object
     * with an empty handler list and default field values, so every Handler must register again.
     * Values already saved through CameraInfoSharePrefrence remain, and getters that read the
     * store, such as getNowRecordMode and isTouchShutter, still return them.
     */
    public static void clean() {
        mCameraInfo = null;
    }

    /**
     * Checks for neither null nor duplicates. A null entry is harmless because every broadcast
     * loop skips null handlers.
     */
    public void registerHandler(Handler handler) {
        handlerList.add(handler);
    }

    /**
     * A handler stays in the list, and keeps receiving posts, until it is removed here. The list
     * also holds a reference to it, which keeps it reachable for as long as this instance lives.
     */
    public void unregisterHandler(Handler handler) {
        handlerList.remove(handler);
    }

    /**
     * Reads the number stored under key 1 and maps it back through values(). When nothing is
     * stored, it defaults to PIC's ordinal, 0. For example, a stored 3 gives RECORDING. A stored
     * number outside 0 to 4 makes the array index throw ArrayIndexOutOfBoundsException.
     */
    public CaptureMode getNowRecordMode() {
        int mode = CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).getInt(1, CaptureMode.PIC.ordinal());
        LogUtil.i("devtag", "getNowRecordMode :" + mode);
        return CaptureMode.values()[mode];
    }

    /**
     * Sets the field, then posts code 1 with the enum itself as obj, then saves the ordinal under
     * key 1 so getNowRecordMode returns it later, even after clean. Pass a non-null mode: with
     * null, the broadcast goes out first carrying null, and the following ordinal() call throws
     * NullPointerException.
     */
    public void setNowRecordMode(CaptureMode nowRecordMode) {
        LogUtil.i("devtag", "setNowRecordMode :" + nowRecordMode);
        this.nowRecordMode = nowRecordMode;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = nowRecordMode;
                handler.sendMessage(msg);
            }
        }

        // Saved as an ordinal to match the index lookup in getNowRecordMode; for example, PLAYBACK
        // is stored as 2.
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(1, nowRecordMode.ordinal());
    }

    /**
     * Latest values reported for the camera. Each is written by its setter and read by its getter,
     * with no synchronization between threads.
     */
    private long totalTFSpace;
    private long currentTFSpace;
    private String calibration;
    private int freePicNum;
    private String photoPath;
    private String photoName;
    private String photoThumb;
    /**
     * Starts as an empty list, so getFileList returns a non-null list until setFileList is given
     * null. The setter keeps the caller's list object itself rather than a copy.
     */
    private List<FileListEntity> fileList = new ArrayList<>();
    private String firmwareVersion;
    private String firmwareBuildVersion;
    private long recordTime;
    private String firewareUploadPath;
    private String machineId;
    /**
     * Unlike most fields here, setCameraClock stores this without notifying handlers or saving it.
     */
    private String cameraClock;

    private boolean micSwitch;
    private boolean beepSwitch;
    private boolean antisShakeSwitch;
    private boolean loopRecSwitch;
    private FrequencyEnum freq;
    private boolean hdrSwitch;
    private boolean wdrSwitch;
    private ExposureEnum exposureEnum;
    private WBEnum wbEnum;
    private IsoEnum isoEnum;
    private PowerOffEnum poweroff;
    private MovieCyclicRecEnum cyclicRecEnum;
    private GsensorEnum gsensorEnum;
    private TimelapseEnum timelapseEnum;
    private boolean motionSwitch;
    private QualityEnum videoQuality;
    private QualityEnum photoQuality;
    private VideoResolutionEnum videoResolution;
    private PhotoResolutionEnum photoResolution;
    private VideoResolutionEnum vfResolution;
    private SplitTimeEnum splitTime;
    private int batteryValue;
    /**
     * Package-private, unlike its neighbours. Classes in this package can assign it directly,
     * which skips the broadcast and the save that setBattery performs.
     */
    BatteryStateEnum battery;
    private SdcardStateEnum sdcardState;
    /**
     * Option lists for the array getters below. Their setters only assign, so replacing a list
     * sends no message and saves nothing, and after clean each list is back to null.
     */
    private ArrayList<MenuConfig> settingList;
    private List<TimelapseEnum> timelapseList;
    private List<QualityEnum> videoQualityList;
    private List<VideoResolutionEnum> videoResolutionList;
    /**
     * Holds MovieCyclicRecEnum values, not SplitTimeEnum. getSplitTimeArray therefore lists
     * cyclic-record options, while setSplitTime takes a SplitTimeEnum.
     */
    private List<MovieCyclicRecEnum> splitTimeList;
    private List<PhotoResolutionEnum> photoResolutionList;
    private List<QualityEnum> photoQualityList;
    private List<ExposureEnum> evList;
    private List<IsoEnum> isoList;
    private List<WBEnum>  wbList;
    private List<PowerOffEnum> powerOffList;
    private List<FrequencyEnum> freqList;
    private List<WifiFreqEnum> wifiFreqList;
    private String ssid;
    private String password;
    private boolean isLEDSwitch;
    /**
     * The two bitrates are broadcast by their setters (codes 39 and 40) but never saved, so they
     * exist only in memory.
     */
    private int liveBitrate;
    private int videoBitrate;

    private WifiFreqEnum wifiFreqEnum;
    public CountryChannelEnum getCountryChannelEnum() {
        return countryChannelEnum;
    }

    /**
     * Code and key 47. The enum goes into obj, and its ordinal goes to the store. A null argument
     * is broadcast first, and then ordinal() throws NullPointerException, so the value is not
     * saved.
     */
    public void setCountryChannelEnum(CountryChannelEnum countryChannelEnum) {
        this.countryChannelEnum = countryChannelEnum;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 47;
                msg.obj = countryChannelEnum;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(47, countryChannelEnum.ordinal());
    }

    private CountryChannelEnum countryChannelEnum;

    public long getTotalTFSpace() {
        return totalTFSpace;
    }

    /**
     * Posts code 50 with this.totalTFSpace, which equals the argument at this point, autoboxed to
     * Long, so receivers cast obj to Long. The value is then saved as a long under key 50.
     */
    public void setTFTotalSpace(long totalTFSpace) {
        this.totalTFSpace = totalTFSpace;

        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 50;
                msg.obj = this.totalTFSpace;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putLong(50, this.totalTFSpace);
    }

    public long getCurrentTFSpace() {
        return currentTFSpace;
    }

    /**
     * Code and key 2. For example, setCurrentTFSpace(1024) posts obj as the Long 1024 and saves
     * 1024 under key 2.
     */
    public void setCurrentTFSpace(long currentTFSpace) {
        this.currentTFSpace = currentTFSpace;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = currentTFSpace;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putLong(2, currentTFSpace);
    }

    public String getCalibration() {
        return calibration;
    }

    /**
     * Code and key 3. The string is posted and saved as given, including null.
     */
    public void setCalibration(String calibration) {
        this.calibration = calibration;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = calibration;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putString(3, calibration);
    }

    public int getFreePicNum() {
        return freePicNum;
    }

    /**
     * Code and key 4. The int is autoboxed, so receivers cast obj to Integer.
     */
    public void setFreePicNum(int freePicNum) {
        this.freePicNum = freePicNum;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 4;
                msg.obj = freePicNum;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(4, freePicNum);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * Code and key 5, with the path string as obj.
     */
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 5;
                msg.obj = photoPath;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putString(5, photoPath);
    }

    /**
     * Event only: posts code 49 with the path but keeps no field and saves nothing. A handler
     * registered afterwards never learns of this path, and no getter returns it.
     */
    public void setDeleteFilePath(String deleteFilePath) {
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 49;
                msg.obj = deleteFilePath;
                handler.sendMessage(msg);
            }
        }
    }

    public String getPhotoName() {
        return photoName;
    }

    /**
     * Code and key 6, with the name as obj.
     */
    public void setPhotoName(String photoName) {
        this.photoName = photoName;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 6;
                msg.obj = photoName;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putString(6, photoName);
    }

    public String getPhotoThumb() {
        return photoThumb;
    }

    /**
     * Code and key 7, with the thumbnail string as obj.
     */
    public void setPhotoThumb(String photoThumb) {
        this.photoThumb = photoThumb;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 7;
                msg.obj = photoThumb;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putString(7, photoThumb);
    }

    /**
     * Returns the live list held here, so any changes a caller makes to it are seen by every other
     * reader, with no message sent.
     */
    public List<FileListEntity> getFileList() {
        return fileList;
    }

    /**
     * Posts code 8 with no obj, so receivers must call getFileList to get the entries. The list is
     * not saved, so a new instance after clean starts with an empty list again.
     */
    public void setFileList(List<FileListEntity> fileList) {
        this.fileList = fileList;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 8;
                handler.sendMessage(msg);
            }
        }
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Code and key 9.
     */
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 9;
                msg.obj = firmwareVersion;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putString(9, firmwareVersion);
    }

    public String getFirmwareBuildVersion() {
        return firmwareBuildVersion;
    }

    /**
     * Code and key 48, kept separate from firmwareVersion at 9, so each version string has its own
     * message.
     */
    public void setFirmwareBuildVersion(String firmwareBuildVersion) {
        this.firmwareBuildVersion = firmwareBuildVersion;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 48;
                msg.obj = firmwareBuildVersion;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putString(48, firmwareBuildVersion);
    }

    public BatteryStateEnum getBattery() {
        return battery;
    }

    /**
     * Code and key 10. The enum is posted, and its ordinal is saved. Package classes that assign
     * the battery field directly bypass both.
     */
    public void setBattery(BatteryStateEnum battery) {
        this.battery = battery;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = battery;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(10, battery.ordinal());
    }

    public BatteryEntity getBatteryEntity() {
        return batteryEntity;
    }

    /**
     * Posts code 45 with the entity as obj but does not save it, so it exists only in memory.
     */
    public void setBatteryEntity(BatteryEntity batteryEntity) {
        this.batteryEntity = batteryEntity;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 45;
                msg.obj = batteryEntity;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Declared between accessors, which Java allows; it is read only through getBatteryEntity.
     */
    private BatteryEntity batteryEntity;


    public long getRecordTime() {
        return recordTime;
    }

    /**
     * Code and key 11, posted as a Long and saved as a long.
     */
    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 11;
                msg.obj = recordTime;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putLong(11, recordTime);
    }

    public String getFirewareUploadPath() {
        return firewareUploadPath;
    }

    /**
     * Code and key 12, with the path string as obj.
     */
    public void setFirewareUploadPath(String firewareUploadPath) {
        this.firewareUploadPath = firewareUploadPath;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 12;
                msg.obj = firewareUploadPath;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putString(12, firewareUploadPath);
    }

    public SdcardStateEnum getSdcardState() {
        return sdcardState;
    }

    /**
     * Code and key 13. The enum is posted, and its ordinal is saved.
     */
    public void setSdcardState(SdcardStateEnum sdcardState) {
        this.sdcardState = sdcardState;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 13;
                msg.obj = sdcardState;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(13, sdcardState.ordinal());
    }

    public String getMachineId() {
        return machineId;
    }

    /**
     * Code and key 14.
     */
    public void setMachineId(String machineId) {
        this.machineId = machineId;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 14;
                msg.obj = machineId;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putString(14, machineId);
    }

    public VideoResolutionEnum getVideoResolution() {
        return videoResolution;
    }

    /**
     * Code and key 15. Saved by ordinal, so VideoResolutionEnum order affects what a stored number
     * means.
     */
    public void setVideoResolution(VideoResolutionEnum videoResolution) {
        this.videoResolution = videoResolution;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 15;
                msg.obj = videoResolution;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(15, videoResolution.ordinal());
    }

    public PhotoResolutionEnum getPhotoResolution() {
        return photoResolution;
    }

    /**
     * Code and key 16, saved by PhotoResolutionEnum ordinal.
     */
    public void setPhotoResolution(PhotoResolutionEnum photoResolution) {
        this.photoResolution = photoResolution;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 16;
                msg.obj = photoResolution;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(16, photoResolution.ordinal());
    }

    public VideoResolutionEnum getVfResolution() {
        return vfResolution;
    }

    /**
     * Code and key 17. Uses VideoResolutionEnum like videoResolution, but has its own field, code
     * and key, so the two resolutions change independently.
     */
    public void setVfResolution(VideoResolutionEnum vfResolution) {
        this.vfResolution = vfResolution;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 17;
                msg.obj = vfResolution;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(17, vfResolution.ordinal());
    }

    public String getCameraClock() {
        return cameraClock;
    }

    /**
     * Only assigns the field. No handler is told, and the value is lost when clean drops the
     * instance.
     */
    public void setCameraClock(String cameraClock) {
        this.cameraClock = cameraClock;
    }

    public boolean isMicSwitch() {
        return micSwitch;
    }

    /**
     * Code and key 18; obj is a Boolean.
     */
    public void setMicSwitch(boolean micSwitch) {
        this.micSwitch = micSwitch;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 18;
                msg.obj = micSwitch;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putBoolean(18, micSwitch);
    }

    public boolean isBeepSwitch() {
        return beepSwitch;
    }

    /**
     * Code and key 19.
     */
    public void setBeepSwitch(boolean beepSwitch) {
        this.beepSwitch = beepSwitch;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 19;
                msg.obj = beepSwitch;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putBoolean(19, beepSwitch);
    }

    public boolean isLoopRecSwitch() {
        return loopRecSwitch;
    }

    /**
     * Code and key 20.
     */
    public void setLoopRecSwitch(boolean loopRecSwitch) {
        this.loopRecSwitch = loopRecSwitch;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 20;
                msg.obj = loopRecSwitch;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putBoolean(20, loopRecSwitch);
    }

    public FrequencyEnum getFreq() {
        return freq;
    }

    /**
     * Code and key 21, saved as a FrequencyEnum ordinal.
     */
    public void setFreq(FrequencyEnum freq) {
        this.freq = freq;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 21;
                msg.obj = freq;
                handler.sendMessage(msg);
            }
        }


        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(21, freq.ordinal());
    }

    public int getBatteryValue() {
        return batteryValue;
    }

    /**
     * Code and key 22, posted as an Integer. This is separate from the battery state enum at code
     * 10, so both can change without affecting each other.
     */
    public void setBatteryValue(int batteryValue) {
        this.batteryValue = batteryValue;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 22;
                msg.obj = batteryValue;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(22, batteryValue);
    }

    public boolean isHdrSwitch() {
        return hdrSwitch;
    }

    /**
     * Code and key 23.
     */
    public void setHdrSwitch(boolean hdrSwitch) {
        this.hdrSwitch = hdrSwitch;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 23;
                msg.obj = hdrSwitch;
                handler.sendMessage(msg);
            }
        }


        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putBoolean(23, hdrSwitch);
    }

    public boolean isWdrSwitch() {
        return wdrSwitch;
    }

    /**
     * Code and key 24.
     */
    public void setWdrSwitch(boolean wdrSwitch) {
        this.wdrSwitch = wdrSwitch;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 24;
                msg.obj = wdrSwitch;
                handler.sendMessage(msg);
            }
        }


        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putBoolean(24, wdrSwitch);
    }

    public ExposureEnum getExposureEnum() {
        return exposureEnum;
    }

    /**
     * Code and key 25, saved as an ExposureEnum ordinal.
     */
    public void setExposureEnum(ExposureEnum exposureEnum) {
        this.exposureEnum = exposureEnum;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 25;
                msg.obj = exposureEnum;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(25, exposureEnum.ordinal());
    }

    public WBEnum getWbEnum() {
        return wbEnum;
    }

    /**
     * Code and key 26.
     */
    public void setWbEnum(WBEnum wbEnum) {
        this.wbEnum = wbEnum;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 26;
                msg.obj = wbEnum;
                handler.sendMessage(msg);
            }
        }


        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(26, wbEnum.ordinal());
    }

    public IsoEnum getIsoEnum() {
        return isoEnum;
    }

    /**
     * Code and key 27.
     */
    public void setIsoEnum(IsoEnum isoEnum) {
        this.isoEnum = isoEnum;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 27;
                msg.obj = isoEnum;
                handler.sendMessage(msg);
            }
        }


        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(27, isoEnum.ordinal());
    }

    public PowerOffEnum getPoweroff() {
        return poweroff;
    }

    /**
     * Code and key 28, saved as a PowerOffEnum ordinal.
     */
    public void setPoweroff(PowerOffEnum poweroff) {
        this.poweroff = poweroff;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 28;
                msg.obj = poweroff;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(28, poweroff.ordinal());
    }

    public MovieCyclicRecEnum getCyclicRecEnum() {
        return cyclicRecEnum;
    }

    /**
     * Code and key 29. This is distinct from the boolean set by setCycrec at 42, so the enum and
     * the switch are stored apart.
     */
    public void setCyclicRecEnum(MovieCyclicRecEnum cyclicRecEnum) {
        this.cyclicRecEnum = cyclicRecEnum;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 29;
                msg.obj = cyclicRecEnum;
                handler.sendMessage(msg);
            }
        }


        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(29, cyclicRecEnum.ordinal());
    }

    public boolean isCycrec() {
        return isCycrec;
    }

    /**
     * Code and key 42. Assigns the field first, so a getter called afterwards returns the new
     * value.
     */
    public void setCycrec(boolean cycrec) {
        isCycrec = cycrec;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 42;
                msg.obj = cycrec;
                handler.sendMessage(msg);
            }
        }


        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putBoolean(42, cycrec);
    }

    public GsensorEnum getGsensorEnum() {
        return gsensorEnum;
    }

    /**
     * Code and key 30.
     */
    public void setGsensorEnum(GsensorEnum gsensorEnum) {
        this.gsensorEnum = gsensorEnum;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 30;
                msg.obj = gsensorEnum;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(30, gsensorEnum.ordinal());
    }

    public TimelapseEnum getTimelapseEnum() {
        return timelapseEnum;
    }

    /**
     * Code and key 31, saved as a TimelapseEnum ordinal.
     */
    public void setTimelapseEnum(TimelapseEnum timelapseEnum) {
        this.timelapseEnum = timelapseEnum;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 31;
                msg.obj = timelapseEnum;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(31, timelapseEnum.ordinal());
    }

    public boolean isMotionSwitch() {
        return motionSwitch;
    }

    /**
     * Code and key 32.
     */
    public void setMotionSwitch(boolean motionSwitch) {
        this.motionSwitch = motionSwitch;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 32;
                msg.obj = motionSwitch;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putBoolean(32, motionSwitch);
    }

    public QualityEnum getVideoQuality() {
        return videoQuality;
    }

    /**
     * Code and key 33. Both qualities use QualityEnum, but video and photo have separate codes (33
     * and 34) and separate keys.
     */
    public void setVideoQuality(QualityEnum videoQuality) {
        this.videoQuality = videoQuality;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 33;
                msg.obj = videoQuality;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(33, videoQuality.ordinal());
    }

    public QualityEnum getPhotoQuality() {
        return photoQuality;
    }

    /**
     * Code and key 34.
     */
    public void setPhotoQuality(QualityEnum photoQuality) {
        this.photoQuality = photoQuality;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 34;
                msg.obj = photoQuality;
                handler.sendMessage(msg);
            }
        }

        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(34, photoQuality.ordinal());
    }

    public SplitTimeEnum getSplitTime() {
        return splitTime;
    }

    /**
     * Code and key 35, saved as a SplitTimeEnum ordinal.
     */
    public void setSplitTime(SplitTimeEnum splitTime) {
        this.splitTime = splitTime;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 35;
                msg.obj = splitTime;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(35, splitTime.ordinal());
    }

    public boolean isAntisShakeSwitch() {
        return antisShakeSwitch;
    }

    /**
     * Code and key 36.
     */
    public void setAntisShakeSwitch(boolean antisShakeSwitch) {
        this.antisShakeSwitch = antisShakeSwitch;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 36;
                msg.obj = antisShakeSwitch;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putBoolean(36, antisShakeSwitch);
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * Code and key 37, with the SSID string as obj.
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 37;
                msg.obj = ssid;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putString(37, ssid);
    }

    public String getPassword() {
        return password;
    }

    /**
     * Code and key 38, with the string as obj.
     */
    public void setPassword(String password) {
        this.password = password;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 38;
                msg.obj = password;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putString(38, password);
    }

    public int getLiveBitrate() {
        return liveBitrate;
    }

    /**
     * Posts code 39 as an Integer, with no save step.
     */
    public void setLiveBitrate(int liveBitrate) {
        this.liveBitrate = liveBitrate;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 39;
                msg.obj = liveBitrate;
                handler.sendMessage(msg);
            }
        }
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    /**
     * Posts code 40 as an Integer, with no save step.
     */
    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 40;
                msg.obj = videoBitrate;
                handler.sendMessage(msg);
            }
        }
    }

    public boolean isLEDSwitch() {
        return isLEDSwitch;
    }

    /**
     * Code and key 41. Assigns the field before broadcasting.
     */
    public void setLEDSwitch(boolean LEDSwitch) {
        isLEDSwitch = LEDSwitch;
        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 41;
                msg.obj = LEDSwitch;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putBoolean(41, LEDSwitch);
    }

    public ArrayList<MenuConfig> getSettingList() {
        return settingList;
    }

    /**
     * Stores the caller's list itself. Later edits to that list show up in getSettingListArray
     * without calling this again.
     */
    public void setSettingList(ArrayList<MenuConfig> settingList) {
        this.settingList = settingList;
    }

    /**
     * Builds a new String array from each entry's valueOf(), in list order. For a list of three
     * entries, the result has length 3, and index 0 comes from the first entry. A null or empty
     * list gives null rather than an empty array, so callers must check for null before using the
     * length.
     */
    public String[] getSettingListArray() {
        if (settingList == null || settingList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[settingList.size()];
            for (int i = 0; i < settingList.size(); i++) {
                srr[i] = settingList.get(i).valueOf();
            }
            return srr;
        }
    }

    public void setVideoQualityList(List<QualityEnum> videoQualityList) {
        this.videoQualityList = videoQualityList;
    }

    /**
     * Same conversion, over videoQualityList. Null is returned both when no list was set and when
     * the list is empty.
     */
    public String[] getVideoQualityArray() {
        if (videoQualityList == null || videoQualityList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[videoQualityList.size()];
            for (int i = 0; i < videoQualityList.size(); i++) {
                srr[i] = videoQualityList.get(i).valueOf();
            }
            return srr;
        }
    }
    public List<QualityEnum> getVideoQualityList() {
        return videoQualityList;
    }

    public List<VideoResolutionEnum> getVideoResolutionList() {
        return videoResolutionList;
    }

    /**
     * Returns MovieCyclicRecEnum values, matching the field's type.
     */
    public List<MovieCyclicRecEnum> getSplitTimeList() {
        return splitTimeList;
    }

    public List<PhotoResolutionEnum> getPhotoResolutionList() {
        return photoResolutionList;
    }

    public List<QualityEnum> getPhotoQualityList() {
        return photoQualityList;
    }

    public void setVideoResolutionList(List<VideoResolutionEnum> videoResolutionList) {
        this.videoResolutionList = videoResolutionList;
    }

    /**
     * Converts videoResolutionList the same way. For example, two entries give a two-element
     * array, and an empty list gives null.
     */
    public String[] getVideoResolutionArray() {
        if (videoResolutionList == null || videoResolutionList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[videoResolutionList.size()];
            for (int i = 0; i < videoResolutionList.size(); i++) {
                srr[i] = videoResolutionList.get(i).valueOf();
            }
            return srr;
        }
    }

    public List<TimelapseEnum> getTimelapseList() {
        return timelapseList;
    }

    public void setTimelapseList(List<TimelapseEnum> timelapseList) {
        this.timelapseList = timelapseList;
    }

    /**
     * Converts timelapseList in order, returning null when it is unset or empty.
     */
    public String[] getTimelapseArray() {
        if (timelapseList == null || timelapseList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[timelapseList.size()];
            for (int i = 0; i < timelapseList.size(); i++) {
                srr[i] = timelapseList.get(i).valueOf();
            }
            return srr;
        }
    }

    public void setSplitTimeList(List<MovieCyclicRecEnum> splitTimeList) {
        this.splitTimeList = splitTimeList;
    }

    /**
     * Builds the strings from the MovieCyclicRecEnum entries of splitTimeList, returning null when
     * it is unset or empty.
     */
    public String[] getSplitTimeArray() {
        if (splitTimeList == null || splitTimeList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[splitTimeList.size()];
            for (int i = 0; i < splitTimeList.size(); i++) {
                srr[i] = splitTimeList.get(i).valueOf();
            }
            return srr;
        }
    }

    public void setPhotoResolutionList(List<PhotoResolutionEnum> photoResolutionList) {
        this.photoResolutionList = photoResolutionList;
    }

    /**
     * Converts photoResolutionList entry by entry, returning null when it is unset or empty.
     */
    public String[] getPhotoResolutionArray() {
        if (photoResolutionList == null || photoResolutionList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[photoResolutionList.size()];
            for (int i = 0; i < photoResolutionList.size(); i++) {
                srr[i] = photoResolutionList.get(i).valueOf();
            }
            return srr;
        }
    }

    public void setPhotoQualityList(List<QualityEnum> photoQualityList) {
        this.photoQualityList = photoQualityList;
    }

    /**
     * Converts photoQualityList in order, returning null when it is unset or empty.
     */
    public String[] getPhotoQualityArray() {
        if (photoQualityList == null || photoQualityList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[photoQualityList.size()];
            for (int i = 0; i < photoQualityList.size(); i++) {
                srr[i] = photoQualityList.get(i).valueOf();
            }
            return srr;
        }
    }

    public List<ExposureEnum> getEvList() {
        return evList;
    }

    public void setEvList(List<ExposureEnum> evList) {
        this.evList = evList;
    }

    /**
     * Converts evList in order, returning null when it is unset or empty.
     */
    public String[] getEvArray() {
        if (evList == null || evList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[evList.size()];
            for (int i = 0; i < evList.size(); i++) {
                srr[i] = evList.get(i).valueOf();
            }
            return srr;
        }
    }

    public List<IsoEnum> getIsoList() {
        return isoList;
    }

    public void setIsoList(List<IsoEnum> isoList) {
        this.isoList = isoList;
    }

    /**
     * Converts isoList in order, returning null when it is unset or empty.
     */
    public String[] getIsoArray() {
        if (isoList == null || isoList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[isoList.size()];
            for (int i = 0; i < isoList.size(); i++) {
                srr[i] = isoList.get(i).valueOf();
            }
            return srr;
        }
    }

    public List<WBEnum> getWbList() {
        return wbList;
    }

    public void setWbList(List<WBEnum> wbList) {
        this.wbList = wbList;
    }

    /**
     * Converts wbList in order, returning null when it is unset or empty.
     */
    public String[] getWBArray() {
        if (wbList == null || wbList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[wbList.size()];
            for (int i = 0; i < wbList.size(); i++) {
                srr[i] = wbList.get(i).valueOf();
            }
            return srr;
        }
    }

    public List<PowerOffEnum> getPowerOffList() {
        return powerOffList;
    }

    public void setPowerOffList(List<PowerOffEnum> powerOffList) {
        this.powerOffList = powerOffList;
    }

    /**
     * Converts powerOffList in order, returning null when it is unset or empty.
     */
    public String[] getPowerOffArray() {
        if (powerOffList == null || powerOffList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[powerOffList.size()];
            for (int i = 0; i < powerOffList.size(); i++) {
                srr[i] = powerOffList.get(i).valueOf();
            }
            return srr;
        }
    }

    public void setFreqList(List<FrequencyEnum> freqList) {
        this.freqList = freqList;
    }

    public List<FrequencyEnum> getFreqList() {
        return freqList;
    }

    /**
     * Converts freqList in order, returning null when it is unset or empty.
     */
    public String[] getFreqArray() {
        if (freqList == null || freqList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[freqList.size()];
            for (int i = 0; i < freqList.size(); i++) {
                srr[i] = freqList.get(i).valueOf();
            }
            return srr;
        }
    }

    public WifiFreqEnum getWifiFreqEnum() {
        return wifiFreqEnum;
    }

    /**
     * Code and key 43. The enum is posted, and its ordinal is saved. A null argument is broadcast
     * before ordinal() throws.
     */
    public void setWifiFreqEnum(WifiFreqEnum wifiFreqEnum) {
        this.wifiFreqEnum = wifiFreqEnum;

        for (Handler handler : handlerList) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 43;
                msg.obj = wifiFreqEnum;
                handler.sendMessage(msg);
            }
        }
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putInt(43, wifiFreqEnum.ordinal());
    }

    public List<WifiFreqEnum> getWifiFreqList() {
        return wifiFreqList;
    }

    public void setWifiFreqList(List<WifiFreqEnum> wifiFreqList) {
        this.wifiFreqList = wifiFreqList;
    }

    /**
     * Converts wifiFreqList in order, returning null when it is unset or empty.
     */
    public String[] getWifiFreqArray() {
        if (wifiFreqList == null || wifiFreqList.size() == 0) {
            return null;
        } else {
            String[] srr = new String[wifiFreqList.size()];
            for (int i = 0; i < wifiFreqList.size(); i++) {
                srr[i] = wifiFreqList.get(i).valueOf();
            }
            return srr;
        }
    }

    /**
     * Reads the stored boolean under key 44 on every call instead of a field, so the value
     * survives clean. When nothing was stored, the result is whatever
     * CameraInfoSharePrefrence.getBoolean returns for a missing key.
     */
    public boolean isTouchShutter() {
        return CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).getBoolean(44);
    }

    /**
     * Only saves under key 44. No handler is notified, so observers must call isTouchShutter to
     * see the change.
     */
    public void setTouchShutter(boolean touchShutter) {
        CameraInfoSharePrefrence.getInstance(MainDispatcher.getDispatchContext()).putBoolean(44, touchShutter);
    }
}

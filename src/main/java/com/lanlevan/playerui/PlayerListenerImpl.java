/*
 * Connects a panorama renderer taken from a surface view to a WorkPlayerListener, registering
 * itself for the renderer's status, plugin and hotspot events and for the view's tap and
 * long-press events. Playback starts in startPlayWork, which builds a PanoPlayerUrl from inline
 * XML or a config URL (with an optional quality segment) and passes it with a shared option list
 * to playByXml. Status callbacks drive the rest: LOADING applies the calibration text and weight
 * paths gathered in onPanoPlayerConfigLoaded, LOADED builds the scene list for multi-scene works
 * and settles the view mode, and plugin state changes update the tracked video status and capture
 * the VideoPlugin that the pause, start, seek and refresh calls act on. Shared state includes the
 * option list, the current scene index and a pending seek position. Some notifications are posted
 * through a main-looper Handler, while others call the listener synchronously.
 */
package com.lanlevan.playerui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.lanlevan.android_panoplayer.IPanoPlayerHotpotListener;
import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.PanoPlayerUrl;
import com.lanlevan.android_panoplayer.data.ManagerData;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.data.panoramas.PanoramaData;
import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.lanlevan.getmaskandweight.FileReadandWrite;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.playerui.pano.WorkSceneInfo;
import com.player.panoplayer.GLGesture;
import com.player.panoplayer.IPanoPlayerListener;
import com.player.panoplayer.IPanoPluginListener;
import com.player.panoplayer.IScreenShotListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.enitity.EaseTypes;
import com.player.panoplayer.enitity.PanoDeviceId;
import com.player.panoplayer.enitity.PanoNodeView;
import com.player.panoplayer.enitity.PanoPlayerError;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoPlayerOptionType;
import com.player.panoplayer.enitity.PanoPlayerStatus;
import com.player.panoplayer.enitity.PanoPluginStatus;
import com.player.panoplayer.enitity.PanoResourceType;
import com.player.panoplayer.enitity.PanoViewMode;
import com.player.panoplayer.plugin.Plugin;
import com.player.panoplayer.plugin.VideoPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.StatisticsData;

/**
 * A single instance serves as the callback for five interfaces, and the constructor registers it
 * for each of them.
 */
public class PlayerListenerImpl implements IPanoPlayerListener, IPanoPlayerHotpotListener, IPanoPluginListener, GLGesture.ClickPanoViewListener, GLGesture.LongClickPanoViewListener {

    /**
     * setInitPlaySeekTo matches this key case-insensitively and rewrites the existing entry's
     * value instead of adding a second entry.
     */
    private static final String OPTION_SEEK_AT_START = "seek-at-start";
    private static final String TAG = "PlayerListenerImpl";
    /**
     * Marks that no seek is pending; seekTo and initViewMode reset mSeekTo to this value once a
     * seek has been passed to the plugin.
     */
    private static final int INVALID_SEEK_POSITION = -1;
    /**
     * While the index is -1, no scene of a multi-scene work is current. playWork resets it to -1,
     * and notifyWorkSceneInfosLoaded moves it to 0.
     */
    private static final int INVALID_WORKSCENE_INDEX = -1;

    /**
     * Holds the text read from the calibration file in onPanoPlayerConfigLoaded. It stays null
     * when the callback gives no existing file, and setCalibration then skips.
     */
    private String calibrationText;
    private WorkPlayerListener mListener;
    private PanoPlayerSurfaceView mPlayerSurfaceView;
    private PanoPlayerImpl mPlayer;
    private PlaySourceInfo mPlaySourceInfo;
    /**
     * Set on PREPARED or when a video finishes loading. Until then, every transport call made
     * through this field does nothing.
     */
    private VideoPlugin mVideoPlugin;
    private int mCurSceneIndexOfCollectionWork = INVALID_WORKSCENE_INDEX;
    /**
     * Scene list of a multi-scene work. It is cleared on each playWork and refilled only on a
     * LOADED event that finds it empty.
     */
    private List<WorkSceneInfo> mSceneInfoListOfCollectionWork = new ArrayList<>();
    /**
     * Keeps a seek position requested before the video plugin exists; initViewMode applies it
     * after a video loads.
     */
    private int mSeekTo = INVALID_SEEK_POSITION;
    /**
     * Starts as Stop, so the first togglePlayerState call reloads the work through recyclePlay.
     */
    private VideoPlayStatus mVideoPlayStatus = VideoPlayStatus.Stop;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread in the order they were
     * posted.
     */
    private Handler handlerMain;

    private PluginVideoOnStatisticsListener onStatisticsListener;

    /**
     * Desired view mode. initViewMode either enforces it on the loaded panorama or overwrites it
     * with the panorama's own mode, depending on shouleFixMode.
     */
    private PanoViewMode viewMode = PanoViewMode.FISHEYE;
    /**
     * Read by initViewMode on each LOADED event to choose between forcing viewMode and adopting
     * the loaded mode.
     */
    private boolean shouleFixMode = true;
    private boolean gyroEnable;


    /**
     * Error kinds sent to onPlayError. Within this class only InvalidData, OtherError and
     * WeighError are ever sent.
     */
    public enum PlayError {
        Success,
        InvalidData, OtherError, WeighError,
        LACK_CALIBRATION,// 缺失校准文件
        PLAY_MANAGER_DATA_IS_EMPTY,
        SETTING_DATA_IS_EMPTY,
        PANORAMALIST_IS_EMPTY,
        PLAY_URL_IS_EMPTY,
        IMAGE_LOAD_ERROR,

    }

    /**
     * Set in onPanoPluginStateChanged, where PREPARED maps to BufferEmpty; initViewMode sets
     * Playing directly once a video has loaded.
     */
    public enum VideoPlayStatus {
        Playing,
        Pause,
        Stop,
        Finish,
        BufferEmpty,// 缓冲区内容为空，播放卡顿了
    }

    /**
     * Loading, loaded, error, status and progress events arrive through the main-thread Handler.
     * Gyro changes, scene events and view-mode changes made through setViewMode are called
     * synchronously on the caller's thread.
     */
    public interface WorkPlayerListener {
        void onGyroStateChange(boolean enable);

        void onWorkSceneInfosLoaded(List<WorkSceneInfo> sceneInfos);

        // 播放器状态变更
        void onVideoPlayStatusChanged(VideoPlayStatus varStatus);

        // 播放器进度变更
        void onVideoPlayProgressChanged(int varMSecCur, int varMSecBuf, int varMSecTotal);

        void onBeginPlayScene(int sceneIndex, WorkSceneInfo sceneInfo, int sceneCount);

        void onViewModelChange(PanoViewMode mode);

        void onPlayLoading();

        void onPlayLoaded();

        void onPlayError(PlayError error);

        void onVideoQualityChanged(int curPlayQuality);

        void onPlaySurfaceViewClicked();
    }

    /**
     * Queried each time the player's config has loaded, so it must be set before the load it
     * should affect.
     */
    public interface CalibrationCreateCallback {
        String getCalibrationFilePath();//返回校正文件的路径

        String[] getWeightPaths();
    }

    private CalibrationCreateCallback calibrationCreateCallback;

    public void setCalibrationCreateCallback(CalibrationCreateCallback listener) {
        this.calibrationCreateCallback = listener;
    }

    //设置是否启用硬件加速
    private boolean hw_decoder = true;

    /**
     * Takes effect on the next playWork, which replaces any earlier hw_decoder option with this
     * value.
     */
    public void setHw_decoder(boolean isEnable) {
        this.hw_decoder = isEnable;
    }

    /**
     * Passed to every loadPano and playByXml call. The seek-at-start and hw_decoder entries are
     * each kept to a single entry by the methods that set them.
     */
    private List<PanoPlayerOption> options;

    /**
     * Appends without checking keys, so adding the same key twice hands both entries to the
     * player.
     */
    public void addOptionValue(PanoPlayerOption option) {
        options.add(option);
    }

    public void setPluginVideoOnStatisticsListener(PluginVideoOnStatisticsListener onStatisticsListener) {
        this.onStatisticsListener = onStatisticsListener;
    }

    /**
     * Uses the view's own Context.
     */
    public PlayerListenerImpl(PanoPlayerSurfaceView view, WorkPlayerListener listener) {
        this(view.getContext(), view, listener);
    }

    /**
     * Registers this object with the view's renderer and the view's click listeners, so events can
     * arrive as soon as construction ends. The context argument is not stored.
     */
    public PlayerListenerImpl(Context context, PanoPlayerSurfaceView surfaceView, WorkPlayerListener listener) {
        mListener = listener;
        mPlayerSurfaceView = surfaceView;
        options = new ArrayList<>();
        handlerMain = new Handler(Looper.getMainLooper());
        // release() closes this renderer and sets the field to null; after that, most methods
        // return early.
        mPlayer = mPlayerSurfaceView.getRender();
        mPlayer.setPanoPlayerListener(this);
        mPlayer.setPanoPluginListener(this);
        mPlayer.setHotpotListener(this);
        mPlayerSurfaceView.setOnClickPanoViewListener(this);
        mPlayerSurfaceView.setOnLongClickPanoViewListener(this);
    }

    /**
     * Read by initViewMode at the next LOADED event.
     */
    public void setFixMode(boolean isFixMode) {
        this.shouleFixMode = isFixMode;
    }

    public void setDefViewMode(PanoViewMode defaultViewmode) {
        this.viewMode = defaultViewmode;
    }

    /**
     * Returns null after release().
     */
    public PanoPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Stores the source and loads it; playWork discards the previous scene list and scene index.
     */
    public void startPlayWork(PlaySourceInfo info) {
        mPlaySourceInfo = info;
        playWork();
    }

    /**
     * Reloads the stored source from scratch; togglePlayerState uses it when the video is in the
     * Stop state.
     */
    private void recyclePlay() {
        playWork();
    }

    /**
     * Applies the flipped flag to the view even after release(), unlike setGyroEnable, which stops
     * at a null player.
     */
    public void toggleGyroEnable() {
        gyroEnable = !gyroEnable;
        mPlayerSurfaceView.setGyroEnable(gyroEnable);
        if (mListener != null) {
            mListener.onGyroStateChange(gyroEnable);
        }
    }

    /**
     * Maps the tracked status to one action. Playing or BufferEmpty pauses, Pause starts, Stop
     * reloads the whole work, and Finish moves to the next scene or replays the video.
     */
    public void togglePlayerState() {

        if (mVideoPlayStatus == null) {
            return;
        }

        switch (mVideoPlayStatus) {
            case Playing://正在播放
                pausePlayer();
                break;
            case BufferEmpty://缓冲
                pausePlayer();
                break;
            case Pause://暂停，
                startPlayer();
                break;
            case Stop://还未播放
                recyclePlay();
                break;
            case Finish://播放结束
                checkPlayNext();
                break;
            default:
                pausePlayer();
                break;
        }

    }

    /**
     * BufferEmpty counts as playing because it covers the prepared and stalled states, not a
     * pause.
     */
    public boolean playerIsPlaying() {
        return mVideoPlayStatus == VideoPlayStatus.Playing || mVideoPlayStatus == VideoPlayStatus.BufferEmpty;
    }

    public VideoPlayStatus getVideoPlayStatus() {
        return mVideoPlayStatus;
    }

    public PanoViewMode getViewMode() {
        return viewMode;
    }

    /**
     * Closes only the plugin and leaves the renderer open; the next PREPARED event or video load
     * picks up a plugin again.
     */
    public void releaseVideoPlugin() {
        if (mVideoPlugin != null) {
            mVideoPlugin.close();
            mVideoPlugin = null;
        }
    }

    /**
     * Closes the plugin before the renderer. Once mPlayer is null, a second call does nothing.
     */
    public void release() {

        if (mPlayer == null) {
            return;
        }

        if (mVideoPlugin != null) {
            mVideoPlugin.close();
            mVideoPlugin = null;
        }
        mPlayer.close();
        mPlayer = null;
    }

    /**
     * Pauses the GL view, hotspot music, background music and the video; resumeView reverses these
     * steps. Both methods return early after release().
     */
    public void pauseView() {
        if (mPlayer == null) {

            return;
        }
        mPlayerSurfaceView.onPause();
        mPlayer.onGLSurfaceViewPause();
        mPlayer.pauseAllHotMusic();
        mPlayer.pauseAllBackgroundMusic();
        mPlayer.onGLSurfaceViewPause();
        if (mVideoPlugin != null) {
            mVideoPlugin.pause();
        }
    }

    public void pausePlayer() {
        if (mVideoPlugin != null) {
            mVideoPlugin.pause();
        }
    }

    /**
     * Stores the start position as an option for the next load, then refreshes the plugin. With no
     * plugin, only the option changes.
     */
    public void rePlayer(int position) {
        setInitPlaySeekTo(position);
        if (mVideoPlugin != null) {
            mVideoPlugin.refresh();
        }
    }

    /**
     * Starts the video whatever its state, so a video the user paused before the view was paused
     * also resumes.
     */
    public void resumeView() {
        if (mPlayer == null) {

            return;
        }
        mPlayerSurfaceView.onResume();
        mPlayer.resumeAllHotMusic();
        mPlayer.resumeAllBackgroundMusic();
        if (mVideoPlugin != null) {
            mVideoPlugin.start();
        }
    }

    public void resumePlayer() {
        if (mVideoPlugin != null) {
            mVideoPlugin.start();
        }
    }

    public void startPlayer() {
        if (mVideoPlugin != null) {
            mVideoPlugin.start();
        }
    }

    /**
     * The flag is stored before the null check, so it is kept after release() even though the view
     * is not updated.
     */
    public void setGyroEnable(boolean enable) {
        gyroEnable = enable;
        if (mPlayer == null) {
            return;
        }
        mPlayerSurfaceView.setGyroEnable(gyroEnable);
        if (mListener != null) {
            mListener.onGyroStateChange(gyroEnable);
        }
    }

    public boolean getGyroEnable() {

        return gyroEnable;
    }

    /**
     * Refreshes the plugin; checkPlayNext uses this to loop a finished single video.
     */
    public void replay() {
        if (mVideoPlugin != null) {
            mVideoPlugin.refresh();
        }
    }

    public void setFov(float fov) {
        PanoPlayerImpl render = mPlayer;
    }

    /**
     * Does nothing when the index is already the current scene.
     */
    public void playSceneAtIndex(int index) {
        playSceneAtIndex(index, true);
    }

    /**
     * With checkCurrent false, checkPlayNext can reload the same scene, e.g. in a one-scene work
     * where (0 + 1) % 1 = 0. Out-of-range indexes return without effect, as do any indexes used
     * before the scene list exists. This method does not change mCurSceneIndexOfCollectionWork;
     * panoPlayOnEnter updates it by scene name.
     */
    private void playSceneAtIndex(int index, boolean checkCurrent) {

        if (checkCurrent && index == mCurSceneIndexOfCollectionWork) {
            return;
        }

        WorkSceneInfo sceneInfo = getWorkSceneInfoByIndex(index);
        if (sceneInfo == null) {
            return;
        }

        // Runs before the renderer null check, so the listener is notified even when no load
        // follows.
        notifyBeginPlayWorkSceneByCurSceneIndex();

        PanoPlayerImpl render = mPlayer;
        if (render == null) {
            return;
        }
        render.loadPano(sceneInfo.getName(), viewMode, options);
    }

    /**
     * Rewrites an existing seek-at-start option or appends one. For example, two calls with 5000
     * leave a single entry valued "5000". The constructor assigns options, so the append after the
     * loop has a list to add to.
     */
    public void setInitPlaySeekTo(int seekTo) {

        if (options != null) {
            for (PanoPlayerOption option : options) {
                if (option.key.equalsIgnoreCase(OPTION_SEEK_AT_START)) {
                    option.value = String.valueOf(seekTo);
                    return;
                }
            }
        }

        options.add(new PanoPlayerOption(PanoPlayerOptionType.OPT_CATEGORY_PLAYER, OPTION_SEEK_AT_START, seekTo));
    }

    /**
     * A repeated value is ignored. With a plugin, the seek is applied at once and the pending
     * value is cleared; otherwise the value waits in mSeekTo until initViewMode applies it after a
     * video loads.
     */
    public void seekTo(int seekTo) {

        if (seekTo == mSeekTo) {
            return;
        }

        mSeekTo = seekTo;

        if (mVideoPlugin != null && mSeekTo != INVALID_SEEK_POSITION) {
            mVideoPlugin.seekTo(seekTo);
            mSeekTo = INVALID_SEEK_POSITION;
        }
    }

    /**
     * For a multi-scene work, the answer is the current scene's video flag, and it is false until
     * the scene list and index are set. Other works use the source's picMode.
     */
    public boolean isCurrentPlayVideo() {

        if (isCollectionWork()) {
            WorkSceneInfo sceneInfo = getWorkSceneInfoByIndex(mCurSceneIndexOfCollectionWork);
            return sceneInfo != null && sceneInfo.isVideoScene();
        }

        // picMode 6: 视频作品
        return mPlaySourceInfo != null && mPlaySourceInfo.getPicMode() == 6;
    }

    /**
     * A null or empty folder is ignored; otherwise the current view mode and options are passed to
     * the renderer.
     */
    public void loadPano(String folder) {
        if (!TextUtils.isEmpty(folder)) {
            if (mPlayer == null) {
                return;
            }
            mPlayer.loadPano(folder, viewMode, options);
        }
    }

    /**
     * Forwards any tap on the rendered view without looking at the event.
     */
    @Override
    public void onClickPanoView(MotionEvent event) {
        //点击渲染视图时
        if (mListener != null) {
            mListener.onPlaySurfaceViewClicked();
        }
    }

    /**
     * -1 means no quality has been chosen yet, and playWork then takes the source's default
     * quality.
     */
    public int curPlayQuality = -1;

    /**
     * A changed quality reloads the whole work, so the new value can be appended to the config
     * URL.
     */
    public void changeVideoQuality(int quality) {
        if (curPlayQuality != quality) {
            curPlayQuality = quality;
            playWork();
        }
    }

    //普通截图(无水印)
    public void getScreenShot(IScreenShotListener listener) {
        mPlayer.getScreenShot(listener);
    }

    /**
     * 设置手势是否起作用
     *
     * @param enable true/false
     */
    public void setGestureEnable(boolean enable) {
        mPlayerSurfaceView.setGestureEnable(enable);
    }

    /**
     * Both setters send these two values together, so changing one keeps the other's last value.
     */
    private boolean autoPlay = false;
    private float playValue = 0;

    /**
     * Needs a player that has not been released, because the call goes straight to mPlayer.
     */
    public void setIsAutoPlay(boolean isAutoplay) {
        this.autoPlay = isAutoplay;
        mPlayer.setAutoRotate(autoPlay, playValue);
    }

    public void autoPlayValue(float playValue) {
        this.playValue = playValue;
        mPlayer.setAutoRotate(autoPlay, playValue);
    }

    /**
     * 设置到达切换点的等待时间
     *
     * @param pausetimes
     */
    public void setpausetimes(float pausetimes) {
        mPlayer.setPauseTime(pausetimes);
    }

    /**
     * Matches mode names case-insensitively, so "vr" gives the vertical VR mode. Unknown names and
     * null fall back to DEF.
     */
    private PanoViewMode getViewMode(String mode) {

        if ("default".equalsIgnoreCase(mode)) {

            return PanoViewMode.DEF;

        } else if ("fisheye".equalsIgnoreCase(mode)) {

            return PanoViewMode.FISHEYE;

        } else if ("vr".equalsIgnoreCase(mode)) {

            return PanoViewMode.VR_VERTICAL;

        } else if ("littleplanet".equalsIgnoreCase(mode)) {

            return PanoViewMode.LITTLEPLANET;

        }
        return PanoViewMode.DEF;
    }

    // 播放作品
    private void playWork() {
        // Without a source, the listener gets InvalidData at once. Otherwise the scene list and
        // index are reset before loading, so scenes from an earlier work are not reused.
        if (mPlaySourceInfo == null) {
            if (mListener != null) {
                mListener.onPlayError(PlayError.InvalidData);
            }
            return;
        }
        mSceneInfoListOfCollectionWork.clear();
        mCurSceneIndexOfCollectionWork = INVALID_WORKSCENE_INDEX;

        String xml_content = mPlaySourceInfo.getXmlContent();
        String xml_url = mPlaySourceInfo.getApp_config();
        PanoPlayerUrl url = null;

        // Inline XML takes priority over the config URL. With neither, url stays null and
        // InvalidData is reported below.
        if (!TextUtils.isEmpty(xml_content)) {
            url = new PanoPlayerUrl();
            url.setXmlContent(xml_content);
            LogUtil.i(TAG, "setXmlContent :" + xml_content);
        } else if (!TextUtils.isEmpty(xml_url)) {

            // The source's default quality is read only while no quality is set; later loads keep
            // the value set by changeVideoQuality.
            if (curPlayQuality == -1) {
                curPlayQuality = mPlaySourceInfo.getDefault_quality();
            }

            url = new PanoPlayerUrl();

            // For URLs on the one host checked, the quality becomes an extra path segment, e.g. a
            // URL ending "/work" with quality 2 ends "/work/2", and the quality callback fires.
            // Other URLs are used unchanged.
            if (curPlayQuality != -1) {
                //先判断是否是本站的视频
                if (xml_url.startsWith("http://www.pano-host.example")) {
                    LogUtil.i(TAG, "星景网链接,设置清晰度 :" + curPlayQuality);
                    xml_url = xml_url + "/" + curPlayQuality;
                    if (mListener != null) {
                        mListener.onVideoQualityChanged(curPlayQuality);
                    }
                } else {
                    LogUtil.i(TAG, "非星景网链接,不设置清晰度 !!!");
                }
            }

            url.setXmlUrl(xml_url);
            LogUtil.i(TAG, "setXmlUrl :" + xml_url);
        }

        // A released player also ends in InvalidData.
        if (url != null && mPlayer != null) {
            //设置是否启用硬件加速
            for (int i = options.size() - 1; i >= 0; i--) {
                if ("hw_decoder".equals(options.get(i).key)) {
                    options.remove(i);
                }
            }
            // The flag is passed as the string "true" or "false".
            PanoPlayerOption option = new PanoPlayerOption(PanoPlayerOptionType.OPT_CATEGORY_CODEC, "hw_decoder", Boolean.valueOf(hw_decoder).toString());
            options.add(option);
            mPlayer.playByXml(url, options);
        } else {
            if (mListener != null) {
                mListener.onPlayError(PlayError.InvalidData);
            }
        }

    }

    // 判断是否是Panorama Collection 作品
    public boolean isCollectionWork() {
        // picMode 7 turns on the scene-list and scene-index logic used across this class.
        if (mPlaySourceInfo == null) {
            return false;
        }

        // picMode 7: 多场景作品
        return mPlaySourceInfo.getPicMode() == 7;
    }

    // 播放下一个
    public boolean checkPlayNext() {
        // For multi-scene works the index wraps around: with 3 scenes and current index 2, (2 + 1)
        // % 3 = 0 loads the first scene. A single video replays. Any other work, or an empty scene
        // list, returns false.
        if (isCollectionWork()) {
            int count = getSceneInfoCountOfCollectionWork();
            if (count > 0) {
                playSceneAtIndex((mCurSceneIndexOfCollectionWork + 1) % count, false);
                return true;
            }
        } else {
            if (isCurrentPlayVideo()) {
                replay();
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the mode even when there is no player. VR modes turn the gyro on, while ORIGINAL and
     * FLAT turn it off; other modes leave it as it is. VR and ORIGINAL switch at once, and the
     * rest animate with a 2.0 duration and a circular ease. The listener is called directly, not
     * through the Handler.
     */
    public void setViewMode(PanoViewMode viewMode) {

        this.viewMode = viewMode;

        if (mPlayer == null) {
            return;
        }

        switch (viewMode) {
            case VR_VERTICAL:
                setGyroEnable(true);
                mPlayer.setViewMode(PanoViewMode.VR_VERTICAL);
                break;
            case VR_HORIZONTAL:
                setGyroEnable(true);
                mPlayer.setViewMode(PanoViewMode.VR_HORIZONTAL);
                break;
            case LITTLEPLANET:
                mPlayer.setAnimationViewMode(PanoViewMode.LITTLEPLANET, 2.0f, EaseTypes.CircEaseOuts);
                break;
            case SPHERE:
                mPlayer.setAnimationViewMode(PanoViewMode.SPHERE, 2.0f, EaseTypes.CircEaseOuts);
                break;
            case DEF:
                mPlayer.setAnimationViewMode(PanoViewMode.DEF, 2.0f, EaseTypes.CircEaseOuts);
                break;
            case ORIGINAL:
                setGyroEnable(false);
                mPlayer.setViewMode(PanoViewMode.ORIGINAL);
                break;
            case FLAT:
                setGyroEnable(false);
                mPlayer.setAnimationViewMode(PanoViewMode.FLAT, 2.0f, EaseTypes.CircEaseOuts);
                break;
            case FISHEYE:
                mPlayer.setAnimationViewMode(PanoViewMode.FISHEYE, 2.0f, EaseTypes.CircEaseOuts);
                break;
        }

        if (mListener != null) {
            mListener.onViewModelChange(viewMode);
        }
    }

    // 当前作品中场景总数
    private int getSceneInfoCountOfCollectionWork() {
        // The null guard returns 0, so index lookups then find nothing.
        return mSceneInfoListOfCollectionWork == null ? 0 : mSceneInfoListOfCollectionWork.size();
    }

    // 根据索引获取场景数据
    private WorkSceneInfo getWorkSceneInfoByIndex(int index) {
        // Returns null for -1 or for any index past the end.
        int count = getSceneInfoCountOfCollectionWork();
        if (index >= 0 && index < count) {
            return mSceneInfoListOfCollectionWork.get(index);
        }
        return null;
    }

    // 根据场景名称判断是第几个场景
    private int getWorkSceneIndexBySceneName(String sceneName) {
        // Searches by exact name. The -1 result equals INVALID_WORKSCENE_INDEX, which
        // panoPlayOnEnter compares against.
        int count = getSceneInfoCountOfCollectionWork();
        for (int i = 0; i < count; ++i) {
            if (mSceneInfoListOfCollectionWork.get(i).getName().equals(sceneName)) {
                return i;
            }
        }
        return -1;
    }

    /******************* IPanoPlayerListener 实现 Start ********************/
    @Override
    public void onPanoPlayerStatusChanged(PanoPlayerStatus status, String nodeKey) {
        // LOADING applies the calibration and weights before announcing loading, and ERROR turns
        // the node key into a play error.
        switch (status) {
            case LOADING:
                //在这里设置校正和Weight
                setCalibration();
                // Can report WeighError, and the loading notification is still sent afterwards.
                setWeightFiles();
                notifyPlayLoading();
                break;
            case LOADED:
                notifyPlayLoaded();
                // The scene list is built first, so isCurrentPlayVideo sees the current scene
                // index for collection works here.
                notifyWorkSceneInfosLoaded(mPlayer.getManagerData());
                // Relies on the scene list and index set on the line above.
                initViewMode();
                break;
            case ERROR:
                panoPlayOnError(nodeKey);
                break;
            default:
                break;
        }
    }

    /* 播放器配置文件 加载完成的回调
     * @param varConfigHash 配置文件的HashCode
     */
    @Override
    public void onPanoPlayerConfigLoaded(int varConfigHash) {

        //引擎加载配置时,校正数据
        if (calibrationCreateCallback != null) {
            // The file is read only when the path is non-empty and the file exists; otherwise
            // calibrationText keeps its earlier value.
            String cailPath = calibrationCreateCallback.getCalibrationFilePath();

            if (!TextUtils.isEmpty(cailPath)) {
                File cailFile = new File(cailPath);
                if (cailFile != null && cailFile.exists()) {

                    calibrationText = FileReadandWrite.readtxt(cailFile);

                }
            }
        }
        // Stores any non-null array without checking files; setWeightFiles checks them during
        // LOADING.
        if (calibrationCreateCallback != null && calibrationCreateCallback.getWeightPaths() != null) {
            weightFiles = calibrationCreateCallback.getWeightPaths();
        }

    }

    /**
     * Each plugin state updates mVideoPlayStatus, and PREPARED also captures the VideoPlugin so
     * transport calls start to work. ERROR reports OtherError and leaves the tracked status
     * unchanged.
     */
    @Override
    public void onPanoPluginStateChanged(PanoPluginStatus status, String message) {

        LogUtil.i(this, "onPanoPluginStateChanged:" + status);
        switch (status) {
            case PREPARED:
                pluginVideoOnInit();
                // PREPARED is reported as BufferEmpty, which togglePlayerState treats the same as
                // Playing.
                mVideoPlayStatus = VideoPlayStatus.BufferEmpty;
                notifyVideoPlayStatusChanged(mVideoPlayStatus);
                break;
            case PLAYING:
                mVideoPlayStatus = VideoPlayStatus.Playing;
                notifyVideoPlayStatusChanged(mVideoPlayStatus);
                break;
            case PAUSE:
                mVideoPlayStatus = VideoPlayStatus.Pause;
                notifyVideoPlayStatusChanged(mVideoPlayStatus);
                break;
            case STOP:
                mVideoPlayStatus = VideoPlayStatus.Stop;
                notifyVideoPlayStatusChanged(mVideoPlayStatus);
                break;
            case FINISH:
                mVideoPlayStatus = VideoPlayStatus.Finish;
                notifyVideoPlayStatusChanged(mVideoPlayStatus);
                break;
            case ERROR:
                notifyPlayError(PlayError.OtherError);
                break;
            default:
                break;
        }

    }

    /**
     * Progress is posted to the main thread, and the long values are narrowed to int by a plain
     * cast.
     */
    @Override
    public void onPanoPluginProgressChanged(final long curTime, final long bufTime, final long maxTime) {
        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoPlayProgressChanged((int) curTime, (int) bufTime, (int) maxTime);
            }
        });
    }

    /******************* IPanoPlayerListener 实现 End ********************/

    /******************* IPanoPlayerHotpotListener 实现 Start ********************/

    @Override
    public void PanoPlayOnTapBeforeHotPot(Hotspot hotspot) {
    }

    /**
     * Hotspot taps, both before and after, are received and ignored.
     */
    @Override
    public void PanoPlayOnTapAfterHotPot(Hotspot hotspot, String tagID) {
    }

    /******************* IPanoPlayerHotpotListener 实现 End ********************/

    /******************* GLGesture.LongClickPanoViewListener 实现 Start ********************/
    public void onLongClickPanoView(MotionEvent event) {
        //长按渲染视图时
    }

    /**
     * Captures the plugin only when it is a VideoPlugin; otherwise mVideoPlugin keeps its previous
     * value.
     */
    private void pluginVideoOnInit() {

        if (mPlayer == null) {
            return;
        }

        Plugin plugin = mPlayer.getPlugin();
        if (plugin != null && plugin instanceof VideoPlugin) {
            mVideoPlugin = (VideoPlugin) plugin;
        }
    }

    public interface PluginVideoOnStatisticsListener {
        void pluginVideoOnStatisticsChanged(StatisticsData data);
    }

    /**
     * Maps the entered panorama to a scene index by name. Unknown names and the current scene are
     * ignored, so the begin-scene callback fires only when the scene actually changes.
     */
    public void panoPlayOnEnter(PanoramaData panoramaData) {
        int index = getWorkSceneIndexBySceneName(panoramaData.name);
        if (index == INVALID_WORKSCENE_INDEX) {
            return;
        }

        if (index == mCurSceneIndexOfCollectionWork) {
            return;
        }

        mCurSceneIndexOfCollectionWork = index;

        notifyBeginPlayWorkSceneByCurSceneIndex();
    }

    private void panoPlayOnError(String nodeKey) {

        LogUtil.i(TAG, "PanoPlayOnError :" + nodeKey);

        // Every parsed value reaches the single default branch and is reported as InvalidData.
        PanoPlayerError panoPlayerError = PanoPlayerError.parseByString(nodeKey);
        switch (panoPlayerError) {
            default:
                notifyPlayError(PlayError.InvalidData);
                break;
        }
    }

    /**
     * For a loaded video, this captures the plugin, applies any pending seek once and sets the
     * status to Playing without a listener call. shouleFixMode then decides whether the stored
     * mode is forced onto the panorama or replaced by the panorama's own mode. The final mode is
     * posted to the listener.
     */
    private void initViewMode() {

        // 视频首次播放检查
        if (isCurrentPlayVideo()) {
            Plugin plugin = mPlayer.getPlugin();
            if (plugin instanceof VideoPlugin) {
                mVideoPlugin = (VideoPlugin) plugin;
                if (mSeekTo != INVALID_SEEK_POSITION) {
                    mVideoPlugin.seekTo(mSeekTo);
                    mSeekTo = INVALID_SEEK_POSITION;
                }
                mVideoPlayStatus = VideoPlayStatus.Playing;
            }
        }

        //如果是 shouleFixMode控制是否要固定成初始模式

        PanoramaData currentPanoramaData = mPlayer.currentPanoramaData;

        if (currentPanoramaData != null && currentPanoramaData.imageViewData != null) {

            PanoNodeView imageViewData = currentPanoramaData.imageViewData;

            if (imageViewData != null) {

                PanoViewMode currentViewMode = imageViewData.viewMode;

                if (shouleFixMode) {
                    // Comparing ordinals is the same as comparing these enum values; when they
                    // match, no mode switch or gyro change happens.
                    if (currentViewMode.ordinal() != viewMode.ordinal()) {
                        setViewMode(viewMode);//设置成默认的模式
                    }
                } else
                    viewMode = currentViewMode;//服务器下载的模式是怎么样的，就怎么样显示

            }

        }

        notifyViewModeChange(viewMode);
    }

    /**
     * Paths from the callback; setWeightFiles passes them to the player only if each one names an
     * existing file.
     */
    private String[] weightFiles;

    /**
     * Only the three listed device ids get the calibration text, and only when some text was read;
     * other devices are left as they are.
     */
    private void setCalibration() {
        PanoDeviceId deviceId = mPlayer.getCurrentPanoData().nodeImage.panoDeviceId;
        switch (deviceId) {
            case PanoDeviceId_SPHERE_DETU_TWINS:
            case PanoDeviceId_SPHERE_DETU_M1:
            case PanoDeviceId_SPHERE_DETU_F4:
                if (!TextUtils.isEmpty(calibrationText)) {
                    mPlayer.setCurrentImageDataCali(calibrationText);
                }
                break;
        }

    }

    /**
     * For the two listed devices, a null array reports WeighError. An empty path or a missing file
     * returns without applying or reporting anything. An empty array passes the loop and is
     * applied as it is.
     */
    private void setWeightFiles() {

        PanoDeviceId deviceId = mPlayer.getCurrentPanoData().nodeImage.panoDeviceId;

        switch (deviceId) {
            case PanoDeviceId_SPHERE_DETU_M1:
            case PanoDeviceId_SPHERE_DETU_F4:
                if (weightFiles == null) {
                    notifyPlayError(PlayError.WeighError);
                    return;
                } else {
                    boolean exists = true;
                    for (String weightFile : weightFiles) {
                        if (TextUtils.isEmpty(weightFile)) {
                            exists = false;
                            break;
                        } else {
                            File file = new File(weightFile);
                            if (file == null || !file.exists()) {
                                exists = false;
                                break;
                            }
                        }
                    }
                    if (!exists) {//缺失Weight文件
                        return;
                    }
                }
                mPlayer.setWeight(weightFiles);
                break;
        }
    }

    /**
     * Posting runs the listener on the main thread after the current player callback has returned.
     */
    private void notifyPlayLoading() {

        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayLoading();
                }
            }
        });
    }

    private void notifyPlayLoaded() {

        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayLoaded();
                }
            }
        });
    }

    private void notifyViewModeChange(final PanoViewMode mode) {
        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onViewModelChange(mode);
                }
            }
        });
    }

    /**
     * Runs only for multi-scene works with an empty list and non-null data, so the list is built
     * once per playWork. Each scene's video flag compares its resource type value with VIDEO's
     * ordinal. If no scene is current yet, the first scene becomes current and its begin callback
     * fires. These listener calls are synchronous.
     */
    private void notifyWorkSceneInfosLoaded(ManagerData data) {

        if (!isCollectionWork() || mSceneInfoListOfCollectionWork.size() != 0 || data == null) {
            return;
        }

        List<WorkSceneInfo> sceneInfos = new ArrayList<>();

        for (PanoramaData panoramaData : data.scenes.panoramalist) {
            WorkSceneInfo sceneInfo = new WorkSceneInfo(
                    panoramaData.name,
                    panoramaData.thumbUrl,
                    panoramaData.title,
                    panoramaData.image.getPanoResourceTypeValue() == PanoResourceType.VIDEO.ordinal()
            );

            sceneInfos.add(sceneInfo);
        }

        mSceneInfoListOfCollectionWork = sceneInfos;

        if (mListener != null) {
            mListener.onWorkSceneInfosLoaded(sceneInfos);
        }

        if (mCurSceneIndexOfCollectionWork == INVALID_WORKSCENE_INDEX && sceneInfos.size() > 0) {
            mCurSceneIndexOfCollectionWork = 0;
            notifyBeginPlayWorkSceneByCurSceneIndex();
        }
    }

    /**
     * Callers reach this only with a non-empty list, where the index has already moved off -1; get
     * would throw for -1.
     */
    private void notifyBeginPlayWorkSceneByCurSceneIndex() {

        if (mListener != null) {
            mListener.onBeginPlayScene(mCurSceneIndexOfCollectionWork,
                    mSceneInfoListOfCollectionWork.get(mCurSceneIndexOfCollectionWork),
                    mSceneInfoListOfCollectionWork.size());
        }
    }

    private void notifyPlayError(final PlayError error) {
        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPlayError(error);
            }
        });
    }

    /**
     * Because the status is posted, a listener that reads getVideoPlayStatus inside the callback
     * may see a later state than the one it was passed.
     */
    private void notifyVideoPlayStatusChanged(final VideoPlayStatus varStatus) {

        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoPlayStatusChanged(varStatus);
            }
        });
    }
}

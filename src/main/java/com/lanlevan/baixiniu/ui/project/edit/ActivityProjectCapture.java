/*
 * Drives a room-by-room panorama capture screen. A horizontal room list, ending with an entry that
 * opens the add-room dialog, chooses which room the player shows. The player switches between a
 * live camera preview, playback of the room's stored panorama, a downward view for tapping points,
 * and a 3D model built from those points. Taking a photo runs a chain of callbacks: the dispatcher
 * takes the shot, onCaptureSuccess downloads it, onDownloadFinish starts a two-fisheye conversion,
 * and onVideoStitchStateChanged stores the result on the selected room and plays it. All paths
 * share the playerMode and indexChecked fields, and changePlayerUiModule must run after playerMode
 * changes so the buttons match it.
 */
package com.lanlevan.baixiniu.ui.project.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.JsonReader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.net.project.SignType;
import com.lanlevan.baixiniu.ui.project.house.House;
import com.lanlevan.baixiniu.ui.project.house.Room;
import com.lanlevan.baixiniu.ui.project.house.RoomOBJ;
import com.lanlevan.baixiniu.ui.project.house.RoomType;
import com.lanlevan.baixiniu.ui.project.house.db.HouseNativeManager;
import com.lanlevan.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.lanlevan.baixiniu.util.NetworkUtils;
import com.lanlevan.dispatch.camera.ICamera;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.dispatcher.OnPreparedListener;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.dispatcher.entity.BaseEntity;
import com.lanlevan.getmaskandweight.FileReadandWrite;
import com.lanlevan.getmaskandweight.GetWeightAndMaskHelper;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.AdapterItemLongClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.module.ui.divider.VerticalDividerItemDecoration;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.pano3d.Pano3D;
import com.lanlevan.playerui.PlayerListenerImpl;
import com.lanlevan.playerui.pano.WorkSceneInfo;
import com.lanlevan.remux.DeviceId;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.RetCode;
import com.player.panoplayer.GLGesture;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoPlayerOptionType;
import com.player.panoplayer.enitity.PanoViewMode;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own listener for player callbacks, calibration lookup, view clicks, list clicks and
 * long clicks, photo download completion, photo conversion results and taps on the panorama, so
 * each of those events arrives as a method on this activity.
 */
public class ActivityProjectCapture extends ActivityWithTitleBar implements PlayerListenerImpl.WorkPlayerListener,
        PlayerListenerImpl.CalibrationCreateCallback,
        View.OnClickListener, AdapterItemClickListener, DownloadPicCallback, IVideoStitchListener, AdapterItemLongClickListener, GLGesture.ClickPanoViewListener {

    private static final String TAG = "ActivityProjectCapture";

    /**
     * Render surface shared by every play mode. Each start method rebuilds the PlayerListenerImpl
     * around this same view, and modeMarkFinish asks its renderer to turn screen taps into angles.
     */
    protected PanoPlayerSurfaceView playerSurfaceView;

    /**
     * Destination of the two-fisheye conversion. It is set in onDownloadFinish and read when
     * onVideoStitchStateChanged reports the result, because that callback carries only a return
     * code.
     */
    private String covertPhotoPath;

    /**
     * Holds the rooms plus one trailing entry with a null type that opens the add-room dialog. The
     * click handlers treat position getItemCount() - 1 as that entry, so it has to stay last.
     */
    private AdapterRoomList adapterRoomList;

    /**
     * Replaced by initPlayerImpl on every switch of play source, so callbacks and options go to
     * the listener of the scene that is currently playing.
     */
    private PlayerListenerImpl playerListenerImpl;

    /**
     * Overlay that collects tapped screen points for model building. changePlayerUiModule clears
     * it on every mode change.
     */
    private MarkPointView markPointView;
    /**
     * GIF loading overlay and its drawable, shown and animated by toggleLoading while the player
     * reports that it is loading.
     */
    private GifImageView loadingView;
    private GifDrawable animationDrawable;
    /**
     * Disabled during a capture, while the player loads, while playerMode is still null and after
     * the camera disconnects. The capture, download and load callbacks enable it again.
     */
    private ImageButton btnCapture;

    /**
     * Current screen state. Null means the camera connection is still being prepared. startLive
     * compares it with Preview so a running stream is not restarted, and onClick chooses the
     * reAction button's behavior from it.
     */
    private PlayerMode playerMode;

    /**
     * Set to true by onPrepared and reset by a failed preparation or a camera disconnect. While it
     * is false, startLive re-runs preparation instead of playing.
     */
    private boolean cameraSocketInit = false;

    /**
     * States that changePlayerUiModule maps to visible controls: Preview for the live stream,
     * Capture for the live capture UI, PlayBack for a stored panorama, MarkLine for tapping points
     * and PlayModule for the generated model.
     */
    public enum PlayerMode {
        Preview,
        Capture,
        ReCapture,
        MarkLine,
        ReMarkLine,
        PlayBack,
        PlayModule
    }

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_project_capture, container, attachToRoot);
    }

    @Override
    protected boolean configIsShowBackArrow(DTMenuItem menuItem) {
        menuItem.setImageResource(R.mipmap.public_back_black);
        return true;
    }

    /**
     * Turns the right title-bar item into the next-step action, which onRightMenuItemClicked
     * handles.
     */
    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem menuItem) {
        menuItem.setText(R.string.project_nextStep);
        menuItem.setTextColor(Color.parseColor("#00E2C8"));
        menuItem.setTextSize(16);
        return true;
    }

    /**
     * Saves the house and closes the screen, but only after checkProjectPerfect has passed.
     */
    @Override
    protected void onRightMenuItemClicked(DTMenuItem rightMenuItem) {
        super.onRightMenuItemClicked(rightMenuItem);

        if(! checkProjectPerfect()){
            return;
        }

        // Room 0's panorama path becomes the house thumbnail. The null checks leave the existing
        // thumbnail unchanged when that room has no photo.
        Room room = adapterRoomList.getAdapterData().get(0);
        // The house arrives as a Parcelable extra. Its changes are persisted through
        // HouseNativeManager below and are not sent back in the result intent.
        House house = getIntent().getParcelableExtra("extra_data");

        if(room != null && room.getRoomOBJ()!=null){
            RoomOBJ roomOBJ = room.getRoomOBJ();
            if(roomOBJ != null && roomOBJ.getSrcImageFile() !=null){
                house.setThumbUrl(roomOBJ.getSrcImageFile().getAbsolutePath());

            }
        }

        // The add-room entry is removed so only real rooms are stored with the house. The activity
        // finishes right after, so the entry is not added back.
        removeHouseMenu();
        house.setRooms(adapterRoomList.getAdapterData());

        // 保存到数据库
        HouseNativeManager.getInstance().insertOrReplace(house);

        // The camera session and stream socket are closed before finishing, the same steps the
        // confirmed exit in onBackPressed takes.
        MainDispatcher.getInstance().stopSession();
        MainDispatcher.getInstance().closeStreamSocket();

        setResult(RESULT_OK);
        finish();
    }

    //---------IVideoStitchListener------------------------------------------
    @Override
    public void onVideoStitchProgressChanged(int i) {
    }

    /**
     * 返回当前相机（按 WiFi 名称区分）的标定文件路径，文件不存在时用相机的标定数据生成
     *
     * @return 标定文件路径
     */
    @Override
    public String getCalibrationFilePath() {
        // The folder name is the current Wi-Fi SSID, so the file lands at
        // root/<SSID>/calibration.txt and each camera network keeps its own cached copy.
        String rootPath = FileUtil.getRootDir().getAbsolutePath();
        String wifiCode = NetworkUtils.getSSID(this);
        String filePath = rootPath + File.separator + wifiCode;
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdir();
        }

        // 具体的校验文件路径
        String fileMaskAndWeight = filePath + File.separator + "calibration.txt";
        File calibrationFile = new File(fileMaskAndWeight);

        // 文件已存在
        if (calibrationFile.exists()) {
            return calibrationFile.getAbsolutePath();
        }

        // 文件不存在，检查camera info 中有没有数据
        String calibrationData = getCalibration();
        // 如果都没有，则该功能不可用
        if (TextUtils.isEmpty(calibrationData)) {
            // When no data exists the path is still returned, so the caller receives a path to a
            // file that does not exist yet. The toast appears only in Preview mode.
            if(playerMode == PlayerMode.Preview){
                toast("标定数据为空");
            }
            return calibrationFile.getAbsolutePath();
        }

        // 缓存到文件中去
        FileReadandWrite.writetxt(calibrationFile.getAbsolutePath(), calibrationData);

        // 返回数据
        return calibrationFile.getAbsolutePath();
    }

    /**
     * No weight files are supplied. getCalibration passes this empty array to
     * GetWgetWeightAndMaskInfo for device index 12.
     */
    @Override
    public String[] getWeightPaths() {
        return new String[0];
    }

    /**
     * Position of the selected room in adapterRoomList. The click and delete handlers keep it on a
     * real room rather than the trailing add entry.
     */
    private int indexChecked = 0;

    @Override
    public void initViews() {
        // The starting network state is captured before the receiver is registered, so
        // onReceiveBroadcast acts only if a later broadcast reports a different state.
        curNetState = getNetState();
        registerBroadcastReceiver(new String[] {WifiManager.NETWORK_STATE_CHANGED_ACTION,WifiManager.WIFI_STATE_CHANGED_ACTION});

        getBackMemuItem().setImageResource(R.mipmap.public_back_black);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        setTitle(R.string.project_photo);

        // initViews requires the house extra. A house with no rooms gets the five default rooms,
        // which are written back into the same house object.
        House house = getIntent().getParcelableExtra("extra_data");

        adapterRoomList = new AdapterRoomList();
        List<Room> rooms = house.getRooms();
        if (rooms == null || rooms.isEmpty()) {
            house.setRooms(createDefaultHoseList());
        }

        // Rooms are inserted first and the add entry after them, so the add entry ends up last.
        // Room 0 starts checked, matching indexChecked's initial value of 0.
        adapterRoomList.itemInserted(house.getRooms());
        addHouseMenu();
        this.adapterRoomList.setItemChecked(0);
        adapterRoomList.setItemClickListener(this);
        adapterRoomList.setItemLongClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setAdapter(adapterRoomList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // Rooms scroll horizontally, with 5 dp transparent gaps between items.
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT)
                .size(DTUtils.dpToPxInt(this, 5))
                .build());
        recyclerView.setLayoutManager(layoutManager);

        loadingView = (GifImageView) findViewById(R.id.iv_loading);
        // The drawable is cast to GifDrawable, so iv_loading must have a GIF source in the layout.
        animationDrawable = (GifDrawable) loadingView.getDrawable();

        // 中间控制模块
        btnCapture = (ImageButton) findViewById(R.id.btnCapture);
        markPointView = (MarkPointView) findViewById(R.id.markPointView);


        // All four controls route to onClick, which switches on the view id.
        findViewById(R.id.modeOriginal).setOnClickListener(this);
        findViewById(R.id.mode3D).setOnClickListener(this);
        findViewById(R.id.reAction).setOnClickListener(this);
        btnCapture.setOnClickListener(this);

        playerSurfaceView = (PanoPlayerSurfaceView) findViewById(R.id.player_view);

        // Order matters here. The UI mode is set from the stored photo before the player listener
        // exists. initCameraSocket runs last because its callbacks call initPlay, which needs the
        // adapter, the views and the player built above. Passing true closes the screen when
        // another camera is already connected.
        initPlayerCheckItemMode();
        initPlayerImpl();


        initCameraSocket(true);
    }

    /**
     * On success, initPlay runs in doFinally after the calibration request, so it also runs when
     * that request fails. previewWillAppear is submitted afterwards. On failure, initPlay runs
     * only when the selected room has a stored photo; otherwise the missing connection is reported.
     */
    private void initCameraSocket(final boolean interruptFinish){
        // Resetting the mode to null lets startLive, reached through initPlay after preparation
        // succeeds, rebuild the preview even if Preview was the previous mode. onReceiveBroadcast
        // relies on this to restart a running preview.
        playerMode = null;
        MainDispatcher.getInstance().prepare(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                cameraSocketInit = true;
                LogUtil.i(TAG, "onPrepared() ");
                // The calibration request and previewWillAppear are queued on the dispatcher.
                // initPlay runs only after the calibration request has finished, so
                // getCalibrationFilePath reads camera info that has already been requested.
                MainDispatcher.getInstance().getCalibration()
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {

                                initPlay();

                            }
                        })
                        .submit()
                        .previewWillAppear()
                        .submit();
            }

            @Override
            public void onPrepareFailed(DispatcherException e) {

                LogUtil.i(TAG, "onPrepareFailed() ");

                cameraSocketInit = false;

                // Another connected camera ends the screen only on the first preparation from
                // initViews. Retries from startLive and the Wi-Fi receiver pass false and fall
                // through to the stored-photo check.
                if(e != null && e.getEntity() != null){
                    BaseEntity baseEntity =  e.getEntity();
                    if(baseEntity != null &&  DispatcherError.ErrorEnum.ANOTHER_CAMERA_CONNECTED == baseEntity.errorEnum){
                        if(interruptFinish) {
                            toast("请先断开其他相机连接");
                            finish();
                            return;
                        }
                    }
                }
                // Falls back to playing the selected room's stored panorama, so rooms photographed
                // earlier can still be viewed without a camera.
                RoomOBJ checkedOBJ = adapterRoomList.getItemAt(indexChecked).getRoomOBJ();
                if (checkedOBJ != null && checkedOBJ.getSrcImageFile() != null) {
                    initPlay();
                } else {
                    toast("请链接相机");
                }
            }
        });
    }


    /**
     * Builds a fresh PlayerListenerImpl around the shared surface view. Every start method calls
     * this before startPlayWork. The pano-view click listener is attached again each time, so taps
     * keep reaching onClickPanoView.
     */
    private void initPlayerImpl() {
        playerListenerImpl = new PlayerListenerImpl(this, this.playerSurfaceView, this);
        playerListenerImpl.setCalibrationCreateCallback(this);
        this.playerListenerImpl.setFixMode(false);

        playerSurfaceView.setOnClickPanoViewListener(this);
    }

    /**
     * Chooses the initial mode from the selected room alone: PlayBack if it already has a
     * panorama. Otherwise playerMode stays unchanged, which is null at startup, and
     * changePlayerUiModule then shows a disabled capture button until the camera is ready.
     */
    private void initPlayerCheckItemMode() {
        List<Room> rooms = adapterRoomList.getAdapterData();
        if (rooms == null || rooms.isEmpty()) {
        } else {
            RoomOBJ roomOBJ = rooms.get(indexChecked).getRoomOBJ();
            if (roomOBJ != null) {
                BxnUploadFile srcBxnUploadFile = roomOBJ.getSrcImageFile();
                if (srcBxnUploadFile != null) {
                    playerMode = PlayerMode.PlayBack;
                }


            }
        }
        changePlayerUiModule();
    }



    /**
     * Picks the play source for the selected room: its panorama file when one is present,
     * otherwise the live camera. An empty room list also goes live.
     */
    private void initPlay() {
        List<Room> rooms = adapterRoomList.getAdapterData();
        if (rooms == null || rooms.isEmpty()) {
            startLive();
        } else {
            RoomOBJ roomOBJ = rooms.get(indexChecked).getRoomOBJ();
            if (roomOBJ != null) {
                BxnUploadFile uploadPhoto = roomOBJ.getSrcImageFile();

                if (uploadPhoto != null) {
                    startPlayBack(uploadPhoto.getAbsolutePath());
                } else {
                    startLive();
                }
            } else {
                startLive();
            }

        }
    }

    /**
     * Deletes every entry whose type is null, which is how the add entry is marked. The iterator's
     * own remove is used so the list can be changed during the walk.
     */
    private void removeHouseMenu() {
        ListIterator listIterator = adapterRoomList.getAdapterData().listIterator();
        while (listIterator.hasNext()) {
            Room aroom = (Room) listIterator.next();
            if (aroom.getType() == null) {
                listIterator.remove();
            }
        }
    }

    /**
     * Removing first means only one add entry remains, at the end of the list, no matter how many
     * times this runs.
     */
    private void addHouseMenu() {
        removeHouseMenu();
        Room addroom = new Room(false, null, null, null);
        adapterRoomList.itemInserted(addroom);
    }



    /**
     * The list order, not the construction order, sets the display order: bedroom first, then
     * parlor, bathroom, kitchen and balcony. Only the parlor is built with true as its first
     * argument.
     */
    private ArrayList<Room> createDefaultHoseList() {
        ArrayList<Room> rooms = new ArrayList<>();

        Room parlor = new Room(true, RoomType.getStr(RoomType.PARLOR), null, RoomType.PARLOR);
        Room balcony = new Room(false, RoomType.getStr(RoomType.BALCONY), null, RoomType.BALCONY);
        Room kitchen = new Room(false, RoomType.getStr(RoomType.KITCHEN), null, RoomType.KITCHEN);
        Room bathroom = new Room(false, RoomType.getStr(RoomType.BATHROOM), null, RoomType.BATHROOM);
        Room bedroom = new Room(false, RoomType.getStr(RoomType.BEDROOM), null, RoomType.BEDROOM);

        rooms.add(bedroom);
        rooms.add(parlor);
        rooms.add(bathroom);
        rooms.add(kitchen);
        rooms.add(balcony);

        return rooms;
    }

    /**
     * Has three guards. With no connection it shows a toast. If the socket is unprepared or the
     * camera is missing, it re-runs preparation without closing the screen, and a successful
     * preparation comes back here through initPlay. If a preview is already running it leaves it
     * alone, so repeated room clicks do not restart the stream.
     */
    private void startLive() {

        if(!MainDispatcher.getInstance().isCameraConnected()){
            toast("请链接相机");
            return;
        }

        LogUtil.i(this, "startLive()");

        final ICamera mCamera = MainDispatcher.getInstance().getmCamera();
        if(!cameraSocketInit || mCamera == null){
            initCameraSocket(false);
            return;
        }

        if (playerMode != PlayerMode.Preview) {
            // 预览
            playerMode = PlayerMode.Preview;
            changePlayerUiModule();

            initPlayerImpl();
            String uri = mCamera.getPreviewUrl();

            // The scene XML plays the camera's preview URL as video, using the camera's play-image
            // device value, and starts facing hlookat 180.
            String xmlContent = String.format(Locale.ENGLISH,
                    "<DetuVr>\n" +
                            "   <settings init='pano1' initmode='default' enablevr='false' title=''/>\n" +
                            "   <scenes>\n" +
                            "       <scene name='pano1' title='' thumburl=''>\n" +
                            "           <preview url='' />\n" +
                            "           <image type='video' url='%s' device='%s'/>\n" +
                            "           <view viewmode='default'  hlookat ='180'/>\n" +
                            "       </scene>\n" +
                            "   </scenes>\n" +
                            "</DetuVr>", new Object[]{uri, mCamera.getPlayImageDevice()});
            PlaySourceInfo playlnfo = new PlaySourceInfo();
            playlnfo.setSource(PlayerData.DataSource.Camera);
            playlnfo.setXmlContent(xmlContent);
            LogUtil.i(this, "playPreview - xml :" + xmlContent);
            playerListenerImpl.setGestureEnable(true);
            playerListenerImpl.startPlayWork(playlnfo);
            // The RTSP transport option is set to TCP on the player after the work has started.
            PanoPlayerOption rtspOption = new PanoPlayerOption(PanoPlayerOptionType.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
            playerListenerImpl.addOptionValue(rtspOption);

            LogUtil.i(this, "playerListenerImpl startPlayWork");

        }

    }

    /**
     * Shows a stored panorama file as a sphere with device 0 and marks the original-view toggle as
     * selected. Unlike startLive, it always restarts, even when the same file is already playing.
     */
    private void startPlayBack(String filePath) {

        LogUtil.i(this, "startPlayBack()");

        playerMode = PlayerMode.PlayBack;
        initPlayerImpl();

        PlaySourceInfo playlnfo = new PlaySourceInfo();
        playlnfo.setSource(PlayerData.DataSource.Local);

        String xmlContent = String.format(Locale.ENGLISH,
                "<DetuVr>\n" +
                        "   <settings init='pano1' initmode='default' enablevr='false' title=''/>\n" +
                        "   <scenes>\n" +
                        "       <scene name='pano1' title='' thumburl=''>\n" +
                        "           <preview url='' />\n" +
                        "           <image type='sphere' url='%s' device='0'/>\n" +
                        "           <view viewmode='default'/>\n" +
                        "       </scene>\n" +
                        "   </scenes>\n" +
                        "</DetuVr>", filePath);

        playlnfo.setXmlContent(xmlContent);
        LogUtil.i(this, "playPreview - xml :" + xmlContent);
        playerListenerImpl.startPlayWork(playlnfo);
        playerListenerImpl.setGestureEnable(true);
        LogUtil.i(this, "playerListenerImpl startPlayWork");

        changePlayerUiModule();

        findViewById(R.id.modeOriginal).setBackgroundResource(R.drawable.project_border_mode_checked);
        findViewById(R.id.mode3D).setBackgroundResource(R.drawable.project_border_mode_unchecked);
    }


    /**
     * Enters point marking. The panorama opens looking straight down (vlookat -90) with a 130
     * degree field of view. Player gestures are turned off so the view stays put while points are
     * tapped, and earlier points are cleared.
     */
    private void startPlayEdit(String filePath) {

        LogUtil.i(this, "startPlayEdit()");

        playerMode = PlayerMode.MarkLine;
        initPlayerImpl();

        PlaySourceInfo playlnfo = new PlaySourceInfo();
        playlnfo.setSource(PlayerData.DataSource.Local);

        String xmlContent = String.format(Locale.ENGLISH,
                "<DetuVr>\n" +
                        "   <settings init='pano1' initmode='default' enablevr='false' title=''/>\n" +
                        "   <scenes>\n" +
                        "       <scene name='pano1' title='' thumburl=''>\n" +
                        "           <preview url='' />\n" +
                        "           <image type='sphere' url='%s' device='0'/>\n" +
                        "           <view fovmin='50' isptselect = 'true' fov ='130'  vlookat ='-90' hlookat = '0' viewmode = 'default' fovmax='130' gyroEnable='false'/>\n" +
                        "       </scene>\n" +
                        "   </scenes>\n" +
                        "</DetuVr>", filePath);

        playlnfo.setXmlContent(xmlContent);
        LogUtil.i(this, "playPreview - xml :" + xmlContent);
        playerListenerImpl.startPlayWork(playlnfo);
        playerListenerImpl.setGestureEnable(false);

        markPointView.setEnableMark(true);
        markPointView.clearPoint();

        LogUtil.i(this, "playerListenerImpl startPlayWork");

        changePlayerUiModule();

    }

    /**
     * Plays a model with the space3D view mode. The first path becomes the image url: the source
     * panorama when called from mode3DClicked, the generated model.jpg when called from
     * modeMarkFinish. The obj path goes into the biaoding attribute, the device index is fixed at
     * 0, and the 3D toggle is marked selected.
     */
    private void playSpace3D(String panoPath, String objPath) {

        LogUtil.i(this, "playSpace3D()");

        playerMode = PlayerMode.PlayModule;
        initPlayerImpl();

        int deviceIndex = 0;

        // xmlContent
        String xmlContent = String.format(Locale.ENGLISH, "<DetuVr>\n" +
                "   <settings init='pano1' initmode='default' enablevr='false' title=''/>\n" +
                "   <scenes>\n" +
                "       <scene name='pano1' title='' thumburl=''>\n" +
                "           <preview url='' />\n" +
                "           <image type='obj3D' url='%s' device='%d' biaoding='%s'/>\n" +
                "           <view viewmode='space3D'/>\n" +
                "       </scene>\n" +
                "   </scenes>\n" +
                "</DetuVr>", panoPath, deviceIndex, objPath);

        PlaySourceInfo playlnfo = new PlaySourceInfo();
        playlnfo.setSource(PlayerData.DataSource.Local);

        playlnfo.setXmlContent(xmlContent);
        LogUtil.i(this, "playPreview - xml :" + xmlContent);
        playerListenerImpl.setGestureEnable(true);

        playerListenerImpl.startPlayWork(playlnfo);

        findViewById(R.id.modeOriginal).setBackgroundResource(R.drawable.project_border_mode_unchecked);
        findViewById(R.id.mode3D).setBackgroundResource(R.drawable.project_border_mode_checked);

        changePlayerUiModule();

    }

    /**
     * Takes a photo through the dispatcher. The button stays disabled until doFinally runs. On
     * success, onCaptureSuccess starts the download chain and a free-space query follows; on
     * failure, onCaptureError runs.
     */
    protected void captureButtonClick() {
        showProgress("正在拍照");
        btnCapture.setEnabled(false);

        // 开始执行拍照回调
        MainDispatcher
                .getInstance()
                .takePhoto()
                .doOnSuccess(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(@NonNull BaseEntity entity) throws Exception {
                        LogUtil.i(this, "拍照成功");
                        onCaptureSuccess();
                        MainDispatcher.getInstance().getFreeSpace().submit();
                    }
                })
                .doOnError(new RequestBuilder.ErrorCallback() {
                    @Override
                    public void onError(DispatcherException e) {
                        LogUtil.i(this, "拍照失败:");
                        onCaptureError(e);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        btnCapture.setEnabled(true);
                        // One second after the request ends, whatever its outcome, the player is
                        // told to replay. The delay is posted through the button's handler.
                        btnCapture.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playerListenerImpl.replay();
                            }
                        }, 1000);
                    }
                })
                .submit();

        // This refresh runs immediately, before the photo request completes, so it reflects the
        // mode in effect when the button was pressed.
        changePlayerUiModule();
    }

    /**
     * Returns to plain panorama playback. Nothing happens when the selected room has no photo yet.
     */
    protected void modeOriginalClick() {
        Room room = adapterRoomList.getItemAt(indexChecked);
        if (room.getRoomOBJ() == null || room.getRoomOBJ().getSrcImageFile() == null) {
        } else {
            startPlayBack(room.getRoomOBJ().getSrcImageFile().getAbsolutePath());
        }

    }

    /**
     * Routes by model state. A room with a photo but no obj file goes to point marking, and a room
     * with an obj file shows the model. A room without a photo is ignored.
     */
    private void mode3DClicked() {
        Room room = adapterRoomList.getItemAt(indexChecked);
        RoomOBJ roomOBJ = room.getRoomOBJ();

        if (roomOBJ != null && roomOBJ.getSrcImageFile() != null) {
            String imageFile = roomOBJ.getSrcImageFile().getAbsolutePath();
            if (roomOBJ.getObjFile() == null) {
                startPlayEdit(imageFile);
            } else {
                String objFile = roomOBJ.getObjFile().getAbsolutePath();
                playSpace3D(imageFile, objFile);
            }

        }
    }

    /**
     * Builds a 3D model of the selected room from the marked points. Each screen point becomes an
     * angle pair through the renderer and then a 0..1 pair. Pano3D.recProcess combines these with
     * the panorama and writes model.jpg, model.obj and model.mtl into a new folder.
     */
    private void modeMarkFinish() {
        ArrayList<PointF> pointFList = markPointView.getPointList();
        if (pointFList == null || pointFList.isEmpty()) {
            toast("标记点为空");
            return;
        }

        PointF[] pointFArray = new PointF[pointFList.size()];

        for (int i = 0; i < pointFList.size(); i++) {
            PointF temp = pointFList.get(i);
            // Worked example of the conversion below: an angle of pi/2 gives x = 0, pi gives 0.25,
            // 3pi/2 gives 0.5 and 0 gives 0.75. Adding 2pi before the modulo keeps inputs from
            // -3pi/2 upward non-negative.
            PointF pointG = playerSurfaceView.getRender().calDegByWinPoint(temp.x, temp.y);
            LogUtil.i(this, "生成坐标点:" + pointG.toString());
            // 角度转换为 0~1 的经纬度坐标
            double x = (pointG.x - Math.PI / 2 + 2 * Math.PI) % (2 * Math.PI) / (2 * Math.PI);
            // Vertical angle over pi, so pi/2 gives 0.5 and pi gives 1.
            double y = pointG.y / Math.PI;

            pointFArray[i] = new PointF((float) x, (float) y);
            LogUtil.i(this, "经纬度坐标点:" + x + "\t" + y);
        }

        Pano3D pano3D = new Pano3D();

        // The selected room must already have a photo. This method is reached only in MarkLine
        // mode, and startPlayEdit enters that mode with the room's photo path.
        Room room = adapterRoomList.getItemAt(indexChecked);
        RoomOBJ roomOBJ = room.getRoomOBJ();

        File demoFile = new File(roomOBJ.getSrcImageFile().getAbsolutePath());

        LogUtil.i(this, "拍摄的文件:" + demoFile.getAbsolutePath());

        // A timestamped folder beside the photo, such as <photo dir>/3dObj/<millis>, gives each
        // attempt its own output directory, so earlier models are not overwritten.
        File demoFile3dObj = new File(demoFile.getParent(), "3dObj/" + System.currentTimeMillis());
        if (!demoFile3dObj.exists() || !demoFile3dObj.isDirectory()) {
            demoFile3dObj.mkdirs();
        }

        LogUtil.i(this, "开始生成模型 !!!");

        if (pano3D.recProcess(demoFile.getAbsolutePath(), pointFArray, demoFile3dObj.getAbsolutePath())) {
            // PlayBack is set only briefly; playSpace3D below switches the mode to PlayModule.
            playerMode = PlayerMode.PlayBack;

            LogUtil.i(this, "生成模型成功 !!!");

            String humanname = new File(demoFile3dObj, "/model.jpg").getAbsolutePath();
            String objname = new File(demoFile3dObj, "/model.obj").getAbsolutePath();
            String mtlname = new File(demoFile3dObj, "/model.mtl").getAbsolutePath();

            LogUtil.i(this, "生成模型地址:" + objname);

            // The points and the three output files are stored on the room's RoomOBJ. Each file is
            // tagged SignType.model_3d and built with 0L as its third argument.
            roomOBJ.setModulePointArray(pointFArray);
            roomOBJ.setObjFile(new BxnUploadFile(objname, SignType.model_3d, 0L));
            roomOBJ.setTextureFile(new BxnUploadFile(humanname, SignType.model_3d, 0L));
            roomOBJ.setMtlFile(new BxnUploadFile(mtlname, SignType.model_3d, 0L));

            room.setRoomOBJ(roomOBJ);

            adapterRoomList.itemUpdate(room);
            // Redraws the row at the room's current index so the list reflects the new model.
            adapterRoomList.notifyItemChanged(adapterRoomList.getIndexInList(room));

            LogUtil.i(this, "开始播放模型");
            playSpace3D(humanname, objname);
        } else {
            LogUtil.e(this, "生成模型失败 !!!");
            toast("生成模型失败 !!!");
        }

        // Runs on both outcomes. On failure the mode stays MarkLine and this call clears the
        // overlay's points, so marking starts over.
        changePlayerUiModule();

    }

    /**
     * Ends a failed capture by hiding the progress that captureButtonClick showed and enabling the
     * button again.
     */
    protected void onCaptureError(DispatcherException e) {
        hideProgress();
        btnCapture.setEnabled(true);
        toast("拍照失败");
    }

    protected void onCaptureSuccess() {
        String photoPath = MainDispatcher.getInstance().getCameraInfo().getPhotoPath();
        try {
            JsonReader reader = new JsonReader(new StringReader(photoPath));

            List<String> result = new ArrayList<String>();

            reader.beginArray();
            while (reader.hasNext()) {
                result.add(reader.nextString());
            }
            reader.endArray();

            String fileUrl = result.get(0);
            String devicePath = generateSavePathDownload(fileUrl);
            FileInfo file = new FileInfo();
            file.setFilePath(devicePath);

            Bundle bundle = new Bundle();
            bundle.putString("downloadUrl", fileUrl);
            file.setBundle(bundle);
            showProgress(R.string.downloading);

            DownloadPicTask task = new DownloadPicTask();
            task.setDownloadF4PicCallback(this);
            // The download runs asynchronously and reports to onDownloadFinish. The progress
            // dialog stays up through the conversion that follows.
            task.execute(file);

        } catch (IOException e) {
            // A malformed array leaves the room without a new photo. The button is enabled again
            // so the user can retry.
            e.printStackTrace();
            btnCapture.setEnabled(true);
        }
    }

    @Override
    public void onDownloadFinish(int success, ArrayList<FileInfo> result) {

        // A success value of 1 means the first FileInfo holds the downloaded file. Its path gets a
        // pano- prefixed name, which is kept in covertPhotoPath. The file is then converted as a
        // two-fisheye image with this activity as listener, which receives
        // onVideoStitchStateChanged. On failure the progress is hidden here because no conversion
        // will follow.
        if (success == 1) {
            FileInfo file = result.get(0);
            LogUtil.i(this, "文件下载完成:" + file.getFilePath());
            toast(R.string.downloadSuccess);
            String covertFile = generateSavePathCovert(file.getFilePath());
            covertPhotoPath = covertFile;
            DownloadPicTask.covertPhoto(file.getFilePath(), covertFile, DeviceId.TWO_FISHEYE, this);
        } else {
            toast(R.string.downloadError);
            hideProgress();
        }
        btnCapture.setEnabled(true);
    }

    @Override
    public void onVideoStitchStateChanged(RetCode retCode) {
        // On success the converted panorama becomes the selected room's photo. Earlier model data
        // is cleared because it was built from the previous photo, and playback switches to the
        // new file. On failure the room is left unchanged.
        hideProgress();
        if (retCode == RetCode.OK) {
            toast("转码成功");
            LogUtil.i(this, "文件地址:" + covertPhotoPath);
            Room room = adapterRoomList.getItemAt(indexChecked);


            RoomOBJ roomOBJ = room.getRoomOBJ();
            if (roomOBJ == null) {
                roomOBJ = new RoomOBJ();
            }
            roomOBJ.setModulePointArray(null);
            roomOBJ.setMtlFile(null);
            roomOBJ.setObjFile(null);
            roomOBJ.setTextureFile(null);

            roomOBJ.setSrcImageFile(new BxnUploadFile(covertPhotoPath, SignType.pano, 0L));

            room.setRoomOBJ(roomOBJ);

            adapterRoomList.itemUpdate(room);

            startPlayBack(covertPhotoPath);

        } else {
            toast("转码失败");
        }
    }

    /**
     * Keeps the part after the last slash and places it in root/photo, creating that folder if
     * needed. Example: a/b/IMG_01.JPG gives root/photo/IMG_01.JPG. Backslashes in the kept part
     * are replaced by slashes after the cut.
     */
    private String generateSavePathDownload(String fileUrl) {
        File appRoot = new File(FileUtil.getRootDir(),"photo");
        if (!appRoot.exists()) {
            appRoot.mkdirs();
        }

        int start = fileUrl.lastIndexOf("/") + 1;
        int end = fileUrl.length();
        String fileName = fileUrl.substring(start, end).replaceAll("\\\\", "/");

        return appRoot.getAbsolutePath() + "/" + fileName;
    }

    /**
     * Uses the same naming with a pano- prefix: root/photo/IMG_01.JPG gives
     * root/photo/pano-IMG_01.JPG. The converted file is therefore written beside the download
     * instead of replacing it.
     */
    private String generateSavePathCovert(String fileUrl) {

        File appRoot = new File(FileUtil.getRootDir(),"photo");
        if (!appRoot.exists()) {
            appRoot.mkdirs();
        }

        int start = fileUrl.lastIndexOf("/") + 1;
        int end = fileUrl.length();
        String fileName = fileUrl.substring(start, end).replaceAll("\\\\", "/");

        return appRoot.getAbsolutePath() + "/pano-" + fileName;
    }

    /**
     * Starts from the calibration string in the dispatcher's camera info. For device index 12,
     * GetWeightAndMaskHelper rebuilds it for a 1024 by 512 image using getWeightPaths. For index
     * 8, an empty string is replaced by a fixed default. Any other index, or no camera, returns
     * the camera info value unchanged.
     */
    protected String getCalibration() {
        GetWeightAndMaskHelper maskL = new GetWeightAndMaskHelper();

        String wgtWeightAndMask;

        ICamera camera = MainDispatcher.getInstance().getmCamera();
        wgtWeightAndMask = MainDispatcher.getInstance().getCameraInfo().getCalibration();
        if (camera != null) {
            int deviceIndex = camera.getDeviceIndex();
            if (deviceIndex == 12) {
                int[] IMAGE_SIZE = new int[]{1024, 512};
                wgtWeightAndMask = maskL.GetWgetWeightAndMaskInfo(wgtWeightAndMask, IMAGE_SIZE, getWeightPaths());
            } else if (deviceIndex == 8) {
                if(TextUtils.isEmpty(wgtWeightAndMask)){
                    LogUtil.e(this, "相机标定获取失败 !!!");
                    // 获取失败时使用默认标定数据
                    wgtWeightAndMask = "6_713_763_771_-180_0_0_742.5_2280.5_769.5_1.45069_-0.249857_-1.42378_3040_1520_-1.08282_-1.41421_0_0_0_0_-0.531259_0_0_-0.627377_205_187";
                }
            }
        }

        LogUtil.i(this, "getCalibration() --->" + wgtWeightAndMask);

        return wgtWeightAndMask;

    }

    @Override
    public void onClick(View v) {
        // The reAction button changes meaning with playerMode. In Capture or ReCapture it takes a
        // photo, and in PlayBack it returns to live capture. In MarkLine it finishes marking and
        // builds the model, and in PlayModule it discards the points and restarts marking.
        switch (v.getId()) {
            case R.id.btnCapture:
                captureButtonClick();
                break;

            case R.id.modeOriginal:
                modeOriginalClick();
                break;
            case R.id.mode3D:
                mode3DClicked();
                break;


            case R.id.reAction:
                if (playerMode == PlayerMode.Capture || playerMode == PlayerMode.ReCapture) {
                    captureButtonClick();
                } else if (playerMode == PlayerMode.PlayBack) {
                    // Capture is set first, so startLive, which skips only when already in
                    // Preview, restarts the stream and switches to Preview. The refresh that
                    // follows shows whichever mode remains, which is Capture when no camera is
                    // connected.
                    playerMode = PlayerMode.Capture;
                    startLive();
                    changePlayerUiModule();
                } else if (playerMode == PlayerMode.MarkLine) {
                    modeMarkFinish();
                } else if (playerMode == PlayerMode.PlayModule) {
                    Room room = adapterRoomList.getItemAt(indexChecked);
                    // In PlayModule the room has a photo and a model. Only the stored points are
                    // reset here; the obj, texture and mtl entries stay until a new model or photo
                    // replaces them.
                    room.getRoomOBJ().setModulePointArray(null);
                    startPlayEdit(room.getRoomOBJ().getSrcImageFile().getAbsolutePath());

                }
                break;
        }
    }

    /**
     * The dialog closes on OK only when at least one room was chosen; an empty choice leaves it
     * open. New rooms are placed after the existing rooms and before a freshly added add entry,
     * which keeps that entry last.
     */
    private void showAddHouseDialog() {

        final DialogRoomAdd dialog = new DialogRoomAdd(this);

        dialog.setOnClickRoomEditListener(new DialogRoomAdd.OnClickRoomEditListener() {
            @Override
            public void onClickRoomEditCancel() {
                dialog.dismiss();
            }

            @Override
            public void onClickRoomEditOK() {
                ArrayList<Room> houseRoomAdded = dialog.getHouseRoomAdded();
                if (houseRoomAdded == null || houseRoomAdded.isEmpty()) {
                    // do nothing ...
                } else {

                    removeHouseMenu();
                    adapterRoomList.itemInserted(houseRoomAdded);
                    addHouseMenu();

                    adapterRoomList.notifyDataSetChanged();

                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Any click hides the delete icons. The last position opens the add dialog. Any other position
     * selects that room and shows its photo, or the live camera when it has none.
     */
    @Override
    public void onItemClickListener(ViewHolderBase holder, View view, int position) {
        adapterRoomList.setShowDelImage(false);

        int index = adapterRoomList.getItemCount() - 1;
        if (position == index) {
            showAddHouseDialog();
        } else {
            indexChecked = position;
            adapterRoomList.setItemChecked(indexChecked);

            Room room = adapterRoomList.getItemAt(indexChecked);

            // 切换播放状态
            if (room.getRoomOBJ() == null) {
                startLive();
            } else {
                RoomOBJ roomOBJ = room.getRoomOBJ();
                if (roomOBJ.getSrcImageFile() == null) { // 播放实况
                    startLive();
                } else {
                    startPlayBack(roomOBJ.getSrcImageFile().getAbsolutePath());
                }
            }
        }
    }

    /**
     * A long press on a room offers deletion, and the add entry ignores it. A count of 2 means one
     * room plus the add entry, so deletion is refused with a message and the delete icons are
     * hidden again when that dialog closes.
     */
    @Override
    public void onItemLongClickListener(ViewHolderBase holder, View view, final int position) {
        int index = adapterRoomList.getItemCount() - 1;
        if (position == index) {
            return;
        }

        adapterRoomList.setShowDelImage(true);
        adapterRoomList.setItemChecked(position);

        if (adapterRoomList.getItemCount() == 2) {
            final DialogProjectMessage dialogProjectMessage = new DialogProjectMessage(this);
            dialogProjectMessage.updateMessage("请至少保留一个房间");
            dialogProjectMessage.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogProjectMessage.dismiss();
                    adapterRoomList.setShowDelImage(false);
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    adapterRoomList.setShowDelImage(false);
                }
            });

            dialogProjectMessage.show();
            return;
        }

        final DialogReCheck dialogDelRoom = new DialogReCheck(getContext());
        dialogDelRoom.updateMessage(R.string.project_message_del_scene).setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDelRoom.dismiss();

                // 删除房间
                Room room = adapterRoomList.getItemAt(position);

                adapterRoomList.itemRemoved(room);

                adapterRoomList.setShowDelImage(false);

                // -10 表示选中项不变
                int nextIndex = -10;
                // Example: rooms A, B, C plus the add entry, with C (2) selected. Deleting B (1)
                // leaves three entries, and indexChecked drops to 1, still pointing at C. Deleting
                // C instead makes 2 >= 3 - 1 true, so nextIndex becomes 1 and B is selected and
                // replayed. A negative nextIndex other than the marker is clamped to 0.
                boolean checkedRemoved = indexChecked == position;
                if (indexChecked > position) {
                    indexChecked--;
                }

                if (indexChecked >= adapterRoomList.getItemCount() - 1) { // 上一个
                    nextIndex = adapterRoomList.getItemCount() - 2;
                }

                if (nextIndex < 0 && nextIndex != -10) {
                    nextIndex = 0;
                }

                if (nextIndex != -10) {
                    indexChecked = nextIndex;
                }

                // The room is replayed only when the deleted room was the selected one.
                if (checkedRemoved) { // 重新播放选中的房间
                    initPlay();
                }

                adapterRoomList.setItemChecked(indexChecked);


                // All rows are rebound so the checked state and the hidden delete icons update
                // everywhere.
                adapterRoomList.notifyItemRangeChanged(0, adapterRoomList.getItemCount());

            }
        }).setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 取消
                // Cancel moves the checked mark back to the selected room, because the long press
                // had moved it to the pressed row.
                adapterRoomList.setItemChecked(indexChecked);
                dialogDelRoom.dismiss();

                adapterRoomList.setShowDelImage(false);
                adapterRoomList.notifyItemRangeChanged(0, adapterRoomList.getItemCount());
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling with back or a tap outside the dialog also hides the delete icons and
                // rebinds every row.
                adapterRoomList.setShowDelImage(false);
                adapterRoomList.notifyItemRangeChanged(0, adapterRoomList.getItemCount());
            }
        });
        dialogDelRoom.show();
    }

    /**
     * Maps playerMode to the control set: the capture button, the reAction text button, the
     * original and 3D toggles, and whether the overlay accepts marks. Points are cleared on every
     * call. Null shows the capture button disabled, and a mode without a branch leaves the views
     * as they were.
     */
    private void changePlayerUiModule() {
        TextView reActiontextView = (TextView) findViewById(R.id.reAction);
        View mode3D = findViewById(R.id.mode3D);
        View btnCapture = findViewById(R.id.btnCapture);
        View modeOriginal = findViewById(R.id.modeOriginal);

        markPointView.clearPoint();

        if (playerMode == null) {
            reActiontextView.setVisibility(View.GONE);
            btnCapture.setVisibility(View.VISIBLE);
            btnCapture.setEnabled(false);
            modeOriginal.setVisibility(View.GONE);
            mode3D.setVisibility(View.GONE);
            markPointView.setEnableMark(false);
        } else if (playerMode == PlayerMode.MarkLine) {
            reActiontextView.setText(R.string.module_ok);


            reActiontextView.setBackgroundResource(R.drawable.project_background_finish);
            reActiontextView.setTextColor(Color.parseColor("#FFFFFF"));
            reActiontextView.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.GONE);
            modeOriginal.setVisibility(View.GONE);
            mode3D.setVisibility(View.GONE);
            markPointView.setEnableMark(true);
            markPointView.clearPoint();
        } else if (playerMode == PlayerMode.ReMarkLine) {
            reActiontextView.setText(R.string.module_remark);
            reActiontextView.setBackgroundResource(R.drawable.project_background_remark);
            reActiontextView.setTextColor(Color.parseColor("#FFFFFF"));
            reActiontextView.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.GONE);
            modeOriginal.setVisibility(View.GONE);
            mode3D.setVisibility(View.GONE);
            markPointView.setEnableMark(true);

        } else if (playerMode == PlayerMode.Capture) {
            reActiontextView.setVisibility(View.GONE);
            btnCapture.setVisibility(View.VISIBLE);
            modeOriginal.setVisibility(View.GONE);
            mode3D.setVisibility(View.GONE);
            markPointView.setEnableMark(false);
        } else if (playerMode == PlayerMode.ReCapture) {
            reActiontextView.setText(R.string.reTakePhoto);
            reActiontextView.setBackgroundResource(R.drawable.project_background_recapture);
            reActiontextView.setTextColor(Color.parseColor("#FFFFFF"));
            btnCapture.setVisibility(View.VISIBLE);
            modeOriginal.setVisibility(View.GONE);
            mode3D.setVisibility(View.GONE);
            markPointView.setEnableMark(false);

        } else if (playerMode == PlayerMode.PlayModule) {
            reActiontextView.setText(R.string.module_remark);
            reActiontextView.setBackgroundResource(R.drawable.project_background_recapture);
            reActiontextView.setTextColor(Color.parseColor("#FFFFFF"));
            reActiontextView.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.GONE);
            modeOriginal.setVisibility(View.VISIBLE);
            mode3D.setVisibility(View.VISIBLE);
            markPointView.setEnableMark(false);
        } else if (playerMode == PlayerMode.PlayBack) {

            reActiontextView.setText(R.string.reTakePhoto);
            reActiontextView.setBackgroundResource(R.drawable.project_background_recapture);
            reActiontextView.setTextColor(Color.parseColor("#FFFFFF"));
            reActiontextView.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.GONE);
            modeOriginal.setVisibility(View.VISIBLE);
            mode3D.setVisibility(View.VISIBLE);
            markPointView.setEnableMark(false);
        } else if (playerMode == PlayerMode.Preview) {
            reActiontextView.setVisibility(View.GONE);
            btnCapture.setVisibility(View.VISIBLE);
            modeOriginal.setVisibility(View.GONE);
            mode3D.setVisibility(View.GONE);
            markPointView.setEnableMark(false);
        }

    }

    /**
     * Requires more than the add entry alone and a photo for each room before the first null-typed
     * entry. The loop stops at that entry, which is the add entry at the end. The first room
     * without a photo is named in an HTML message, and the check fails.
     */
    private boolean checkProjectPerfect() {
        List<Room> list = adapterRoomList.getAdapterData();
        if (list == null || list.isEmpty() || list.size() <= 1) {
            toast("房间数据不能为空");
            return false;
        }

        for (Room room : list) {
            if (room.getType() == null) {
                break;
            } else {
                RoomOBJ roomOBJ = room.getRoomOBJ();
                if (roomOBJ == null || roomOBJ.getSrcImageFile() == null) {
                    final DialogProjectMessage dialogProjectPerfectCheck = new DialogProjectMessage(this);
                    dialogProjectPerfectCheck.updateMessage("<font color='#00E3C8' size='26px'>" + RoomType.getStr(room.getType()) + "</font>\n<font color='#333333' size='26px'>的采集未完成，<br/> 请完成采集后再点击下一步</font> ");
                    dialogProjectPerfectCheck.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogProjectPerfectCheck.dismiss();
                        }
                    });
                    dialogProjectPerfectCheck.show();
                    return false;
                }

            }
        }

        return true;
    }


    @Override
    public void onClickPanoView(MotionEvent event) {
        // Every tap on the pano view is drawn on the overlay, and its 0..1 coordinates are only
        // logged here. modeMarkFinish recomputes the coordinates for the model from the overlay's
        // stored screen points.
        PointF screenPoint = new PointF(event.getX(), event.getY());
        markPointView.addPoint(screenPoint);

        PointF pointG= playerSurfaceView.getRender().calDegByWinPoint(screenPoint.x, screenPoint.y);

        LogUtil.i(this, "生成坐标点:" + pointG.toString());

        double x = (pointG.x - Math.PI / 2 + 2 * Math.PI) % (2 * Math.PI) / (2 * Math.PI);
        double y = pointG.y / Math.PI;

        LogUtil.i(this, "经纬度坐标点:" + x + "\t" + y);
    }

    /**
     * These empty player callbacks are required by WorkPlayerListener and need no action on this
     * screen.
     */
    @Override
    public void onBeginPlayScene(int i, WorkSceneInfo workSceneInfo, int i1) {

    }

    @Override
    public void onWorkSceneInfosLoaded(List<WorkSceneInfo> list) {

    }

    @Override
    public void onPlaySurfaceViewClicked() {

    }

    @Override
    public void onGyroStateChange(boolean b) {

    }

    @Override
    public void onVideoPlayStatusChanged(PlayerListenerImpl.VideoPlayStatus videoPlayStatus) {

    }

    @Override
    public void onVideoPlayProgressChanged(int i, int i1, int i2) {

    }

    @Override
    public void onVideoQualityChanged(int i) {

    }

    @Override
    public void onViewModelChange(PanoViewMode panoViewMode) {

    }

    @Override
    public void onPlayLoading() {
        // Capture stays blocked while the player loads a scene and is enabled again in
        // onPlayLoaded.
        LogUtil.i(this, "onPlayLoading()");

        toggleLoading(true);
        btnCapture.setEnabled(false);
    }

    @Override
    public void onPlayLoaded() {
        LogUtil.i(this, "onPlayLoaded()");

        toggleLoading(false);
        btnCapture.setEnabled(true);
    }

    @Override
    public void onPlayError(PlayerListenerImpl.PlayError playError) {
        // Shows the error's enum name first, then a generic failure message.
        LogUtil.i(this, "onPlayError()");

        toast(playError.name());
        toast("播放失败");
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation. On confirm, the camera session and stream socket close
        // and the screen finishes without saving, unlike the next-step path.
        final DialogReCheck dialog = new DialogReCheck(this);
        dialog.updateMessage(R.string.project_exit_edit_tip)
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        MainDispatcher.getInstance().stopSession();
                        MainDispatcher.getInstance().closeStreamSocket();

                        finish();
                    }
                })
                .setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }).show();
    }

    //region /********************************************* 相机wifi状态监听 *****************************************/

    private static final int STATE_NET_NO = -1;
    /**
     * Values returned by getNetState and stored in curNetState. Only a change between them
     * triggers any action in onReceiveBroadcast.
     */
    private static final int STATE_NET_WIFI = 1;
    private static final int STATE_NET_MOBILE = 2;

    /**
     * Last network state seen. initViews seeds it and onReceiveBroadcast updates it.
     */
    private int curNetState ;

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        // Broadcasts that leave the network state unchanged are dropped. When the camera is still
        // reachable and a preview is running, preparation is re-run so the stream recovers.
        // Otherwise capture is disabled until the next successful preparation.
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();

        LogUtil.i(TAG, "onReceiveBroadcast()"+action);

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) ||
                WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {

            int netCode = getNetState();

            if(curNetState == netCode){
                return;
            }

            curNetState = netCode;



            // 相机仍连接时重新初始化预览，未连接则禁用拍照
            if (MainDispatcher.getInstance().isCameraConnected()) {
                if(PlayerMode.Preview == playerMode){
                    initCameraSocket(false);
                }

            } else {
                cameraSocketInit = false;
                btnCapture.setEnabled(false);
                toast("相机已断开连接");

            }
        }
    }

    /**
     * Any active network type other than mobile counts as Wi-Fi. A missing manager or no active
     * network gives STATE_NET_NO.
     */
    private int getNetState() {
        //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            //获取网络连接管理的对象
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {

                int type = info.getType();
                if(type == ConnectivityManager.TYPE_MOBILE){
                    LogUtil.e(TAG, "移动网络链接 !!! " );
                    return STATE_NET_MOBILE;
                }else if(type == ConnectivityManager.TYPE_WIFI){
                    LogUtil.e(TAG, "WiFi已连接 !!! " );
                    return STATE_NET_WIFI;
                }else{
                    LogUtil.e(TAG, "未网络链接,当WiFi网络处理" );
                    return STATE_NET_WIFI;
                }

            }
        }

        return STATE_NET_NO;
    }

    @Override
    protected void onDestroy() {
        // The dispatcher is destroyed before the surface view is released, and the base class
        // cleanup runs last.
        MainDispatcher.getInstance().destroy();

        if (playerSurfaceView != null) {
            playerSurfaceView.onDestroy();
        }

        super.onDestroy();
    }

    private void toggleLoading(boolean loading) {
        // Showing starts the GIF animation after the view appears, and hiding stops the animation
        // before the view is removed.
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            animationDrawable.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    //endregion
}

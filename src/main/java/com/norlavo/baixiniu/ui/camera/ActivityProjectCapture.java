/*
 * Runs the room-by-room panorama capture screen for a house: a horizontal room list drives a
 * panorama player that shows either the camera's live stream or a room's saved photo, plus a
 * marking view that turns tapped points into a 3D model. A capture goes through camera request,
 * photo download and two-fisheye conversion; the converted file is then attached to the selected
 * room and played back. playerMode and indexChecked are the shared state: most handlers set the
 * mode, restart the player, then call changePlayerUiModule so the buttons match. Camera connection
 * gets up to three attempts, a five-second timer polls the battery while resumed, and leaving
 * saves, discards or deletes the house through HouseNativeManager.
 */
package com.norlavo.baixiniu.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.JsonReader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.project.SignType;
import com.norlavo.baixiniu.ui.camera.eventcallback.ICameraLowBatteryEventCallback;
import com.norlavo.baixiniu.ui.camera.eventcallback.ICameraTFSpaceChange;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.house.RoomOBJ;
import com.norlavo.baixiniu.ui.project.house.RoomType;
import com.norlavo.baixiniu.ui.project.house.RoomUnit;
import com.norlavo.baixiniu.ui.project.house.db.HouseNativeManager;
import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.norlavo.baixiniu.ui.user.setting.DialogSettingInput;
import com.norlavo.baixiniu.ui.widget.HeaderAndFooterWrapper;
import com.norlavo.baixiniu.util.NetworkUtils;
import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.lanlevan.dispatch.camera.ICamera;
import com.lanlevan.dispatch.camera.Twins360_ACamera;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.dispatcher.NotificationListener;
import com.lanlevan.dispatch.dispatcher.NotificationType;
import com.lanlevan.dispatch.dispatcher.OnPreparedListener;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.dispatcher.entity.BaseEntity;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.getmaskandweight.FileReadandWrite;
import com.lanlevan.getmaskandweight.GetWeightAndMaskHelper;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.HtmlTagHandler;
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
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 项目拍摄(扫描房屋结构)
 */
public class ActivityProjectCapture extends ActivityWithTitleBar implements PlayerListenerImpl
        .WorkPlayerListener, PlayerListenerImpl.CalibrationCreateCallback, View.OnClickListener, AdapterItemClickListener,
        DownloadPicCallback, IVideoStitchListener, AdapterItemLongClickListener, GLGesture
        .ClickPanoViewListener,
        ICameraLowBatteryEventCallback, NotificationListener, ICameraTFSpaceChange {

    private static final String TAG = "ActivityProjectCapture";

    protected PanoPlayerSurfaceView playerSurfaceView;
    /**
     * Replaced by initPlayerImpl at the start of every playback method, so each new scene is
     * played through a fresh listener bound to playerSurfaceView.
     */
    private PlayerListenerImpl playerListenerImpl;

    /**
     * Registered with MainDispatcher in initViews; it forwards low-battery and TF-card space
     * events to this activity's two callback methods below.
     */
    private DispatcherInfoHandler cameraInfoHandler = new DispatcherInfoHandler();
    /**
     * Taken from iv_loading's drawable in initViews; toggleLoading starts and stops it together
     * with the view's visibility.
     */
    private GifDrawable animationDrawable;

    private GifImageView iv_loading;
    protected ImageButton btnCapture;

    /**
     * Holds the room list that every index, save and playback decision reads; the RecyclerView
     * shows it through headerAndFooterWrapper, so changes notify the wrapper as well.
     */
    private AdapterRoomList adapterRoomList;
    //房屋集合及其结构房间
    private House house;
    //当前显示播放房间的下标/默认为0
    private int indexChecked = 0;

    /**
     * Wraps the room adapter to append the add-room tile; the RecyclerView uses this wrapper as
     * its adapter, which is why most updates call its notifyDataSetChanged.
     */
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    /**
     * Bound to the main looper; tryConnectCamera posts its two-second reconnect through it.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * 播放控制模式
     */
    protected PlayerMode playerMode;

    /**
     * 标定点绘制View
     */
    private MarkPointView markPointView;

    /**
     * 存在编辑
     */
    private boolean isProjectHasEdited = false;

    /**
     * 相机是否连接成功并初始化预览
     */
    protected boolean cameraSocketInit = false;

    /**
     * 3D 功能开发完全,true可用
     */
    private boolean object3DEnable = false;

    /**
     * tf 卡是否被移除
     */
    private boolean isSdcardRemove = false;

    /**
     * 连接超时重试 3 次
     */
    private int tryConnectCount = 0;
    /**
     * Becomes true when tryConnectCount reaches exactly 3, which makes tryConnectCamera stop
     * retrying and close the screen.
     */
    private boolean maxTryConnectCount = false;

    /**
     * 定时器
     */
    private Timer timer;
    /**
     * 心跳包检测电池
     */
    private int checkBatteryCount = 0;

    /**
     * 网络状态
     */
    private static final int STATE_NET_NO = -1;
    /**
     * Values returned by getNetState; curNetState keeps the last one so broadcasts only act when
     * the category changes.
     */
    private static final int STATE_NET_WIFI = 1;
    private static final int STATE_NET_MOBILE = 2;

    /**
     * Read in initViews before the receiver is registered, so the first broadcast is compared
     * against the state at start.
     */
    private int curNetState;
    /**
     * 定时器是否取消
     */
    private boolean isCancelTimer = true;

    /**
     * Inflates the capture layout whose ids initViews and changePlayerUiModule look up.
     */
    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean
            attachToRoot) {
        return inflater.inflate(R.layout.activity_project_capture, container, attachToRoot);
    }

    /**
     * Builds the room list and controls, hooks the camera dispatcher, then picks the starting
     * mode. Order matters: initPlayerCheckItemMode reads the adapter, so rooms are inserted first,
     * and playerListenerImpl must exist before initPlay or the camera path uses it.
     */
    @Override
    public void initViews() {

        curNetState = getNetState();
        // 注册广播
        registerBroadcastReceiver(new String[]{WifiManager.NETWORK_STATE_CHANGED_ACTION,
                WifiManager.WIFI_STATE_CHANGED_ACTION});

        getBackMemuItem().setImageResource(R.mipmap.public_back_black);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);

        setTitle(R.string.project_photo);
        // getHouse loads or creates the house and guarantees a non-empty room list, so the adapter
        // always starts with at least one room.
        house = getHouse();

        //房间数据
        adapterRoomList = new AdapterRoomList();
        // From here on the adapter's list, not the house's, is the working copy; saveHouseInfo
        // writes it back into the house.
        adapterRoomList.itemInserted(house.getRooms());
        // Matches indexChecked's initial 0 so the highlighted tile and the room being played
        // agree.
        adapterRoomList.setItemChecked(0);

        adapterRoomList.setItemClickListener(this);
        adapterRoomList.setItemLongClickListener(this);

        //房间RecycleView
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        LinearLayoutManager manager = new LinearLayoutManager(ActivityProjectCapture.this,
                LinearLayoutManager.HORIZONTAL, false);

        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder
                (ActivityProjectCapture.this)
                .color(Color.TRANSPARENT).size(DTUtils.dpToPxInt(ActivityProjectCapture.this, 5)).build());

        recyclerView.setLayoutManager(manager);

        headerAndFooterWrapper = new HeaderAndFooterWrapper(adapterRoomList);

        //Foot View
        View footView = View.inflate(ActivityProjectCapture.this, R.layout.item_list_project_edit_room, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddHouseDialog();
            }
        });
        //房间类型图标
        ImageView roomImage = (ImageView) footView.findViewById(R.id.roomImage);
        //文字-是否完成
        TextView textViewRightTop = (TextView) footView.findViewById(R.id.textViewRightTop);
        //图标-是否完成
        ImageView imageViewRightTop = (ImageView) footView.findViewById(R.id.imageViewRightTop);
        //房间文字
        TextView textViewRoomName = (TextView) footView.findViewById(R.id.textViewRoomName);
        //边框
        FrameLayout frameLayout = (FrameLayout) footView.findViewById(R.id.frameLayout);
        //删除
        ImageView imageDel = (ImageView) footView.findViewById(R.id.imageDel);

        // The footer tile reuses the room item layout as the add button: its name, status marks
        // and delete icon are hidden and its image swapped; the tap handler set above opens
        // showAddHouseDialog.
        textViewRoomName.setVisibility(View.INVISIBLE);
        roomImage.setImageResource(R.mipmap.room_add);
        frameLayout.setBackgroundResource(R.drawable.project_background_menu_border_unchecked);
        imageViewRightTop.setVisibility(View.INVISIBLE);
        textViewRightTop.setVisibility(View.INVISIBLE);
        imageDel.setVisibility(View.INVISIBLE);

        headerAndFooterWrapper.addFootView(footView);

        recyclerView.setAdapter(headerAndFooterWrapper);

        /**
         * 控制
         */
        iv_loading = (GifImageView) findViewById(R.id.iv_loading);
        // The cast relies on the layout giving iv_loading a GIF drawable.
        animationDrawable = (GifDrawable) iv_loading.getDrawable();

        btnCapture = (ImageButton) findViewById(R.id.btnCapture);
        markPointView = (MarkPointView) findViewById(R.id.markPointView);

        View modeOriginal = findViewById(R.id.modeOriginal);
        modeOriginal.setOnClickListener(this);
        // Both mode buttons stay hidden while object3DEnable is false; changePlayerUiModule shows
        // them again only when it is true.
        modeOriginal.setVisibility(object3DEnable ? View.VISIBLE : View.GONE);

        View mode3D = findViewById(R.id.mode3D);
        mode3D.setOnClickListener(this);
        mode3D.setVisibility(object3DEnable ? View.VISIBLE : View.GONE);

        View reAction = findViewById(R.id.reAction);
        reAction.setOnClickListener(this);

        btnCapture.setOnClickListener(this);

        playerSurfaceView = (PanoPlayerSurfaceView) findViewById(R.id.player_view);

        // The handler stays registered with the dispatcher; the two setters route its battery and
        // TF events into this activity.
        MainDispatcher.getInstance().registerHandler(cameraInfoHandler);
        cameraInfoHandler.setCameraLowBatteryEventCallback(this);
        cameraInfoHandler.setCameraTFSpaceChange(this);

        initPlayerCheckItemMode();
        initPlayerImpl();

        // initPlayerCheckItemMode sets PlayBack only when the checked room already holds a source
        // image; every other case needs the camera link before anything can play.
        if (PlayerMode.PlayBack == playerMode) {
            initPlay();
        } else {
            initCameraSocket(true);
        }
        // The save menu starts disabled unless some room already has a photo.
        checkProjectHasData();
    }

    /**
     * The notification listener is registered on each resume and battery polling restarted; the
     * isCancelTimer guard keeps a second resume from starting a second timer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MainDispatcher.getInstance().registerNotificationListener(this);
        restartTimerTask();
    }

    /**
     * Stops battery polling while the screen isn't in the foreground; onResume starts a new timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelTimerTask();
    }

    /**
     * 设置存在编辑
     */
    private void setProjectHasEdited() {
        isProjectHasEdited = true;
    }

    /**
     * 用于获取房屋
     *
     * @return House
     */
    public House getHouse() {
        // Loads lazily: the first call reads the parcelable "extra_data" from the intent, falls
        // back to an empty House, and fills in createDefaultHoseList when the rooms are null or
        // empty; later calls return the cached field.
        if (house == null) {
            //从Intent获取房屋
            house = getIntent().getParcelableExtra("extra_data");
            if (house == null) {
                house = new House();
            }
            //默认结构添加
            ArrayList<Room> houseRooms = house.getRooms();
            if (houseRooms == null || houseRooms.isEmpty()) {
                houseRooms = createDefaultHoseList();
                house.setRooms(houseRooms);
            }
        }
        return house;
    }

    /**
     * 初始化相机连接socket
     */
    public void initCameraSocket(boolean firstInit) {
        // Without a camera link the retry count is reset and the user is asked to join the camera
        // WiFi; nothing reconnects by itself in that case. With a link, prepare, previewWillAppear
        // and the calibration request run in sequence, and a failure at either of the first two
        // goes to tryConnectCamera.
        if (!MainDispatcher.getInstance().isCameraConnected()) {
            LogUtil.i(TAG, "initCameraSocket()--> 相机未连接");
            tryConnectCount = 0;
            cameraSocketInit = false;
            tipConnectCamera();
        } else {
            LogUtil.i(TAG, "initCameraSocket()--> tryCount " + tryConnectCount);
            // Clearing the mode makes the next startLive see a change, switch to Preview and
            // refresh the buttons.
            playerMode = null;

            MainDispatcher.getInstance().prepare(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    LogUtil.i(TAG, "onPrepared() ");

                    MainDispatcher.getInstance().previewWillAppear()
                            .doOnSuccess(new Consumer<BaseEntity>() {
                                @Override
                                public void accept(BaseEntity baseEntity) throws Exception {
                                    LogUtil.i(TAG, "previewWillAppear()-->doOnSuccess() ");
                                    // A successful preview handshake resets the retry budget and
                                    // marks the socket ready, which startPlayerLive requires
                                    // before it plays.
                                    tryConnectCount = 0;
                                    cameraSocketInit = true;

                                    // initPlay runs in doFinally, so playback starts whether the
                                    // calibration request succeeds or fails.
                                    MainDispatcher.getInstance().getCalibration().doFinally(new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            initPlay();
                                        }
                                    }).submit().previewWillAppear().submit();


                                }
                            })
                            .doOnError(new RequestBuilder.ErrorCallback() {
                                @Override
                                public void onError(DispatcherException e) {
                                    LogUtil.i(TAG, "previewWillAppear()-->onError() ");
                                    cameraSocketInit = false;

                                    tryConnectCamera(e);
                                }
                            }).submit();
                }

                @Override
                public void onPrepareFailed(DispatcherException e) {
                    LogUtil.i(TAG, "onPrepareFailed() ");
                    cameraSocketInit = false;

                    tryConnectCamera(e);
                }
            });
        }
    }


    /**
     * 相机连接失败异常
     *
     * @param e 异常
     */
    protected void tryConnectCamera(DispatcherException e) {
        // Counts each failure and picks one of three outcomes. Another camera already connected
        // closes the screen at once. The third failure shows the exception message, or a generic
        // one when e is null, and closes the screen. Otherwise initCameraSocket is posted again
        // after 2000 ms; e.g. failures one and two retry, failure three finishes.
        LogUtil.i(TAG, "tryConnectCamera()--> tryCount " + tryConnectCount);

        tryConnectCount = tryConnectCount + 1;
        maxTryConnectCount = tryConnectCount == 3;

        if (e != null && e.getEntity() != null && DispatcherError.ErrorEnum
                .ANOTHER_CAMERA_CONNECTED == e.getEntity().errorEnum) {
            LogUtil.i(TAG, "previewWillAppear()-->onError() 请先断开其他相机连接 ");
            toast(R.string.camera_connect_disconnect_others);
            finish();
        } else if (maxTryConnectCount) {
            if (e != null) {
                LogUtil.i(TAG, "previewWillAppear()-->onError() " +
                        e.getMessage());
                toast(e.getMessage());
            } else {
                toast(R.string.camera_connect_error);
            }
            finish();
        } else {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCameraSocket(true);
                }
            }, 2000);
        }
    }

    /**
     * Creates a new player listener bound to the surface view with this activity as player
     * listener and calibration callback, fix mode off, and routes surface taps to onClickPanoView.
     */
    private void initPlayerImpl() {
        playerListenerImpl = new PlayerListenerImpl(this, playerSurfaceView, this);
        playerListenerImpl.setCalibrationCreateCallback(this);
        playerListenerImpl.setFixMode(false);
        playerSurfaceView.setOnClickPanoViewListener(this);
    }

    /**
     * 初始化播放控制模式
     */
    private void initPlayerCheckItemMode() {

        // Only the checked room decides: the mode becomes PlayBack when that room has a source
        // image and is otherwise left unchanged before the buttons are refreshed.
        ArrayList<Room> rooms = adapterRoomList.getAdapterData();
        if (rooms != null && !rooms.isEmpty()) {
            RoomOBJ roomOBJ = rooms.get(indexChecked).getRoomOBJ();
            if (roomOBJ != null && roomOBJ.getSrcImageFile() != null) {
                playerMode = PlayerMode.PlayBack;
            }
        }
        changePlayerUiModule();
    }

    /**
     * 初始化播放类型
     */
    protected void initPlay() {
        // Plays the checked room's saved image when it has one; every other case, including an
        // empty list, falls through to the camera preview.
        ArrayList<Room> rooms = adapterRoomList.getAdapterData();
        if (rooms != null && !rooms.isEmpty()) {
            RoomOBJ roomOBJ = rooms.get(indexChecked).getRoomOBJ();
            if (roomOBJ != null) {
                BxnUploadFile srcImageFile = roomOBJ.getSrcImageFile();
                if (srcImageFile != null) {
                    startPlayBack(srcImageFile.getAbsolutePath());
                    return;
                }
            }
        }
        startLive();

    }

    /**
     * 配置是否显示返回图标
     */
    @Override
    protected boolean configIsShowBackArrow(DTMenuItem backMenuItem) {
        backMenuItem.setImageResource(R.mipmap.public_back_black);
        return true;
    }

    /**
     * 配置是否显示右边Menu
     */
    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem rightMemuItem) {
        //右上角存储
        rightMemuItem.setText(R.string.project_save);
        // The save label takes its colours from a state list so the text follows the enabled state
        // that checkProjectHasData sets; API 23 and later use the theme-aware getter.
        ColorStateList colorStateList = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置文字颜色
            colorStateList = getResources().getColorStateList(R.color.project_text_color_save, getTheme());
        } else {
            colorStateList = getResources().getColorStateList(R.color.project_text_color_save);
        }

        rightMemuItem.getLabelView().setTextColor(colorStateList);
        rightMemuItem.setTextSize(16);
        return true;
    }

    /**
     * 右上角Menu点击，用于存储
     *
     * @param rightMemuItem
     */
    @Override
    protected void onRightMenuItemClicked(DTMenuItem rightMemuItem) {
        super.onRightMenuItemClicked(rightMemuItem);
        // Saving goes through checkProjectPerfect, which may ask for confirmation before writing.
        checkProjectPerfect();
    }

    /**
     * Stops the session, closes the stream socket and destroys the dispatcher in that order; each
     * exit path that finishes the screen calls this first.
     */
    public void disConnectCamera() {
        MainDispatcher.getInstance().stopSession();
        MainDispatcher.getInstance().closeStreamSocket();
        MainDispatcher.getInstance().destroy();
    }


    public void saveHouseInfo(House house) {
        //存取本地数据库
        // House.setRooms adds to the rooms it has: the adapter's list replaces them
        house.getRooms().clear();
        house.setRooms(adapterRoomList.getAdapterData());
        // The house is written with the rooms as they stand on this screen, including rooms added
        // or deleted here.
        HouseNativeManager.getInstance().insertOrReplace(house);
    }

    @Override
    public String getCalibrationFilePath() {
        // Keeps one calibration.txt per camera WiFi SSID under the app root, creating the folder
        // when missing. The file is written only when absent, so the first non-empty
        // getCalibration result is reused on later calls. With an empty calibration nothing is
        // written, Preview mode shows a toast, and the path is returned anyway.
        String calibrationfileDirPath = FileUtil.getRootDir().getAbsolutePath() +
                File.separator + NetControl.getInstance().getSSID();
        File calibrationFileDir = new File(calibrationfileDirPath);
        if (!calibrationFileDir.exists()) {
            calibrationFileDir.mkdir();
        }

        String calibrationFilePath = calibrationfileDirPath + File.separator + "calibration.txt";
        File calibrationFile = new File(calibrationFilePath);
        if (!calibrationFile.exists()) {
            if (!calibrationFile.exists()) {
                String calibration = getCalibration();
                if (!TextUtils.isEmpty(calibration)) {
                    FileReadandWrite.writetxt(calibrationFile.getAbsolutePath(), calibration);
                } else if (playerMode == PlayerMode.Preview) {
                    toast("标定数据为空");
                }
            }
        }

        return calibrationFile.getAbsolutePath();
    }

    /**
     * 生成新建房屋默认的结构
     * 返回 List<Room>
     */
    public ArrayList<Room> createDefaultHoseList() {
        // Builds five default rooms, one per type; only PARLOR is constructed with true as its
        // first argument.
        ArrayList<Room> roomList = new ArrayList<Room>();

        //创建客厅
        Room room1 = new Room(true, RoomType.getRoomName(RoomType.PARLOR), null, RoomType.PARLOR);
        //创建阳台
        Room room2 = new Room(false, RoomType.getRoomName(RoomType.BALCONY), null, RoomType.BALCONY);
        //创建厨房
        Room room3 = new Room(false, RoomType.getRoomName(RoomType.KITCHEN), null, RoomType.KITCHEN);
        //创建浴室
        Room room4 = new Room(false, RoomType.getRoomName(RoomType.BATHROOM), null, RoomType.BATHROOM);
        //创建卧室
        Room room5 = new Room(false, RoomType.getRoomName(RoomType.BEDROOM), null, RoomType.BEDROOM);

        // Insertion order differs from construction order, so the list reads BEDROOM, PARLOR,
        // BATHROOM, KITCHEN, BALCONY.
        roomList.add(room5);
        roomList.add(room1);
        roomList.add(room4);
        roomList.add(room3);
        roomList.add(room2);

        return roomList;
    }

    /**
     * 提示连接相机WiFi
     */
    public void tipConnectCamera() {
        // The positive button opens the system WiFi settings; neither button retries the camera
        // connection itself.
        final DialogReCheck dialogReCheck = new DialogReCheck(getContext());
        dialogReCheck.updateMessage(R.string.support_open_camera_wifi)
                .setPositiveText(R.string.support_action_setting)
                .setNegativeText(R.string.support_action_cancel)
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogReCheck.dismiss();

                        NetworkUtils.openWiFiSetting(ActivityProjectCapture.this, 0);
                    }
                }).setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReCheck.dismiss();
            }
        }).show();
    }

    /**
     * 设置预览
     */
    private void startLive() {
        // Switches to Preview, refreshing the buttons only when the mode actually changes, then
        // either prompts for the camera WiFi or starts the stream.
        if (playerMode != PlayerMode.Preview) {
            playerMode = PlayerMode.Preview;
            changePlayerUiModule();
        }

        boolean isConnected = MainDispatcher.getInstance().isCameraConnected();
        if (!isConnected) {
            tipConnectCamera();
        } else {
            startPlayerLive();
        }
    }

    /**
     * 启动相机预览；各相机的拍摄界面按相机替换(如 ActivityThetaCamera)
     */
    protected void startPlayerLive() {

            // Plays the camera stream only once initCameraSocket has marked the socket ready and a
            // camera object exists; otherwise it calls initCameraSocket(false), whose success path
            // comes back here through initPlay.
            LogUtil.i(this, "startLive()");
            ICamera camera = MainDispatcher.getInstance().getmCamera();
            if (cameraSocketInit && camera != null) {
                initPlayerImpl();
                String previewUrl = camera.getPreviewUrl();
                // The preview URL's host is checked before playing; when it matches the literal
                // below the stream isn't used and the connection is set up again.
                String ip = Uri.parse(previewUrl).getHost();
                LogUtil.i(TAG, "相机ip地址: " + ip);

                if (!"0.0.0.0".equals(ip)) {
                    // Scene XML with one video image built from the preview URL and the camera's
                    // device value; hlookat 180 sets the starting heading.
                    String xml = String.format(Locale.ENGLISH,
                            "<DetuVr>\n   <settings init='pano1' initmode='default' enablevr='false' title=''/>\n   <scenes>\n       <scene name='pano1' title='' thumburl=''>\n           <preview url='' />\n           <image type='video' url='%s' device='%s'/>\n           <view viewmode='default'  hlookat ='180'/>\n       </scene>\n   </scenes>\n</DetuVr>",
                            previewUrl, camera.getPlayImageDevice());
                    PlaySourceInfo playSourceInfo = new PlaySourceInfo();
                    playSourceInfo.setSource(PlayerData.DataSource.Camera);
                    playSourceInfo.setXmlContent(xml);
                    LogUtil.i(TAG, "playPreview - xml :" + xml);
                    playerListenerImpl.setGestureEnable(true);
                    playerListenerImpl.startPlayWork(playSourceInfo);
                    // RTSP transport is set to TCP through a player option added after
                    // startPlayWork.
                    PanoPlayerOption addOption = new PanoPlayerOption(PanoPlayerOptionType
                            .OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
                    playerListenerImpl.addOptionValue(addOption);
                    LogUtil.i(TAG, "playerListenerImpl startPlayWork");
                } else {
                    LogUtil.i(TAG, "相机ip地址获取失败 !!!");
                    if (camera.getDeviceIndex() == Twins360_ACamera.get()
                            .getDeviceIndex()) {
                        LogUtil.i(TAG, "当前是Twin相机付默认值 : 192.168.42.1 !!!");
                    }

                    initCameraSocket(false);
                }
            } else {
                initCameraSocket(false);
            }

    }

    /**
     * 播放原始图片
     */
    private void startPlayBack(String originalImagePath) {
        // Plays a stored panorama as a sphere image from a local file with gestures on, then marks
        // the original-image mode button as selected. The path is inserted into the XML url
        // attribute unchanged.
        LogUtil.i(this, "startPlayBack()");
        playerMode = PlayerMode.PlayBack;

        initPlayerImpl();

        PlaySourceInfo playSourceInfo = new PlaySourceInfo();
        playSourceInfo.setSource(PlayerData.DataSource.Local);
        String xml = String.format(Locale.ENGLISH,
                "<DetuVr>\n   <settings init='pano1' initmode='default' enablevr='false' title=''/>\n   <scenes>\n       <scene name='pano1' title='' thumburl=''>\n           <preview url='' />\n           <image type='sphere' url='%s' device='0'/>\n           <view viewmode='default'/>\n       </scene>\n   </scenes>\n</DetuVr>",
                originalImagePath);
        playSourceInfo.setXmlContent(xml);
        LogUtil.i(this, "playPreview - xml :" + xml);
        playerListenerImpl.startPlayWork(playSourceInfo);
        playerListenerImpl.setGestureEnable(true);

        LogUtil.i(this, "playerListenerImpl startPlayWork");

        changePlayerUiModule();

        findViewById(R.id.modeOriginal).setBackgroundResource(R.drawable.project_border_mode_checked);
        findViewById(R.id.mode3D).setBackgroundResource(R.drawable.project_border_mode_unchecked);
    }


    /**
     * 播放标记界面
     */
    private void startPlayEdit(String originalImagePath) {
        // Opens the image for marking: the view starts looking straight down (vlookat -90) with
        // field of view limited to 50–130 and gyro off, player gestures are disabled so taps reach
        // onClickPanoView, and earlier marks are cleared.
        LogUtil.i(this, "startPlayEdit()");
        playerMode = PlayerMode.MarkLine;

        initPlayerImpl();

        PlaySourceInfo playSourceInfo = new PlaySourceInfo();
        playSourceInfo.setSource(PlayerData.DataSource.Local);
        String xml = String.format(Locale.ENGLISH,
                "<DetuVr>\n   <settings init='pano1' initmode='default' enablevr='false' title=''/>\n   <scenes>\n       <scene name='pano1' title='' thumburl=''>\n           <preview url='' />\n           <image type='sphere' url='%s' device='0'/>\n           <view fovmin='50' isptselect = 'true' fov ='130'  vlookat ='-90' hlookat = '0' viewmode = 'default' fovmax='130' gyroEnable='false'/>\n       </scene>\n   </scenes>\n</DetuVr>",
                originalImagePath);
        playSourceInfo.setXmlContent(xml);
        LogUtil.i(this, "playPreview - xml :" + xml);

        playerListenerImpl.startPlayWork(playSourceInfo);
        playerListenerImpl.setGestureEnable(false);
        markPointView.setEnableMark(true);
        markPointView.clearPoint();

        LogUtil.i(this, "playerListenerImpl startPlayWork");

        changePlayerUiModule();
    }

    /**
     * 播放3D模型
     *
     * @param imagePath
     * @param calibrationFilePath
     */
    private void playSpace3D(String imagePath, String calibrationFilePath) {
        // Renders an obj3D scene in space3D view mode; imagePath fills the image url, the second
        // argument fills the biaoding attribute and device is fixed at 0. The 3D mode button is
        // then shown as selected.
        LogUtil.i(this, "playSpace3D()");
        playerMode = PlayerMode.PlayModule;

        initPlayerImpl();

        String xml = String.format(Locale.ENGLISH,
                "<DetuVr>\n   <settings init='pano1' initmode='default' enablevr='false' title=''/>\n   <scenes>\n       <scene name='pano1' title='' thumburl=''>\n           <preview url='' />\n           <image type='obj3D' url='%s' device='%d' biaoding='%s'/>\n           <view viewmode='space3D'/>\n       </scene>\n   </scenes>\n</DetuVr>",
                imagePath, 0, calibrationFilePath);

        PlaySourceInfo playSourceInfo = new PlaySourceInfo();
        playSourceInfo.setSource(PlayerData.DataSource.Local);

        playSourceInfo.setXmlContent(xml);

        LogUtil.i(this, "playPreview - xml :" + xml);
        playerListenerImpl.setGestureEnable(true);
        playerListenerImpl.startPlayWork(playSourceInfo);

        findViewById(R.id.modeOriginal).setBackgroundResource(R.drawable.project_border_mode_unchecked);
        findViewById(R.id.mode3D).setBackgroundResource(R.drawable.project_border_mode_checked);
        changePlayerUiModule();
    }


    /**
     * 拍照按钮点击
     */
    protected void captureButtonClick() {
        // Shows a progress message and disables capture, then chains camera requests: machine
        // version first, with takePhoto attached through successThen. A failed version request
        // shows a toast. doFinally re-enables the button and replays the player one second later
        // so the view resumes after the shot.
        if (!MainDispatcher.getInstance().isCameraConnected()) {
            tipConnectCamera();
        } else {
            //拍摄中，请勿移动相机。
            showProgress("正在拍摄中，请勿移动相机");
            btnCapture.setEnabled(false);

            MainDispatcher.getInstance().getMachineVersion().doOnSuccess(new Consumer<BaseEntity>() {
                @Override
                public void accept(BaseEntity baseEntity) throws Exception {

                    LogUtil.i(this, "相机信息获取成功");
                    CameraInfo cameraInfo = MainDispatcher.getInstance().getCameraInfo();
                    if (cameraInfo != null) {
                        LogUtil.i(this, "相机序列号:" + cameraInfo.getMachineId());

                    }


                }
            }).doOnError(new RequestBuilder.ErrorCallback() {
                @Override
                public void onError(DispatcherException e) {
                    LogUtil.i(this, "相机信息获取失败 !!!");
                    toast("相机编号获取失败");
                }
            }).successThen().takePhoto().doOnSuccess(new Consumer<BaseEntity>() {
                @Override
                public void accept(@NonNull BaseEntity baseEntity) throws Exception {
                    LogUtil.i(this, "拍照成功");
                    onCaptureSuccess();
                    MainDispatcher.getInstance().getFreeSpace().submit();

                }
            }).doOnError(new RequestBuilder.ErrorCallback() {
                @Override
                public void onError(DispatcherException e) {
                    LogUtil.i(this, "拍照失败:");
                    onCaptureError(e);
                }
            }).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    btnCapture.setEnabled(true);
                    btnCapture.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playerListenerImpl.replay();
                        }
                    }, 1000);
                }
            }).submit();

            // Refreshes the buttons for the current mode right away, before any camera reply
            // arrives.
            changePlayerUiModule();

        }


    }

    /**
     * 播放原始图片
     */
    protected void modeOriginalClick() {
        // Plays the checked room's source image; a room without a RoomOBJ or without an image is
        // ignored.
        Room room = adapterRoomList.getItemAt(indexChecked);
        if (room.getRoomOBJ() != null) {

            if (room.getRoomOBJ().getSrcImageFile() != null) {
                startPlayBack(room.getRoomOBJ().getSrcImageFile().getAbsolutePath());
            }
        }
    }

    /**
     * 播放3D效果，无模型时进入标记界面
     */
    private void mode3DClicked() {
        // With a saved model the model is played, otherwise the marking view opens on the source
        // image; rooms without an image do nothing. The image path and the obj path reach
        // playSpace3D in that order.
        RoomOBJ roomOBJ = adapterRoomList.getItemAt(indexChecked).getRoomOBJ();
        if (roomOBJ != null) {
            BxnUploadFile file = roomOBJ.getSrcImageFile();
            if (file != null) {
                if (roomOBJ.getObjFile() != null) {
                    BxnUploadFile objFile = roomOBJ.getObjFile();

                    playSpace3D(file.getAbsolutePath(), objFile.getAbsolutePath());
                } else {
                    startPlayEdit(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 完成标注，生成3D模型
     */
    private void modeMarkFinish() {
        // Turns the marked screen points into normalised panorama coordinates, runs Pano3D on the
        // room's source image and, on success, stores the model files on the room and plays them.
        // An empty mark list only shows a toast.
        ArrayList<PointF> pointFS = markPointView.getPointList();
        if (pointFS != null && !pointFS.isEmpty()) {

            PointF[] markPointFs = new PointF[pointFS.size()];
            for (int i = 0; i < pointFS.size(); i++) {
                PointF markPoint = pointFS.get(i);

                // calDegByWinPoint maps a window point to spherical angles that the code treats as
                // radians; x is shifted by a quarter turn and wrapped into [0,1), y is divided by
                // pi. E.g. x = pi gives (2.5pi mod 2pi)/2pi = 0.25, x = 0 gives 0.75, and y = pi/2
                // gives 0.5.
                PointF sphericalPoint = playerSurfaceView.getRender().calDegByWinPoint
                        (markPoint.x, markPoint.y);
                LogUtil.i(this, "生成坐标点:" + sphericalPoint.toString());
                double x = sphericalPoint.x;
                double y = sphericalPoint.y;

                //计算经纬度
                double longitude = ((x - 0.5 * Math.PI + 2 * Math.PI) % (2 * Math.PI) / (2 * Math.PI));
                double latitude = y / Math.PI;

                markPointFs[i] = new PointF((float) longitude, (float) latitude);
                LogUtil.i(this, "经纬度坐标点:" + longitude + "\t" + latitude);
            }

            Pano3D pano3D = new Pano3D();

            Room roomCurrentSelected = adapterRoomList.getItemAt(indexChecked);
            RoomOBJ roomOBJ = roomCurrentSelected.getRoomOBJ();

            // Marking is entered from mode3DClicked or from PlayModule, and both start from the
            // room's source image, so the model is built from that file.
            File photoFile = new File(roomOBJ.getSrcImageFile().getAbsolutePath());
            LogUtil.i(this, "拍摄的文件:" + photoFile.getAbsolutePath());

            // A timestamped folder under 3dObj beside the photo gives each run its own output, so
            // earlier models stay in their own folders.
            File objDirFile = new File(photoFile.getParent(), "3dObj/" + System.currentTimeMillis());
            if (!(objDirFile.exists() && objDirFile.isDirectory())) {
                objDirFile.mkdirs();

            }

            LogUtil.i(this, "开始生成模型 !!!");

            // recProcess runs on the calling UI thread; the code afterwards expects model.obj,
            // model.mtl and model.jpg inside that folder.
            boolean result = pano3D.recProcess(photoFile.getAbsolutePath(), markPointFs, objDirFile.getAbsolutePath());

            if (result) {
                // playSpace3D below replaces this mode with PlayModule once the model starts
                // playing.
                playerMode = PlayerMode.PlayBack;


                LogUtil.i(this, "生成模型成功 !!!");
                String textureFile = new File(objDirFile, "/model.jpg").getAbsolutePath();
                String objFilePath = new File(objDirFile, "/model.obj").getAbsolutePath();
                String mtlFilePath = new File(objDirFile, "/model.mtl").getAbsolutePath();
                LogUtil.i(this, "生成模型地址:" + objFilePath);
                //标记多边形的顶点和3d文件位置信息
                roomOBJ.setModulePointArray(markPointFs);
                roomOBJ.setObjFile(new BxnUploadFile(objFilePath, SignType.model_3d, 0L));
                roomOBJ.setTextureFile(new BxnUploadFile(textureFile, SignType.model_3d, 0L));
                roomOBJ.setMtlFile(new BxnUploadFile(mtlFilePath, SignType.model_3d, 0L));

                roomCurrentSelected.setRoomOBJ(roomOBJ);
                //更新点数据
                adapterRoomList.itemUpdate(roomCurrentSelected);

                // Both the room adapter and the wrapper are notified, because the RecyclerView is
                // attached to the wrapper.
                adapterRoomList.notifyItemChanged(adapterRoomList.getIndexInList(roomCurrentSelected));
                headerAndFooterWrapper.notifyDataSetChanged();

                LogUtil.i(this, "开始播放模型");
                // The texture goes in as the image and the obj path as the second argument.
                playSpace3D(textureFile, objFilePath);
            } else {
                LogUtil.e(this, "生成模型失败 !!!");
                toast("生成模型失败 !!!");
            }
            changePlayerUiModule();

        } else {
            toast("标记点为空");
        }


    }

    /**
     * 拍照失败统一回调处理
     *
     * @param e 拍摄异常
     */
    protected void onCaptureError(DispatcherException e) {
        // Maps the camera error to a message, and branch order decides overlaps. A removed card
        // flagged by onCameraTFSpaceChangeCallback suppresses the space-full message: with
        // isSdcardRemove true and NO_MORE_SPACE the first branch is skipped and the removal branch
        // reports it. INVALID_OPERATION, SYSTEM_BUSY and SDCARD_SLOW_ERROR still report themselves
        // since they come first. A null exception gives the generic failure.
        LogUtil.i(TAG, "onCaptureError() ");

        hideProgress();
        btnCapture.setEnabled(true);

        if (e != null) {
            LogUtil.i(TAG, "takephoto failure cause by " + e.getEntity().errorEnum.name());

            if (!isSdcardRemove && e.getEntity().errorEnum == DispatcherError
                    .ErrorEnum.NO_MORE_SPACE) {
                toast(R.string.infoSDCardFull);
            } else if (e.getEntity().errorEnum == DispatcherError
                    .ErrorEnum.INVALID_OPERATION) {
                toast(R.string.infoOperationFailed);
            } else if (e.getEntity().errorEnum == DispatcherError
                    .ErrorEnum.SYSTEM_BUSY) {
                toast(R.string.infoCameraBusy);
            } else if (e.getEntity().errorEnum == DispatcherError
                    .ErrorEnum.SDCARD_SLOW_ERROR) {
                toast(R.string.infoSDCardLowSpeed);
            } else if (isSdcardRemove || e.getEntity().errorEnum == DispatcherError.ErrorEnum
                    .CARD_REMOVED_ERROR) {
                toast(R.string.infoSDCardRemove);
            } else if (e.getEntity().errorEnum == DispatcherError
                    .ErrorEnum.CARD_PROTECTED) {
                toast(R.string.infoSDCardProtected);
            } else if (e.getEntity().errorEnum == DispatcherError
                    .ErrorEnum.SDCARD_ERROR) {
                toast(R.string.infoSDCardError);
            } else {
                toast(R.string.infoTakePhotoFailed);
            }
        } else {
            toast(R.string.infoTakePhotoFailed);
        }

    }

    /**
     * 拍照成功统一回调
     */
    protected void onCaptureSuccess() {
        // The camera reports the photo path as a JSON array of strings and the first entry is used
        // as the download URL. The file is saved under the photo folder by its last path segment,
        // and DownloadPicTask reports back through onDownloadFinish. An IOException from malformed
        // JSON re-enables the capture button.
        String photoPath = MainDispatcher.getInstance().getCameraInfo().getPhotoPath();
        try {
            JsonReader reader = new JsonReader(new StringReader(photoPath));
            List<String> paths = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext())
                paths.add(reader.nextString());
            reader.endArray();

            String downloadUrl = paths.get(0);
            String saveFilePath = generateSavePathDownload(downloadUrl);

            FileInfo fileInfo = new FileInfo();
            fileInfo.setFilePath(saveFilePath);
            Bundle bundle = new Bundle();
            bundle.putString("downloadUrl", downloadUrl);
            fileInfo.setBundle(bundle);

            showProgress(R.string.downloading);
            new DownloadPicTask().setDownloadF4PicCallback(this).execute(fileInfo);


        } catch (IOException e) {
            e.printStackTrace();
            btnCapture.setEnabled(true);
        }
    }

    /**
     * Code 1 means success: covertPhotoPath is set before the two-fisheye conversion starts,
     * because onVideoStitchStateChanged reads it. On success the progress stays up until that
     * callback hides it; on failure it is hidden here. Only the first file is used.
     */
    @Override
    public void onDownloadFinish(int code, ArrayList<FileInfo> files) {
        // 1 表示下载成功
        if (code == 1) {
            FileInfo fileInfo = files.get(0);
            LogUtil.i(this, "文件下载完成:" + fileInfo.getFilePath());
            toast(R.string.downloadSuccess);


            covertPhotoPath = generateSavePathCovert(fileInfo.getFilePath());
            DownloadPicTask.covertPhoto(this, fileInfo.getFilePath(), covertPhotoPath,
                    DeviceId.TWO_FISHEYE, this);
        } else {
            toast(R.string.downloadError);
            hideProgress();
        }
        btnCapture.setEnabled(true);
    }

    /**
     * Set by onDownloadFinish and attached to the checked room by onVideoStitchStateChanged.
     */
    protected String covertPhotoPath;

    /**
     * On a successful conversion the checked room gets the new panorama: a missing RoomOBJ is
     * created, marks and model files from the old photo are cleared, and the image is stored. A
     * non-empty camera serial is stored on the room, the list refreshed and the image played;
     * without one the image stays attached but the list isn't refreshed and nothing plays. Both
     * outcomes mark the project edited and update the save button.
     */
    @Override
    public void onVideoStitchStateChanged(RetCode retCode) {
        hideProgress();

        if (retCode == RetCode.OK) {
            toast("转码成功");

            LogUtil.i(this, "文件地址:" + covertPhotoPath);
            Room documentRoom = adapterRoomList.getItemAt(indexChecked);

            RoomOBJ roomOBJ = documentRoom.getRoomOBJ();
            if (roomOBJ == null) {
                roomOBJ = new RoomOBJ();
            }

            //清空房间信息
            roomOBJ.setModulePointArray(null);
            roomOBJ.setMtlFile(null);
            roomOBJ.setObjFile(null);
            roomOBJ.setTextureFile(null);

            //实景原始图
            roomOBJ.setSrcImageFile(new BxnUploadFile(covertPhotoPath, SignType.pano,
                    0L));
            documentRoom.setRoomOBJ(roomOBJ);

            CameraInfo cameraInfo = MainDispatcher.getInstance().getCameraInfo();
            if (cameraInfo != null) {
                LogUtil.i(this, "相机序列号:" + cameraInfo.getMachineId());
            }
            String machineId = cameraInfo == null ? null : cameraInfo.getMachineId();
            if (!TextUtils.isEmpty(machineId)) {
                //房间对应的机器编号
                documentRoom.setMachineId(machineId);
                adapterRoomList.itemUpdate(documentRoom);
                headerAndFooterWrapper.notifyDataSetChanged();

                startPlayBack(covertPhotoPath);
            } else {
                toast("相机编号获取失败");
            }

        } else {
            toast("转码失败");
        }

        //标示编辑数据
        setProjectHasEdited();
        checkProjectHasData();
    }

    /**
     * 获取保存的文件路径
     *
     * @param downloadUrl 下载路径
     * @return 保存Path
     */
    protected String generateSavePathDownload(String downloadUrl) {
        // Keeps the part after the last '/' and turns any backslashes in it into '/'. E.g. a URL
        // ending in /DCIM/PANO_0001.JPG is saved as <root>/photo/PANO_0001.JPG.
        File cacheRoot = new File(FileUtil.getRootDir(), "photo");
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }
        //下载的图片
        return cacheRoot.getAbsolutePath() + "/" +
                downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length()).replaceAll
                        ("\\\\", "/");

    }

    /**
     * 获取保存的文件路径
     *
     * @param downloadUrl 下载路径
     * @return 保存Path
     */
    private String generateSavePathCovert(String downloadUrl) {
        // Same naming with a pano- prefix: PANO_0001.JPG becomes <root>/photo/pano-PANO_0001.JPG,
        // so the converted file sits beside the download.
        File cacheRoot = new File(FileUtil.getRootDir(), "photo");
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }
        //下载后转码的图片
        return cacheRoot.getAbsolutePath() + "/pano-" +
                downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length()).replaceAll
                        ("\\\\", "/");
    }

    /**
     * 获得标定数据
     */
    protected String getCalibration() {
        // Starts from the calibration the camera reported and adjusts it by device index: index 8
        // substitutes a built-in string when it is empty, index 12 rebuilds it from weights and
        // masks at a 1024×512 input size, and any other index or a null camera returns it
        // unchanged.
        GetWeightAndMaskHelper powerandMask = new GetWeightAndMaskHelper();
        ICamera camera = MainDispatcher.getInstance().getmCamera();
        String calibration = MainDispatcher.getInstance().getCameraInfo().getCalibration();
        if (camera != null) {
            switch (camera.getDeviceIndex()) {
                case 8:
                    // 标定为空时使用默认标定
                    if (TextUtils.isEmpty(calibration)) {
                        LogUtil.e(this, "相机标定获取失败 !!!");

                        calibration = "6_713_763_771_-180_0_0_742.5_2280.5_769.5_1.45069_-0.249857_-1.42378_3040_1520_-1.08282_-1.41421_0_0_0_0_-0.531259_0_0_-0.627377_205_187";
                    }

                    break;
                case 12:
                    // 根据权重与遮罩生成标定
                    int[] inpuSize = new int[]{1024, 512};

                    String[] weights = getWeightPaths();
                    // getWeightPaths returns an empty array in this class, so the helper gets no
                    // weight paths unless a subclass overrides it.
                    calibration = powerandMask.GetWgetWeightAndMaskInfo(calibration, inpuSize, weights);
                    break;

            }
        }
        LogUtil.i(this, "getCalibration() --->" + calibration);

        return calibration;
    }

    /**
     * Returns no paths here; the device-12 branch of getCalibration passes this result to the
     * weight and mask helper.
     */
    @Override
    public String[] getWeightPaths() {
        return new String[0];
    }


    /**
     * reAction's meaning follows playerMode: capture in Capture or ReCapture, back to the live
     * view from PlayBack, finish marking in MarkLine, restart marking in PlayModule. In other
     * modes the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reAction:

                if (playerMode == PlayerMode.Capture || playerMode == PlayerMode.ReCapture) {

                    captureButtonClick();

                } else if (playerMode == PlayerMode.PlayBack) {
                    // startLive replaces Capture with Preview because the two differ, so the
                    // buttons end in the Preview layout.
                    playerMode = PlayerMode.Capture;
                    startLive();
                    changePlayerUiModule();
                } else if (playerMode == PlayerMode.MarkLine) {
                    modeMarkFinish();
                } else if (playerMode == PlayerMode.PlayModule) {
                    Room current = adapterRoomList.getItemAt(indexChecked);
                    // Clearing the stored points drops the old outline; the model files stay on
                    // the room until a new model or photo replaces them.
                    current.getRoomOBJ().setModulePointArray(null);
                    startPlayEdit(current.getRoomOBJ().getSrcImageFile()
                            .getAbsolutePath());
                }

                break;
            case R.id.btnCapture:
                captureButtonClick();
                break;
            case R.id.modeOriginal:
                modeOriginalClick();
                break;
            case R.id.mode3D:
                mode3DClicked();
                break;
        }
    }

    /**
     * 添加结构对话框
     */
    private void showAddHouseDialog() {
        // The OK path inserts the chosen rooms, passes the whole list to flatterDefaultHouseName
        // and refreshes; an empty choice keeps the dialog open with a toast. The self-named path
        // ignores blank or whitespace input and inserts one room of type Others with the trimmed
        // name, closing both dialogs.
        final DialogRoomAdd dialogRoomAdd = new DialogRoomAdd(this);
        dialogRoomAdd.setOnClickRoomEditListener(new DialogRoomAdd.OnClickRoomEditListener() {
            @Override
            public void onClickRoomEditCancel() {
                dialogRoomAdd.dismiss();
            }

            @Override
            public void onClickRoomEditOK() {
                ArrayList<Room> houseRooms = dialogRoomAdd.getHouseRoomAdded();
                if (houseRooms != null && !houseRooms.isEmpty()) {
                    toast("已添加" + RoomUnit.getRoomsInfoByType(houseRooms, "个"));
                    adapterRoomList.itemInserted(houseRooms);
                    HouseNativeManager.getInstance().flatterDefaultHouseName(adapterRoomList
                            .getAdapterData(), false);
                    adapterRoomList.notifyDataSetChanged();
                    headerAndFooterWrapper.notifyDataSetChanged();
                    dialogRoomAdd.dismiss();
                } else {
                    toast("请选择要添加的结构数量");
                }
            }

            @Override
            public void onClickRoomSelfNamed() {
                // 自定义名称的结构
                final DialogSettingInput dialogInput = new DialogSettingInput(ActivityProjectCapture.this);
                dialogInput.setTitle(R.string.project_room_self_named).setHint(R.string.project_room_self_named_hint)
                        .setClickActionListener(new DialogSettingInput.ClickActionListener() {
                            @Override
                            public void clickCancel() {
                                dialogInput.dismiss();
                            }

                            @Override
                            public void clickConfirm(String inputText) {
                                if (TextUtils.isEmpty(inputText) || TextUtils.isEmpty(inputText.trim())) {
                                    return;
                                }
                                dialogInput.dismiss();
                                dialogRoomAdd.dismiss();
                                adapterRoomList.itemInserted(new Room(false, inputText.trim(), null, RoomType.Others));
                                headerAndFooterWrapper.notifyDataSetChanged();
                            }
                        });
                dialogInput.show();
            }
        });
        dialogRoomAdd.show();
    }

    /**
     * 单击实景结构
     *
     * @param viewHolderBase
     * @param view
     * @param position       点击位置下标
     */
    @Override
    public void onItemClickListener(ViewHolderBase viewHolderBase, View view, int position) {

        // A tap hides delete badges, moves the selection and plays the room's saved image, or the
        // live camera when it has none.
        adapterRoomList.setShowDelImage(false);
        indexChecked = position;
        adapterRoomList.setItemChecked(position);
        headerAndFooterWrapper.notifyDataSetChanged();
        //刷新显示图片
        Room selectedRoom = adapterRoomList.getItemAt(indexChecked);
        if (selectedRoom.getRoomOBJ() != null) {
            RoomOBJ roomOBJ = selectedRoom.getRoomOBJ();

            if (roomOBJ.getSrcImageFile() != null) {
                startPlayBack(roomOBJ.getSrcImageFile().getAbsolutePath());
            } else {
                startLive();
            }
        } else {
            startLive();
        }
    }

    /**
     * 长按删除房间
     *
     * @param viewHolderBase
     * @param view
     * @param position
     */
    @Override
    public void onItemLongClickListener(ViewHolderBase viewHolderBase, View view, final int position) {
        // Shows delete badges and highlights the pressed tile. With one room left deletion is
        // refused and dismissing the message hides the badges again; otherwise a confirmation
        // dialog performs the removal, and its cancel paths restore the badges and the selection.
        adapterRoomList.setShowDelImage(true);
        adapterRoomList.setItemChecked(position);
        headerAndFooterWrapper.notifyDataSetChanged();
        //判断当前房间节
        if (adapterRoomList.getItemCount() == 1) {
            //至少保留一个房间，不允许删除
            final DialogProjectMessage dialogDelRoom = new DialogProjectMessage(this);
            dialogDelRoom.updateMessage("请至少保留一个房间");
            dialogDelRoom.setCanceledOnTouchOutside(true);
            dialogDelRoom.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    adapterRoomList.setShowDelImage(false);
                    headerAndFooterWrapper.notifyDataSetChanged();
                }
            });
            dialogDelRoom.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogDelRoom.dismiss();
                }
            });
            dialogDelRoom.show();
        } else {
            //提示用户此操作不可修复，请确认删除房间。
            final DialogReCheck dialogDelRoom = new DialogReCheck(getContext());
            dialogDelRoom.updateMessage(R.string.project_message_del_scene).setOnPositiveClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The edit flag is set first so that leaving afterwards asks about
                            // saving.
                            setProjectHasEdited();
                            dialogDelRoom.dismiss();

                            //当前显示房间结构
                            Room selectedRoom = null;
                            //删除的位置不是当前显示的房间
                            if (indexChecked != position) {
                                //获取当前选中的位置
                                selectedRoom = adapterRoomList.getItemAt(indexChecked);
                            }
                            //清空位置
                            Room roomCurrentDel = adapterRoomList.getItemAt(position);
                            adapterRoomList.itemRemoved(roomCurrentDel);

                            //是否列表存在选择房间列表中的房间
                            adapterRoomList.setShowDelImage(false);
                            // Keeps showing the same room when another one was deleted: e.g. rooms
                            // A, B, C with C shown and A deleted, C's new index is 1 and playback
                            // isn't restarted. When the shown room itself was deleted the previous
                            // index is used and initPlay starts that room: deleting C at index 2
                            // selects index 1.
                            int newPosition = adapterRoomList.getIndexInList(selectedRoom);

                            if (selectedRoom != null && newPosition != -1) {
                                indexChecked = newPosition;
                            } else {
                                //新的Position
                                newPosition = indexChecked - 1;

                                // Covers deleting index 0, which gives -1, and any index beyond
                                // the shortened list; both fall back to 0.
                                if (newPosition < 0 || newPosition >= adapterRoomList.getItemCount()) {
                                    newPosition = 0;
                                }

                                indexChecked = newPosition;
                                initPlay();
                            }
                            //选中新选择房间下标，播放房间
                            adapterRoomList.setItemChecked(indexChecked);
                            HouseNativeManager.getInstance().flatterDefaultHouseName(adapterRoomList
                                    .getAdapterData(), false);
                            adapterRoomList.notifyDataSetChanged();
                            headerAndFooterWrapper.notifyDataSetChanged();

                            //当前控制模式
                            initPlayerCheckItemMode();
                            // initPlayerCheckItemMode may switch to PlayBack for the new
                            // selection, and the save button is rechecked since a shot room may be
                            // gone.
                            checkProjectHasData();

                        }
                    }).setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel puts the highlight back on the displayed room, since the long press
                    // had moved it to the pressed tile.
                    adapterRoomList.setItemChecked(indexChecked);
                    dialogDelRoom.dismiss();
                    adapterRoomList.setShowDelImage(false);
                    adapterRoomList.notifyItemRangeChanged(0, adapterRoomList.getItemCount());
                    headerAndFooterWrapper.notifyDataSetChanged();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    adapterRoomList.setShowDelImage(false);
                    adapterRoomList.notifyItemRangeChanged(0, adapterRoomList.getItemCount());
                    headerAndFooterWrapper.notifyDataSetChanged();
                }
            });
            dialogDelRoom.show();
        }
    }


    /**
     * 根据播放模式刷新控制按钮
     */
    private void changePlayerUiModule() {
        // Sets visibility, text and marking for the four controls per mode and clears marks on
        // every call. null disables capture while the link is being set up; MarkLine and
        // ReMarkLine turn reAction into the finish or remark action with marking on; PlayBack and
        // PlayModule show reAction and, when object3DEnable is true, the mode buttons; Preview and
        // Capture show only the capture button.
        TextView reAction = (TextView) findViewById(R.id.reAction);
        View mode3D = findViewById(R.id.mode3D);
        View btnCapture = findViewById(R.id.btnCapture);
        View modeOriginal = findViewById(R.id.modeOriginal);
        markPointView.clearPoint();
        if (playerMode == null) {
            reAction.setVisibility(View.GONE);
            btnCapture.setVisibility(View.VISIBLE);
            // Disabled rather than hidden; onPlayLoaded enables it again once the stream has
            // loaded.
            btnCapture.setEnabled(false);
            modeOriginal.setVisibility(View.GONE);
            mode3D.setVisibility(View.GONE);
            markPointView.setEnableMark(false);
        } else if (playerMode == PlayerMode.MarkLine) {
            reAction.setText(R.string.module_ok);
            reAction.setBackgroundResource(R.drawable.project_background_finish);
            reAction.setTextColor(Color.parseColor("#FFFFFF"));
            reAction.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.GONE);
            modeOriginal.setVisibility(View.GONE);
            mode3D.setVisibility(View.GONE);
            markPointView.setEnableMark(true);
            markPointView.clearPoint();
        } else if (playerMode == PlayerMode.ReMarkLine) {
            reAction.setText(R.string.module_remark);
            reAction.setBackgroundResource(R.drawable.project_background_remark);
            reAction.setTextColor(Color.parseColor("#FFFFFF"));
            reAction.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.GONE);
            modeOriginal.setVisibility(View.GONE);
            mode3D.setVisibility(View.GONE);
            markPointView.setEnableMark(true);
        } else if (playerMode == PlayerMode.Capture) {
            reAction.setVisibility(View.GONE);
            btnCapture.setVisibility(View.VISIBLE);
            modeOriginal.setVisibility(View.GONE);
            mode3D.setVisibility(View.GONE);
            markPointView.setEnableMark(false);
        } else if (playerMode == PlayerMode.ReCapture) {
            reAction.setText(R.string.reTakePhoto);
            reAction.setBackgroundResource(R.drawable.project_background_recapture);
            reAction.setTextColor(Color.parseColor("#FFFFFF"));
            btnCapture.setVisibility(View.VISIBLE);
            modeOriginal.setVisibility(View.GONE);
            mode3D.setVisibility(View.GONE);
            markPointView.setEnableMark(false);
        } else if (playerMode == PlayerMode.PlayModule) {
            reAction.setText(R.string.module_remark);
            reAction.setBackgroundResource(R.drawable.project_background_recapture);
            reAction.setTextColor(Color.parseColor("#FFFFFF"));
            reAction.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.GONE);
            if (object3DEnable) {
                modeOriginal.setVisibility(View.VISIBLE);
                mode3D.setVisibility(View.VISIBLE);
            }
            markPointView.setEnableMark(false);

        } else if (playerMode == PlayerMode.PlayBack) {
            reAction.setText(R.string.reTakePhoto);
            reAction.setBackgroundResource(R.drawable.project_background_recapture);
            reAction.setTextColor(Color.parseColor("#FFFFFF"));
            reAction.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.GONE);
            if (object3DEnable) {
                modeOriginal.setVisibility(View.VISIBLE);
                mode3D.setVisibility(View.VISIBLE);
            }
            markPointView.setEnableMark(false);
        } else if (playerMode == PlayerMode.Preview) {
            reAction.setVisibility(View.GONE);
            btnCapture.setVisibility(View.VISIBLE);
            modeOriginal.setVisibility(View.GONE);
            mode3D.setVisibility(View.GONE);
            markPointView.setEnableMark(false);
        }
    }

    /**
     * 项目完成点击
     */
    public void checkProjectPerfect() {
        //提示用户，是否保存房间数据
        ArrayList<Room> rooms = adapterRoomList.getAdapterData();
        // Walks the rooms in order, stopping at the first room with a null type, so rooms after it
        // aren't checked. The first checked room without a source image brings up a confirmation
        // to save anyway and the method returns; if all have images the house is saved, the camera
        // released and the screen closed with RESULT_OK. An empty list only shows a toast.
        if (rooms != null && !rooms.isEmpty()) {

            for (Room room : rooms) {

                if (room.getType() == null) {
                    break;
                } else {//已经选择房间
                    RoomOBJ roomOBJ = room.getRoomOBJ();
                    if (roomOBJ != null && roomOBJ.getSrcImageFile() != null) {//文件不为空
                        //继续判断
                    } else {
                        final DialogReCheck dialogReCheck = new DialogReCheck(this);
                        dialogReCheck.updateMessage(Html.fromHtml("<font color='#333333' size='26px'>还有房屋结构未拍摄" +
                                "完成，<br/> 请确认是否保存并退出拍摄</font> ", null, new HtmlTagHandler()))
                                .setPositiveText
                                        (R.string.project_save)
                                .setNegativeText(R.string.cancel).setOnPositiveClickListener
                                (new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogReCheck.dismiss();
                                        //存取本地数据库
                                        saveHouseInfo(house);
                                        disConnectCamera();
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }).setOnNegativeClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogReCheck.dismiss();
                            }
                        }).show();

                        //不是完整的创建
                        return;
                    }
                }
            }

            //存取本地数据库
            saveHouseInfo(house);
            disConnectCamera();
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            toast("房间数据不能为空");
        }


    }

    @Override
    public void onGyroStateChange(boolean enable) {
    }

    @Override
    public void onPlaySurfaceViewClicked() {

    }

    @Override
    public void onVideoPlayProgressChanged(int currentTime, int totalTime, int bufferTime) {
    }

    @Override
    public void onVideoPlayStatusChanged(PlayerListenerImpl.VideoPlayStatus status) {

    }

    @Override
    public void onVideoQualityChanged(int videoLevel) {

    }

    @Override
    public void onVideoStitchProgressChanged(int progress) {

    }

    @Override
    public void onBeginPlayScene(int sceneIndex, WorkSceneInfo workSceneInfo, int listSize) {

    }

    @Override
    public void onWorkSceneInfosLoaded(List<WorkSceneInfo> listScene) {

    }

    @Override
    public void onViewModelChange(PanoViewMode mode) {

    }

    /**
     * Records the tap on the overlay and logs its normalised coordinates with the same mapping
     * modeMarkFinish uses; modeMarkFinish recomputes them from the overlay's points.
     */
    @Override
    public void onClickPanoView(MotionEvent event) {
        PointF origenalPoint = new PointF(event.getX(), event.getY());
        markPointView.addPoint(origenalPoint);
        PointF sphericalPoint = playerSurfaceView.getRender().calDegByWinPoint
                (origenalPoint.x, origenalPoint.y);
        LogUtil.i(this, "生成坐标点:" + sphericalPoint.toString());
        double x = sphericalPoint.x;
        double y = sphericalPoint.y;

        //计算经纬度
        double longitude = ((x - 0.5 * Math.PI + 2 * Math.PI) % (2 * Math.PI) / (2 * Math
                .PI));
        double latitude = y / Math.PI;
        LogUtil.i(this, "经纬度坐标点:" + longitude + "\t" + latitude);
    }

    /**
     * Capture stays disabled while the player loads and is enabled again in onPlayLoaded.
     */
    @Override
    public void onPlayLoading() {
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

    /**
     * Any play error shows a non-cancelable message; the mode and controls are left as they were.
     */
    @Override
    public void onPlayError(PlayerListenerImpl.PlayError error) {
        LogUtil.i(this, "onPlayError()");

        final DialogProjectMessage dialogPlayError = new DialogProjectMessage(getContext());
        dialogPlayError.updateMessage("播放失败");
        dialogPlayError.setCancelable(false);
        dialogPlayError.setOnPositiveClickListener((view) -> {
            dialogPlayError.dismiss();
        });
        dialogPlayError.show();
    }

    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
        //退出的时候，提示是否需要保存
        if (!isProjectHasEdited) {
            // Without edits the screen closes at once. With edits and at least one shot room the
            // user chooses save or discard. With edits but no shot room, a house not yet in the
            // database is dropped, while a stored one can be deleted or kept by cancelling, which
            // stays on the screen.
            disConnectCamera();
            setResult(Activity.RESULT_OK);
            finish();
            return;
        } else if (projectHasData()) {//有数据，对话框提示保存提示

            final DialogReCheck dialogReCheck = new DialogReCheck(getContext());
            dialogReCheck.updateMessage(R.string.project_back_tip_data_save).setPositiveText(R.string
                    .project_save).setNegativeText(R.string.project_unSave).setOnPositiveClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogReCheck.dismiss();
                            //保存退出
                            saveHouseInfo(house);
                            disConnectCamera();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }).setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogReCheck.dismiss();
                    disConnectCamera();
                    //不保存
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }).setCanceledOnTouchOutside(true).show();

        } else {
            // A null lookup means the house was never stored, so there is nothing to delete.
            boolean isNewHouse = HouseNativeManager.getInstance().getByDBId(house.getDbId()) == null;
            if (isNewHouse) {
                disConnectCamera();
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                final DialogReCheck dialogReCheck = new DialogReCheck(getContext());
                dialogReCheck.updateMessage(R.string.project_back_tip_delProject)
                        .setPositiveText(R.string
                                .project_delProject).setNegativeText(R.string.cancel)
                        .setOnPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogReCheck.dismiss();
                                //删除房屋并退出
                                HouseNativeManager.getInstance().delHouse(house);
                                disConnectCamera();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }).setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogReCheck.dismiss();
                    }
                }).show();

            }

        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        // Acts only when the category from getNetState changes, e.g. WiFi to mobile. If the camera
        // is still connected and the screen was previewing, the socket is set up again; if the
        // camera is gone, the ready flag is dropped, capture disabled and the dispatcher torn
        // down.
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();
        LogUtil.i(TAG, "onReceiveBroadcast()" + action);
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) || WifiManager
                .WIFI_STATE_CHANGED_ACTION
                .equals(action)) {
            //网络状态发生了改变
            int netState = getNetState();
            if (curNetState != netState) {
                curNetState = netState;
                //是否连接了相机
                boolean isCameraConnect = MainDispatcher.getInstance().isCameraConnected();
                if (isCameraConnect) {
                    //如果是预览,重新初始化相机
                    if (PlayerMode.Preview == playerMode) {
                        initCameraSocket(false);
                    }
                } else {
                    cameraSocketInit = false;
                    btnCapture.setEnabled(false);
                    disConnectCamera();
                    toast("相机已断开连接");
                }
            }
        }
    }

    /**
     * 获得当前接入的网络
     *
     * @return 网络状态
     */
    private int getNetState() {
        // Returns -1, the value of STATE_NET_NO, when there is no connectivity service or no
        // active network, STATE_NET_MOBILE for mobile, and STATE_NET_WIFI for WiFi and every other
        // network type.
        int stateCode = -1;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context
                .CONNECTIVITY_SERVICE);
        if (cm != null) {

            //获取当前活动网络的信息
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo != null) {

                int i = activeNetInfo.getType();
                if (i == ConnectivityManager.TYPE_MOBILE) {
                    LogUtil.e(TAG, "移动网络链接 !!! ");
                    stateCode = STATE_NET_MOBILE;
                } else if (i == ConnectivityManager.TYPE_WIFI) {
                    LogUtil.e(TAG, "WiFi已连接 !!! ");
                    stateCode = STATE_NET_WIFI;

                } else {
                    LogUtil.e(TAG, "未网络链接,当WiFi网络处理");
                    stateCode = STATE_NET_WIFI;

                }
            }
        }

        return stateCode;
    }

    /**
     * Stops battery polling, destroys the dispatcher and releases the player surface before the
     * base class tears down.
     */
    @Override
    protected void onDestroy() {
        cancelTimerTask();
        MainDispatcher.getInstance().destroy();

        if (playerSurfaceView != null) {
            playerSurfaceView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 显示或隐藏加载动画
     *
     * @param isLoading
     */
    protected void toggleLoading(boolean isLoading) {
        // The GIF animates only while visible and is stopped before being hidden.
        if (isLoading) {
            iv_loading.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            animationDrawable.stop();
            iv_loading.setVisibility(View.GONE);
        }
    }


    /**
     * 项目是否有数据(遇到未选择类型的房间前，存在已拍摄的房间)
     *
     * @return 是否有数据
     */
    public boolean projectHasData() {
        // True as soon as a room with a source image is found before the first untyped room; an
        // untyped room ends the search, so shots after it don't count.
        ArrayList<Room> rooms = adapterRoomList.getAdapterData();
        if (rooms != null && !rooms.isEmpty()) {
            boolean hasRoomData = false;
            for (Room room : rooms) {

                //未选择房间类型
                if (room.getType() == null) {
                    break;
                }
                //房间标记数据
                RoomOBJ roomOBJ = room.getRoomOBJ();
                if (roomOBJ != null) {
                    //拍摄过
                    if (roomOBJ.getSrcImageFile() != null) {
                        hasRoomData = true;
                        break;
                    }
                }
            }
            return hasRoomData;
        }
        return false;
    }

    /**
     * 检测项目是否有数据
     */
    private void checkProjectHasData() {

        boolean hasData = projectHasData();
        // Both the label and the item are toggled so the colour state list and the click follow
        // the same flag.
        getRightMemuItem().getLabelView().setEnabled(hasData);
        getRightMemuItem().setEnabled(hasData);
    }


    /**
     * 上次提示的相机电量及低电量提示框
     */
    int lastTipCameraBatteryLevel;
    /**
     * Kept so a newer low-battery warning dismisses the previous dialog instead of stacking
     * another.
     */
    private DialogProjectMessage dialogLowBatteryTip;

    @Override
    public void onCameraBatteryLowEventCallback(int batteryLevel) {

        // Warns when the level is exactly 5 or at least 5 above the last warned level, which
        // starts at 0 and is reset to 0 by DC_IN and DC_OUT. E.g. last 0 and level 12 warns and
        // stores 12; then 14 doesn't, 17 does.
        if (batteryLevel == 5 || (batteryLevel - lastTipCameraBatteryLevel >= 5)) {
            lastTipCameraBatteryLevel = batteryLevel;
            if (null != dialogLowBatteryTip && dialogLowBatteryTip.isShowing()) {
                dialogLowBatteryTip.dismiss();
            }

            dialogLowBatteryTip = new DialogProjectMessage(ActivityProjectCapture.this);
            dialogLowBatteryTip.updateMessage("相机电量过低,剩余电量")
                    .setCanceledOnTouchOutside(true).show();
            dialogLowBatteryTip.setOnPositiveClickListener(view -> dialogLowBatteryTip.dismiss());

        }
    }

    /**
     * Power-off and session stop show non-cancelable dialogs, storage full or low shows the
     * card-full toast, USB storage and HDMI modes show dialogs, and charger changes reset the
     * warning baseline; DC_OUT also requests the battery level.
     */
    @Override
    public void onReceive(NotificationType type, int notification) {
        LogUtil.i(TAG, "Camera Notification type :" + type);
        if (type == NotificationType.BATTERY_VALUE) {
            LogUtil.i(TAG, "BATTERY_VALUE:" + notification);
        } else if (type == NotificationType.POWER_OFF) {
            LogUtil.i(TAG, "相机已关机 !!!");
            if (getContext() != null) {
                final DialogProjectMessage dialogCameraPowerOff = new DialogProjectMessage(getContext());
                dialogCameraPowerOff.updateMessage(R.string.camera_info_connect_off);
                dialogCameraPowerOff.setCancelable(false);
                dialogCameraPowerOff.setOnPositiveClickListener(view -> {
                    dialogCameraPowerOff.dismiss();
                });
                dialogCameraPowerOff.show();
            }
        } else if (type == NotificationType.SD_FULL) {
            toast(R.string.infoSDCardFull);
        } else if (type == NotificationType.LOW_STORAGE_WARNING) {
            //TF卡存储不足
            toast(R.string.infoSDCardFull);
        } else if (type == NotificationType.USB_MSC_ENTER) {

            final DialogProjectMessage dialogMsEnter = new DialogProjectMessage(getContext());
            dialogMsEnter.updateMessage(R.string.camera_info_mode_USBMemory);
            dialogMsEnter.setOnPositiveClickListener(view -> dialogMsEnter.dismiss());
            dialogMsEnter.show();

        } else if (type == NotificationType.HDMI_IN) {

            final DialogProjectMessage hdmiIn = new DialogProjectMessage(getContext());
            hdmiIn.updateMessage(R.string.camera_info_hdmi_in);
            hdmiIn.setOnPositiveClickListener(view -> hdmiIn.dismiss());
            hdmiIn.show();

        } else if (type == NotificationType.DC_OUT) {
            LogUtil.i(TAG, "未充电 !!!");
            MainDispatcher.getInstance().getBattery().submit();
            lastTipCameraBatteryLevel = 0;
        } else if (type == NotificationType.DC_IN) {
            LogUtil.i(TAG, "充电中 !!!");
            lastTipCameraBatteryLevel = 0;
        } else if (type == NotificationType.SESSTION_STOP) {

            final DialogProjectMessage sessionStop = new DialogProjectMessage(getContext());
            sessionStop.updateMessage(R.string.camera_info_connect_off);
            sessionStop.setCancelable(false);
            sessionStop.setOnPositiveClickListener(view -> sessionStop.dismiss());
            sessionStop.show();
        }
    }


    @Override
    public void onCameraTFSpaceChangeCallback(long freeSpace) {
        // A free space of -1 is taken as a removed card and any other value clears the flag;
        // onCaptureError reads it to choose its message.
        isSdcardRemove = freeSpace == -1;
    }

    /**
     * 模式
     */
    public enum PlayerMode {
        /**
         * changePlayerUiModule gives each constant its own control layout and treats null as still
         * connecting.
         */
        Preview,//预览
        Capture,//拍摄点
        ReCapture,//重新拍摄点
        MarkLine,//标注点
        ReMarkLine,//重新标注
        PlayBack,//播放原始图片
        PlayModule;//播放模型
    }

    /**
     * 定时任务 Timer 保持
     */
    private void cancelTimerTask() {
        // Both timer methods synchronise on the activity and use isCancelTimer as the flag, so a
        // second cancel or a second restart does nothing; a cancelled Timer can't be rescheduled,
        // hence restart builds a new one.
        synchronized (this) {
            if (isCancelTimer) return;

            LogUtil.i(TAG, "cancelTimerTask");
            if (timer != null) timer.cancel();
            isCancelTimer = true;
        }
    }

    private void restartTimerTask() {
        synchronized (this) {
            if (!isCancelTimer) return;

            LogUtil.i(TAG, "restartTimerTask");
            timer = new Timer();
            // First run after 5000 ms, then every 5000 ms on the Timer's own thread, not the UI
            // thread.
            timer.schedule(new CheckTimerTask(), 5000, 5000);// 定时任务，5s轮询检测一次
            isCancelTimer = false;
        }
    }

    /**
     * 定时任务检测 Timer
     */
    private class CheckTimerTask extends TimerTask {

        @Override
        public void run() {
            LogUtil.i(TAG, "CheckTimerTask - getBattery");
            // Only the battery request is sent; the counter rises when it completes, whether it
            // succeeds or fails.
            MainDispatcher.getInstance().getBattery().doFinally(() -> {
                checkBatteryCount += 1;
            }).submit();
        }
    }

}

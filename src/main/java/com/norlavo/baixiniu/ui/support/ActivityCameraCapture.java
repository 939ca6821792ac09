/*
 * Extends the project capture screen with a save-or-upload exit flow for a session linked to the
 * camera. Before playback starts, it waits for storage permission. The house comes from a native
 * DB id in the intent extras, and the default room list comes from the extras or falls back to a
 * single bedroom. The right menu and the back key open Wi-Fi aware dialogs whose buttons lead to
 * saveInMobile or to uploadProject. saveInMobile stores or deletes the local project and finishes
 * with result code -2. uploadProject parses the extras, saves, and hands the house to
 * ProjectUploader with this activity as the callback. Every finish disconnects the camera first.
 */
package com.norlavo.baixiniu.ui.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.camera.ActivityProjectCapture;
import com.norlavo.baixiniu.ui.camera.DialogReCheck;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.house.RoomType;
import com.norlavo.baixiniu.ui.project.house.db.HouseNativeManager;
import com.norlavo.baixiniu.ui.project.upload.impl.ProjectUploadCallback;
import com.norlavo.baixiniu.ui.project.upload.impl.ProjectUploader;
import com.norlavo.baixiniu.ui.user.account.ActivityLogin;
import com.norlavo.baixiniu.util.NetworkUtils;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.permission.DPermission;
import com.lanlevan.module.widget.DTMenuItem;

import java.util.ArrayList;

/**
 * 项目拍摄
 */
public class ActivityCameraCapture extends ActivityProjectCapture implements ProjectUploadCallback{

    /**
     * Only tipConnectCamera passes this code when opening Wi-Fi settings, and onActivityResult
     * reopens the camera socket for this code alone; the other settings openings pass 0 and get no
     * follow-up.
     */
    private static final int CODE_REQUEST_OPEN_WIFI__CONNECT_CAMERA = 100;//设置Wi-Fi

    /**
     * Used when uploadProject finds no logged-in user; on return onActivityResult only shows a
     * toast, so the upload is not restarted and the user must choose upload again.
     */
    private static final int CODE_REQUEST_UPLOAD_LOGIN = 101;//上传登录
    /**
     * Pairs the storage request made in initPlay with its answer in onRequestPermissionsResult.
     */
    private static final int CODE_REQUEST_PERMISSION_GRANTED = 102;//存储权限

    /**
     * Kept as fields so that tipConnectCamera can stay quiet and onReceiveBroadcast can sync the
     * Wi-Fi switch while either dialog is showing; each field is replaced with a new instance
     * every time its dialog opens.
     */
    private DialogSupportCaptureNextStep dialogNextStep;
    private DialogSupportCaptureBack dialogSupportCaptureBack;

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        super.initViews();
        // The right menu item becomes the next-step entry that onRightMenuItemClicked handles.
        getRightMemuItem().setText(R.string.support_action_nextStep);
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, but read and write are requested together; when the
     * request is made, super.initPlay is deferred to onRequestPermissionsResult instead of running
     * here.
     */
    @Override
    public void initPlay() {
        // 检查Manifest.permission.WRITE_EXTERNAL_STORAGE权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_REQUEST_PERMISSION_GRANTED);
        } else {
            super.initPlay();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes only reach super; for this one playback starts only if
        // DPermission.isGranted reports success, otherwise a toast is shown and the screen closes,
        // which through finish also disconnects the camera.
        if (requestCode ==CODE_REQUEST_PERMISSION_GRANTED) {
            if(DPermission.isGranted(this, 3)) {
                super.initPlay();
            } else {
                toast("存储权限获取失败");
                finish();
            }
        }
    }

    /**
     * 获取当前项目
     */
    @Override
    public House getHouse() {
        Intent intent = getIntent();
        if(intent != null) {
            Bundle extras = intent.getExtras();
            if(extras != null) {
                // A missing idNative yields -1, which is still looked up; when no stored house
                // matches, or there is no intent or extras, super.getHouse supplies the project.
                long idNative = extras.getLong("idNative", -1L);//本地项目
                House house = HouseNativeManager.getInstance().getByDBId(idNative);
                if(house != null) {
                    return house;
                }
            }
        }
        return super.getHouse();
    }

    /**
     * 获取确认的房型列表
     */
    @Override
    public ArrayList<Room> createDefaultHoseList() {
        Intent intent = getIntent();
        ArrayList<Room> rooms = new ArrayList<>();
        if(intent != null && intent.getExtras() != null) {
            rooms = ProjectBundleParser.parseDefRoomList(intent.getExtras());
        }
        // A null or empty parsed list falls back to a single bedroom room, so callers always get
        // at least one room.
        if(rooms == null || rooms.isEmpty()) {
            rooms = new ArrayList<>();
            rooms.add(new Room(false, RoomType.getRoomName(RoomType.BEDROOM), null, RoomType.BEDROOM));
        }
        return rooms;
    }

    /**
     * 菜单事件处理
     */
    @Override
    protected void onRightMenuItemClicked(DTMenuItem menuItem) {
        // Wi-Fi state is read once here to seed the dialog's switch; later changes reach the
        // dialog through onReceiveBroadcast.
        boolean wifiEnabled = NetworkUtils.wifiEnable(this);
        //保存和VR照片确认界面
        dialogNextStep = new DialogSupportCaptureNextStep(getContext());
        // Positive saves locally and negative uploads. The switch turns device Wi-Fi on or off
        // through setWiFiEnable, and the settings link opens with request code 0, which
        // onActivityResult does not act on.
        dialogNextStep
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogNextStep.dismiss();
                        saveInMobile();
                    }
                })
                .setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogNextStep.dismiss();
                        uploadProject();
                    }
                })
                .setOffWifiClickListener(wifiEnabled, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        dialogNextStep.setWiFiEnable(isChecked);
                    }
                })
                .setWifiSettingClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetworkUtils.openWiFiSetting(ActivityCameraCapture.this, 0);
                    }
                }).show();
    }

    @Override
    public void onProjectUploadProgress(House house, double percent) {
        // percent is a fraction truncated to a whole number: 0.456 becomes 45 and is shown as
        // 已上传:45.
        int percentNum = (int) (percent * 100);
        String showStr = "已上传:" + percentNum;
        setDialogProgress(showStr + "");
    }

    @Override
    public void onProjectUploadFinish(House house) {
        toast(R.string.upload_project_success);
        hideProgress();
        Intent data = new Intent();
        String houseId = house.getSelfHouseId();
        Long uploadId = house.getUploadId();
        data.putExtra("projectHouseId", houseId);//项目上传成功返回的ID
        // The upload id is concatenated into a string, so a null Long is returned as the text
        // null.
        data.putExtra("projectUploadId", ""+uploadId);//项目上传成功返回的ID
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onProjectUploadError(House house, int errNo, String errMsg) {
        hideProgress();
        // -100 shows the server message unchanged. Known negative codes map to fixed string
        // resources, -200 uses the message unless it is empty, and any other code gets the generic
        // upload failure text.
        if(errNo == -100) {
            toast(errMsg);
        } else {
            switch (errNo) {
                case -8://设备号为空
                    toast(R.string.upload_error_project_sn_empty);
                    break;
                case -6://项目达到套餐上限
                    toast(R.string.upload_error_project_service_max);
                    break;
                case -4://云端项目创建失败
                    toast(R.string.upload_error_project_create_project);
                    break;
                case -3://上传签名失败
                    toast(R.string.upload_error_project_sign);
                    break;
                case -5://用户创建项目套餐未开通
                    toast(R.string.upload_error_project_service_no_open);
                    break;
                case -2://上传失败
                    toast(R.string.upload_error_project_upload);
                    break;
                case -7://设备号不匹配
                    toast(R.string.upload_error_project_service_sn_mismatch);
                    break;
                case -9://项目达到用户套餐上限,当前项目不可上传
                    toast(R.string.upload_error_project_service_time_end);
                    break;
                case -200:
                    if(TextUtils.isEmpty(errMsg)) {
                        toast(R.string.upload_error_project_upload);
                    } else {
                        toast(errMsg);
                    }
                    break;
                default:
                    toast(R.string.upload_error_project_upload);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CODE_REQUEST_OPEN_WIFI__CONNECT_CAMERA) {//设置Wi-Fi
            // After returning from settings, the socket is reopened only if the dispatcher already
            // reports a camera connection.
            if(MainDispatcher.getInstance().isCameraConnected()) {
                initCameraSocket(true);
            }
        } else if(requestCode == CODE_REQUEST_UPLOAD_LOGIN) {//登录
            if(resultCode ==  Activity.RESULT_OK) {
                toast(R.string.login_success);
            }
        }
    }

    /**
     * 提示未连接相机
     */
    @Override
    public void tipConnectCamera() {
        // Returns early while either exit dialog is showing, so this prompt does not stack on top
        // of it.
        if(dialogSupportCaptureBack != null && dialogSupportCaptureBack.isShowing()) {
            return;
        }
        if(dialogNextStep != null && dialogNextStep.isShowing()) {
            return;
        }
        final DialogReCheck dialogReCheck = new DialogReCheck(getContext());
        dialogReCheck.updateMessage(R.string.support_open_camera_wifi)
                .setPositiveText(R.string.support_action_setting)
                .setNegativeText(R.string.support_action_cancel)
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogReCheck.dismiss();
                        // Uses the request code that onActivityResult watches, so a camera
                        // connection made in settings reopens the socket on return.
                        NetworkUtils.openWiFiSetting(ActivityCameraCapture.this, CODE_REQUEST_OPEN_WIFI__CONNECT_CAMERA);
                    }
                })
                .setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogReCheck.dismiss();
                    }
                })
                .show();
    }

    /**
     * 返回点击处理
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so leaving happens only through the finish in
        // saveInMobile; with Wi-Fi on and the camera connected, a warning dialog comes first,
        // otherwise saveProjectData runs at once.
        boolean isConnect = NetworkUtils.wifiEnable(this);
        if(isConnect && MainDispatcher.getInstance().isCameraConnected()) {
            boolean wifiEnabled = NetworkUtils.wifiEnable(this);
            dialogSupportCaptureBack = new DialogSupportCaptureBack(getContext());
            dialogSupportCaptureBack
                    .setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogSupportCaptureBack.dismiss();
                            saveProjectData();
                        }
                    })
                    .setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogSupportCaptureBack.dismiss();
                        }
                    })
                    .setOffWifiClickListener(wifiEnabled, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                            dialogSupportCaptureBack.setWiFiEnable(isChecked);
                        }
                    })
                    .setWifiSettingClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NetworkUtils.openWiFiSetting(ActivityCameraCapture.this, 0);
                        }
                    }).show();
        } else {
            saveProjectData();
        }
    }

    private void saveProjectData() {
        // The house is re-read from the native store by DB id to learn whether it was saved
        // before; null means it never was.
        House house = HouseNativeManager.getInstance().getByDBId(getHouse().getDbId());
        boolean projectHasData = projectHasData();
        // An empty project that already exists in storage asks for confirmation first, and
        // confirming calls saveInMobile, whose no-data branch deletes the stored house; any other
        // case goes straight to saveInMobile.
        if(!projectHasData && house != null) {
            final DialogReCheck dialogReCheck = new DialogReCheck(getContext());
            dialogReCheck.updateMessage(R.string.project_back_tip_delProject)
                    .setPositiveText(R.string.project_delProject)
                    .setNegativeText(R.string.cancel)
                    .setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogReCheck.dismiss();
                            //删除项目
                            saveInMobile();
                        }
                    })
                    .setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogReCheck.dismiss();
                        }
                    })
                    .show();
        } else {
            saveInMobile();
        }
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context,intent);
        String action = intent.getAction();
        // Keeps the switch and label of any open exit dialog in line with the actual Wi-Fi state;
        // setWiFiEnable also passes that state on to toggleWifiEnabled.
        if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {//wifi连接状态改变
            boolean isConnect = NetworkUtils.wifiEnable(this);
            if(dialogNextStep != null && dialogNextStep.isShowing()) {
                dialogNextStep.setWiFiEnable(isConnect);
            }
            if (dialogSupportCaptureBack != null && dialogSupportCaptureBack.isShowing()) {
                dialogSupportCaptureBack.setWiFiEnable(isConnect);
            }
        }
    }

    @Override
    public void finish() {
        // Every exit path, including permission denial, save and upload success, disconnects the
        // camera before the activity closes.
        disConnectCamera();
        super.finish();
    }

    /**
     * 本地保存
     */
    private void saveInMobile() {
        House house = getHouse();
        if(projectHasData()) {
            // 解析传递过来的参数----------------------------------------------------------------------------------------------------
            Bundle bundle = getIntent().getExtras();
            // Without extras, a bundle holding only the current house under "house" is built so
            // that the parser still has input.
            if(bundle == null) {
                bundle = new Bundle();
                bundle.putParcelable("house", house);
            }
            ProjectBundleParser bundleParser = new ProjectBundleParser();
            // The house is saved, and the -2 result with its native DB id is set, only inside
            // parseSuccess, so the activity stays open until the parser reports back.
            bundleParser.setParseProjectBundleCallback(new ProjectBundleParser.ParseProjectBundleCallback() {
                @Override
                public void parseSuccess(House house) {
                    LogUtil.i("ParseBundle", "解析成功,开始保存或上传");
                    saveHouseInfo(house);
                    Long idNative = house.getDbId();
                    Intent data = new Intent();
                    data.putExtra("projectNativeId", idNative);//项目保存成功本地ID
                    setResult(-2, data);
                    finish();
                }
            });
            bundleParser.execute(bundle);
        } else {
            // With no captured data, a house already stored is deleted, and -1 is returned as the
            // native id so the caller knows nothing was kept.
            if(house.getDbId() != null) {//表中已经存在
                HouseNativeManager.getInstance().delHouse(house);
            }
            Intent data = new Intent();
            data.putExtra("projectNativeId", -1L);
            setResult(-2, data);
            finish();
        }
    }

    /**
     * 上传项目
     */
    private void uploadProject() {
        boolean isWiFiConnected = NetworkUtils.wifiEnable(this);
        // Upload needs a network other than the camera's, so a live camera link over Wi-Fi first
        // prompts the user to disconnect; otherwise the camera is dropped before connectivity is
        // checked.
        if(isWiFiConnected && MainDispatcher.getInstance().isCameraConnected()) {//wifi已连接且VR相机已连接
            tipUploadDisConnectCamera();
        } else {//wifi未连接或者相机未连接
            disConnectCamera();
            boolean isConnect = NetworkUtils.isNetworkAvailable(this);
            if(isConnect) {//若连接则上传
                if(NetUser.getInstance().isLogin()) {
                    // The progress dialog stays up until onProjectUploadFinish or
                    // onProjectUploadError hides it, and onProjectUploadProgress updates its text
                    // in between.
                    showProgress("项目上传中...");
                    Bundle bundle = getIntent().getExtras();
                    if(bundle == null) {
                        bundle = new Bundle();
                        bundle.putParcelable("house", getHouse());
                    }
                    ProjectBundleParser bundleParser = new ProjectBundleParser();
                    bundleParser.setParseProjectBundleCallback(new ProjectBundleParser.ParseProjectBundleCallback() {
                        @Override
                        public void parseSuccess(House house) {
                            LogUtil.i("ParseBundle", "解析成功,开始保存或上传");
                            // The parsed house is saved locally before the upload starts, so a
                            // failed upload still leaves the project stored on the device.
                            saveHouseInfo(house);
                            //发起上传前,先保存，再上传(不用解析了，使用ProjectBundleParser已经解析,然后保存了)
                            new ProjectUploader().upload(house, ActivityCameraCapture.this);
                        }
                    });
                    bundleParser.execute(bundle);
                } else {
                    ActivityLogin.startLoginActivity(this, CODE_REQUEST_UPLOAD_LOGIN);
                }
            } else {//wifi和网络均未连接
                tipUploadConnectNet();
            }
        }
    }

    /**
     * Shown when uploadProject finds no available network; the settings button opens Wi-Fi
     * settings with request code 0, so nothing is done on return.
     */
    private void tipUploadConnectNet() {
        final DialogReCheck dialogReCheck = new DialogReCheck(getContext());
        dialogReCheck.updateMessage(R.string.support_upload_none_net)
                .setPositiveText(R.string.support_action_setting)
                .setNegativeText(R.string.support_action_cancel)
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogReCheck.dismiss();
                        NetworkUtils.openWiFiSetting(ActivityCameraCapture.this, 0);
                    }
                })
                .setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogReCheck.dismiss();
                    }
                })
                .show();
    }

    private void tipUploadDisConnectCamera() {
        final DialogReCheck dialogReCheck = new DialogReCheck(getContext());
        dialogReCheck.updateMessage(R.string.support_upload_camera_disconnect)
                .setPositiveText(R.string.support_action_setting)
                .setNegativeText(R.string.support_action_cancel)
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogReCheck.dismiss();
                        // The camera is disconnected before settings open, so the user can switch
                        // to another network and then choose upload again.
                        disConnectCamera();
                        NetworkUtils.openWiFiSetting(ActivityCameraCapture.this, 0);
                    }
                })
                .setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogReCheck.dismiss();
                    }
                })
                .show();
    }
}

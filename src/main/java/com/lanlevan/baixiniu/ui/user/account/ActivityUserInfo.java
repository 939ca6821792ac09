/*
 * Edits the signed-in user's profile. initViews copies the cached user into the form. Each picker
 * (sex, region wheel, map screen, agency list, head photo) writes its choice straight into the
 * shared user object and into the matching view. Saving, from the title-bar item or the submit
 * button, first validates the form. It then either uploads a cropped head photo and continues in
 * onUploadSuccess, or goes straight to the update request. A successful update stores the user,
 * sends a state-change broadcast and closes the screen.
 */
package com.lanlevan.baixiniu.ui.user.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.BxnConst;
import com.lanlevan.baixiniu.app.cache.AgencyListCache;
import com.lanlevan.baixiniu.app.cache.BxnDataCache;
import com.lanlevan.baixiniu.net.location.Address;
import com.lanlevan.baixiniu.net.location.BxnLocationManager;
import com.lanlevan.baixiniu.net.location.CityBean;
import com.lanlevan.baixiniu.net.location.CityConfig;
import com.lanlevan.baixiniu.net.location.DistrictBean;
import com.lanlevan.baixiniu.net.location.ProvinceBean;
import com.lanlevan.baixiniu.net.project.SignType;
import com.lanlevan.baixiniu.net.user.BxnUser;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.baixiniu.net.user.UserHouse;
import com.lanlevan.baixiniu.ui.crop.CropActivity;
import com.lanlevan.baixiniu.ui.location.ActivityLocation;
import com.lanlevan.baixiniu.ui.location.wheel.CityPickerView;
import com.lanlevan.baixiniu.ui.location.wheel.OnCityItemClickListener;
import com.lanlevan.baixiniu.ui.project.upload.core.UploadFile;
import com.lanlevan.baixiniu.ui.project.upload.core.UploadQueueImpl;
import com.lanlevan.baixiniu.ui.project.upload.core.UploadStateChangedListener;
import com.lanlevan.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.lanlevan.baixiniu.ui.widget.WheelMenuView;
import com.lanlevan.baixiniu.ui.widget.wheel.OnWheelClickListener;
import com.lanlevan.baixiniu.ui.widget.wheel.WheelItem;
import com.lanlevan.baixiniu.ui.widget.wheel.WheelPickerThree;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ResUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.widget.DTMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料
 */
public class ActivityUserInfo extends ActivityWithTitleBar implements View.OnClickListener, UploadStateChangedListener<UploadFile> {

    /**
     * Working copy loaded in initViews. The pickers and the validation change it in place, and
     * only updateUserInfo sends and stores it.
     */
    private BxnUser user;

    /**
     * Request code for the map screen; its result carries an Address under the extra_data key.
     */
    private static final int CODE_LOCATION = 1000;
    /**
     * onActivityResult switches on the literal values 0, 1 and 2 rather than on these constants,
     * so changing any of the three photo codes breaks that dispatch.
     */
    private static final int CODE_REQUEST_CHOOSEPHOTO = 1; //选择照片
    private static final int CODE_REQUEST_TAKEPHOTO = 0; //拍摄照片
    private static final int CODE_REQUEST_CUTPHOTO = 2; //截取照片
    /**
     * Camera output file, always named uncut.jpg in the cache project folder, so each capture
     * replaces the last one; onActivityResult only crops it when it exists.
     */
    private File tempFile; //拍摄的照片
    /**
     * Assigned when the crop screen is launched; headPhotoChanged treats it as a new head photo
     * to upload on save only when the file exists.
     */
    private File headCutFile; //裁剪好的照片
    /**
     * Both permission codes are matched in onRequestPermissionsResult.
     */
    private int CODE_REQUEST_PERMISSION_STORAGE = 100; //读写文件权限
    private final int CODE_REQUEST_PERMISSION_CAMERA = 101; //照相权限


    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean saveState) {
        return inflater.inflate(R.layout.activity_edit_user_info, container, saveState);
    }

    @Override
    public void initViews() {
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        setTitle(R.string.user_info);
        user = NetUser.getUserInfo(); //当前用户信息

        ImageView head = (ImageView) findViewById(R.id.imageViewHead);
        // Glide loads the stored head photo URL asynchronously; a finished crop later replaces it
        // with the local file in onActivityResult.
        Glide.with(ActivityUserInfo.this).load(user.getHeadphoto()).into(head); //头像
        EditText editName = (EditText) findViewById(R.id.editTextName);
        editName.setText(user.getName()); //姓名

        TextView textViewSex = (TextView) findViewById(R.id.textViewSex);
        textViewSex.setOnClickListener(this);
        // Sex stays blank when unset, and userInfoPerfect then blocks saving until one is picked
        // in showSexPop.
        BxnUser.Sex sex = user.getSex();
        if (sex != null) {
            textViewSex.setText(sex.getStr()); //性别
        }
        TextView textViewTel = (TextView) findViewById(R.id.editTextTel);
        textViewTel.setText(user.getMobile()); //手机号

        TextView textViewLocationShop = (TextView) findViewById(R.id.textViewLocationShop);//门店所在省市区
        textViewLocationShop.setOnClickListener(this);
        View viewLocation = findViewById(R.id.viewLocation);
        viewLocation.setOnClickListener(this);

        //地址
        UserHouse userHouse = user.getHouse();

        //公司名称
        TextView textViewShopName = (TextView) findViewById(R.id.textViewShopName);
        textViewShopName.setOnClickListener(this);
        // An agency id of 0 leaves the shop name blank, and so does an id that is missing from the
        // cached agency list.
        if (user.getAgency_id() != 0) {
            AgencyListCache.AgencyCacheModule agency = BxnDataCache.getInstance().getAgencyListCache().getAgencyById(user.getAgency_id());
            if (agency != null) textViewShopName.setText(agency.getName());
        }

        //地址
        TextView editTextLocationDetail = (TextView) findViewById(R.id.editTextLocationDetail);
        editTextLocationDetail.setOnClickListener(this);
        // The region text joins name plus suffix for each level, skipping any id the location
        // manager cannot resolve; for example, a found province and city with an unknown district
        // gives just those two. With no house, both address views stay empty, and validation will
        // require them before saving.
        if (userHouse != null) {
            StringBuilder stringBuilder = new StringBuilder();
            ProvinceBean provinceBean = BxnLocationManager.getInstance().getProvinceBeanById(userHouse.getProvinceid());
            if (provinceBean != null) {
                stringBuilder.append(provinceBean.getName()).append(provinceBean.getSuffix());
            }
            CityBean cityBean = BxnLocationManager.getInstance().getCityBeanById(userHouse.getCityid());
            if (cityBean != null) {
                stringBuilder.append(cityBean.getName()).append(cityBean.getSuffix());
            }
            DistrictBean districtBean = BxnLocationManager.getInstance().getDistrictBeanById(userHouse.getDistrictid());
            if (districtBean != null) {
                stringBuilder.append(districtBean.getName()).append(districtBean.getSuffix());
            }
            textViewLocationShop.setText(stringBuilder.toString()); //地址
            editTextLocationDetail.setText(userHouse.getAddress()); //详细地址
        }

        findViewById(R.id.changeHeadPhoto).setOnClickListener(this);
        head.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem rightMenuItem) {
        // Only styles the title-bar label as the save action; its clicks arrive in
        // onRightMenuItemClicked.
        TextView rightView = rightMenuItem.getLabelView();
        rightView.setText(R.string.user_info_edit_save);
        rightView.setTextColor(Color.parseColor("#00E2C8"));
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return false;
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem rightMenuItem) {
        super.onRightMenuItemClicked(rightMenuItem);
        saveUserInfo(); //保存用户信息
    }

    @Override
    public void onClick(View view) {
        // The head image and its change button share one branch, as do the detail address text and
        // the location row, which both open the map.
        switch (view.getId()) {

            case R.id.imageViewHead:
            case R.id.changeHeadPhoto: //选择头像
                startChangeHeadPhoto(); //修改头像
                break;

            case R.id.textViewSex: //性别
                showSexPop();
                break;

            case R.id.textViewLocationShop: //省-市-区
                showLocationWellView();
                break;

            case R.id.editTextLocationDetail:
            case R.id.viewLocation: //地图
                startLocationMap();
                break;

            case R.id.textViewShopName:
                showHoseList();
                break;

            case R.id.submit: //完成
                saveUserInfo(); //保存用户信息
                break;

        }
    }

    //保存用户信息
    private void saveUserInfo() {
        // shouldInterruptNet(true) runs before validation; userInfoPerfect calls it again with
        // false as its last check.
        if (BxnConst.shouldInterruptNet(true)) return;
        if (!userInfoPerfect()) {
            return;
        }

        // With a new cropped photo the update is deferred: uploadHeadPhoto queues the upload, and
        // onUploadSuccess calls updateUserInfo once the URL is known. If the upload fails, no
        // profile update is sent.
        if (headPhotoChanged()) { //头像是否变化
            uploadHeadPhoto(); //上传头像
        } else {
            updateUserInfo(); //修改用户信息
        }
    }

    //地址信息
    private void setAddress(Address address) {
        // Merges a picked Address into the user's house. Coordinates are copied only when
        // non-zero. Each missing province, city or district resets its id to 0, so a partial pick
        // clears the levels it lacks.
        if (address != null) {
            if (address.getLatitude() != 0f) {
                user.setLat(address.getLatitude() + "");
            }
            if (address.getLongitude() != 0f) {
                user.setLang(address.getLongitude() + "");
            }

            //地址
            UserHouse userHouse = user.getHouse();
            if (userHouse == null) userHouse = new UserHouse();
            if (!TextUtils.isEmpty(address.getAddress())) {
                userHouse.setAddress(address.getAddress());
            }
            StringBuilder stringBuilder = new StringBuilder();
            ProvinceBean provinceBean = address.getProvince();
            if (provinceBean != null) {
                stringBuilder.append(provinceBean.getName()).append(provinceBean.getSuffix());
                userHouse.setProvinceid(provinceBean.getId());
            } else {
                userHouse.setProvinceid(0l);
            }
            CityBean cityBean = address.getCity();
            if (cityBean != null) {
                stringBuilder.append(cityBean.getName()).append(cityBean.getSuffix());
                userHouse.setCityid(cityBean.getId());
            } else {
                userHouse.setCityid(0l);
            }
            DistrictBean districtBean = address.getDistrict();
            if (districtBean != null) {
                stringBuilder.append(districtBean.getName()).append(districtBean.getSuffix());
                userHouse.setDistrictid(districtBean.getId());
            } else {
                userHouse.setDistrictid(0l);
            }
            TextView textViewLocation = (TextView) findViewById(R.id.textViewLocationShop); //省市区
            textViewLocation.setText(stringBuilder.toString());

            // The detail address is the aoi name, then the street name, then the street number,
            // with null or blank parts as empty; for example, a blank aoi, street "Renmin Rd" and
            // number "12" give "Renmin Rd12". When the result is non-empty it overrides the
            // Address's own address; when empty, the detail view is left unchanged.
            String aoiname = TextUtils.isEmpty(address.getAoiName()) ? "" : address.getAoiName();
            String streetNumber = TextUtils.isEmpty(address.getStreetNumber()) ? "" : address.getStreetNumber();
            String streetName = TextUtils.isEmpty(address.getStreetName()) ? "" : address.getStreetName();
            String detailAddress = String.format("%s%s%s", aoiname, streetName, streetNumber);
            if (!TextUtils.isEmpty(detailAddress)) {
                TextView textViewAddress = (TextView) findViewById(R.id.editTextLocationDetail); //地址
                textViewAddress.setText(detailAddress);
                userHouse.setAddress(detailAddress);
            }

            // Setting the house back attaches a newly created one; an existing house was already
            // edited in place.
            user.setHouse(userHouse);
        }
    }

    //门店列表
    private void showHoseList() {
        // Shows the cached agency list in a one-column wheel. Because of setWheelCount(1), only
        // the first argument of onSelected is used, and a pick updates both the shop name view and
        // the user's agency id.
        ArrayList<AgencyListCache.AgencyCacheModule> agencys = BxnDataCache.getInstance().getAgencyListCache().getAgencyList();
        ArrayList<WheelItem<AgencyListCache.AgencyCacheModule>> data = new WheelItem<AgencyListCache.AgencyCacheModule>().getWheelItemArrayList(agencys);
        new WheelPickerThree<AgencyListCache.AgencyCacheModule>(this).setWheelCount(1).setData(data).setOnWheelClickListener(new OnWheelClickListener<AgencyListCache.AgencyCacheModule>() {
            @Override
            public void onSelected(AgencyListCache.AgencyCacheModule agencyCacheModule, AgencyListCache.AgencyCacheModule t1, AgencyListCache.AgencyCacheModule t2) {
                TextView textViewShop = (TextView) findViewById(R.id.textViewShopName);
                textViewShop.setText(agencyCacheModule.getName());
                user.setAgency_id(agencyCacheModule.getId());
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    //显示性别选择框
    private void showSexPop() {
        // Index 0 maps to Man and 1 to Woman, so this must follow the order of R.array.sex; any
        // other index changes nothing.
        final WheelMenuView.OnWheelDataConfirm onWheelDataConfirm = new WheelMenuView.OnWheelDataConfirm() {
            @Override
            public void onWheelDataConfirm(int selected) {
                TextView textView = (TextView) findViewById(R.id.textViewSex);
                if (selected == 0) {
                    textView.setText("男");
                    user.setSex(BxnUser.Sex.Man);
                } else if (selected == 1) {
                    textView.setText("女");
                    user.setSex(BxnUser.Sex.Woman);
                }
            }
        };

        // CityConfig only supplies the wheel's title and button texts here.
        CityConfig cityConfig = new CityConfig.Builder()
                .title(getString(R.string.sex_choose))
                .cancelText(getString(R.string.cancel))
                .confirmText(getString(R.string.finish))
                .build();
        WheelMenuView wheelMenuView = new WheelMenuView(this, cityConfig, getResources().getStringArray(R.array.sex), onWheelDataConfirm);
        wheelMenuView.show();
    }

    //显示地址选择框
    private void showLocationWellView() {
        // The progress indicator stays up until the location manager delivers its province list
        // through the prepare callback. That callback then fills and shows the picker, or reports
        // a load failure when the list is null.
        showProgress("");
        CityConfig cityConfig = new CityConfig.Builder()
                .title(getString(R.string.location_choose))
                .cancelText(getString(R.string.location_cancel))
                .confirmText(getString(R.string.finish))
                .cityCyclic(false)//城市滚轮是否可循环滚动
                .provinceCyclic(false)//省份滚轮是否可循环滚动
                .districtCyclic(false)//区县滚轮是否循环滚动
                .setShowGAT(true)
                .build();

        final CityPickerView mCityPickerView = new CityPickerView(this, cityConfig);
        BxnLocationManager.getInstance().setOnPrepareCallback(new BxnLocationManager.OnPrepareCallback() {
            @Override
            public void onPrepared(List<ProvinceBean> provinceList) {
                hideProgress();
                if (provinceList != null) {
                    mCityPickerView.init(provinceList);
                    mCityPickerView.show();
                } else {
                    toast("数据加载失败");
                }
            }
        });
        // The chosen levels go through setAddress, which resets the id of any level that arrives
        // as null.
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                Address address = new Address();
                address.setProvince(province);
                address.setCity(city);
                address.setDistrict(district);
                setAddress(address);
            }
        });
    }

    //地图定位
    private void startLocationMap() {
        Intent intent = new Intent(this, ActivityLocation.class);
        startActivityForResult(intent, CODE_LOCATION);
    }

    //用户信息完整性判断
    private boolean userInfoPerfect() {
        // Validates name, sex, region and detail address in that order and shows a toast for the
        // first failure. It also writes the trimmed name and detail address into user as it goes,
        // so a later failed check can leave earlier fields already updated.
        EditText editText = (EditText) findViewById(R.id.editTextName); //姓名
        String name = editText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("姓名不能为空");
            return false;
        }
        user.setName(name);
        if (user.getSex() == null) { //性别
            toast("请选择'性别'");
            return false;
        }
        TextView textView = (TextView) findViewById(R.id.textViewLocationShop);
        if (TextUtils.isEmpty(textView.getText().toString().trim().trim())) { //门店地址
            toast("请选择'门店区域'");
            return false;
        }
        textView = (TextView) findViewById(R.id.editTextLocationDetail); //详细地址
        String address = textView.getText().toString().trim();
        if (TextUtils.isEmpty(address.trim())) {
            toast("详细地址不能为空");
            return false;
        }
        // A house exists here because of the region check above: the region text is filled only by
        // initViews when a house is present, and by setAddress, which always sets one.
        user.getHouse().setAddress(address);
        if (BxnConst.shouldInterruptNet(false)) return false;

        return true;
    }

    //修改用户信息
    private void updateUserInfo() {
        // Validates again because this is also reached from onUploadSuccess; on failure it hides
        // the progress shown by uploadHeadPhoto.
        if (!userInfoPerfect()) {
            hideProgress();
            return;
        }
        showProgress("");
        NetUser.updateUserInfo(user, new JsonToDataListener<NetBase>() {
            @Override
            public void onSuccess(int code, String msgUser, NetData<NetBase> data) {
                toast("用户信息修改成功");
                // The user code is copied from NetUser before saving, so the stored profile keeps
                // it.
                user.setUsercode(NetUser.getUserCode());
                NetUser.saveUserInfo(user); //新用户信息
                // Announces the saved profile with an ordered broadcast of the login state-change
                // action before the screen closes.
                sendOrderedBroadcast("com.lanlevan.login.stateChange");
                hideProgress();
                finish();
            }

            @Override
            public void onFailure(int code, Throwable error) {
                super.onFailure(code, error);
                toast("用户信息修改失败");
                hideProgress();
            }
        });
    }

    //上传头像文件
    private void uploadHeadPhoto() {
        // Shows upload progress and queues the cropped file as a head-photo upload with this
        // activity as its listener; the outcome arrives in onUploadSuccess or onUploadFailure.
        if (BxnConst.shouldInterruptNet(false)) return;
        showProgress("正在上传头像");

        if (headCutFile != null) {
            BxnUploadFile file = new BxnUploadFile(headCutFile.getAbsolutePath(), SignType.headphoto, 0l);
            file.setUploadStateChangedListener(this);
            UploadQueueImpl.getInstance().upload(file);
        }
    }

    private boolean headPhotoChanged() {
        return headCutFile != null && headCutFile.exists();
    }

    @Override
    public void onUploadStateChange(UploadFile uploadFile) {

    }

    @Override
    public void onUploadProgress(UploadFile uploadFile, double progressPercent) {

    }

    @Override
    public void onUploadFailure(UploadFile uploadFile, int stateCode) {
        // A failure only hides progress; the edited fields stay in user and nothing is sent.
        toast("头像上传失败");
        hideProgress();

    }

    @Override
    public void onUploadSuccess(UploadFile uploadFile) {
        toast("头像上传成功");
        // The uploaded URL replaces the head photo before updateUserInfo sends the profile.
        String headUrl = uploadFile.getUploadUrl();
        LogUtil.i(this, headUrl);

        user.setHeadphoto(headUrl);
        updateUserInfo();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Camera and gallery results both lead to the crop screen. The crop result only previews
        // headCutFile; the upload waits until save.
        switch (requestCode) {
            case 0: //拍照回调
                if (resultCode == RESULT_OK) {
                    // The camera wrote to tempFile through EXTRA_OUTPUT, so that file is passed on
                    // as a content URI instead of reading result data.
                    if (tempFile != null && tempFile.exists()) {
                        startPhotoZoom(ResUtil.getImageContentUri(getContext(), tempFile));//裁剪
                    }
                }
                break;
            case 1: //从相册选取图片 回调
                if (resultCode == RESULT_OK) {
                    if (result != null) {
                        startPhotoZoom(result.getData());//裁剪
                    }
                }
                break;
            case 2: //裁剪图片 回调
                if (resultCode == RESULT_OK) {
                    if (headCutFile != null && headCutFile.exists()) {
                        ImageView imageView = (ImageView) findViewById(R.id.imageViewHead);
                        Glide.with(ActivityUserInfo.this).load(headCutFile).into(imageView);
                    } else {
                        toast("头像不存在");
                    }
                }
                break;

            case CODE_LOCATION: //地图回调
                if (resultCode == RESULT_OK) {
                    // Read only on RESULT_OK; setAddress ignores a null address.
                    Address address = result.getParcelableExtra("extra_data");
                    setAddress(address);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a camera permission request the photo is taken at once if granted; otherwise the
        // settings dialog is shown. A storage result only reacts when it is denied.
        if (requestCode == CODE_REQUEST_PERMISSION_CAMERA) { //照相
            if (isGranted(1)) {
                takePhoto();
            } else {
                showRequestSetPermissionDialog(1);
            }
        } else if (requestCode == CODE_REQUEST_PERMISSION_STORAGE) { //存储
            if (!isGranted(3)) {
                showRequestSetPermissionDialog(3);
            }
        }
    }

    //选择头像
    private void startChangeHeadPhoto() {
        //照相 或 选择图片
        DialogPhotoSource dialog = new DialogPhotoSource(this);
        // DialogPhotoSource dismisses itself before calling either of these methods.
        dialog.setListener(new DialogPhotoSource.OnDialogSourceListener() {
            @Override
            public void onClickDialogTakePhoto() {
                takePhoto();//拍照
            }

            @Override
            public void onClickDialogAlbum() {
                intentFromGallery();//从图库取
            }
        });
        dialog.show();
    }

    //从图库选取图片
    private void intentFromGallery() {
        Intent intent = new Intent();
        // ACTION_GET_CONTENT with an image type lets the user pick from any provider; the chosen
        // URI comes back as the result data and goes to cropping.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, CODE_REQUEST_CHOOSEPHOTO);
    }

    //拍照
    private void takePhoto() {
        // The project folder is created when needed; if that fails, the capture is abandoned with
        // a toast.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File folder = new File(FileUtil.getCacheDir(), "project");
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                toast("文件不存在");
                return;
            }
        }
        tempFile = new File(folder, "uncut.jpg");
        // EXTRA_OUTPUT points to a content URI for tempFile, so the camera saves the full image
        // there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ResUtil.getFileExternalContentUri(this, tempFile));
        startActivityForResult(intent, CODE_REQUEST_TAKEPHOTO); // 调用系统相机
    }

    //裁剪图片
    private void startPhotoZoom(Uri uri) {
        // Opens the crop screen on the picked URI with a square crop, asking for output to a file
        // rather than returned data.
        Intent intent = new Intent(this, CropActivity.class);//裁剪图片
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 设置临时可读权限
        // crop=true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例，这里设置是1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
        intent.putExtra("scaleUpIfNeeded", false);
        intent.putExtra("circleCrop", false);//是否设置图片为圆形

        intent.putExtra("draw_grid", true);

        File folder = new File(FileUtil.getUserFile(), "head");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // A timestamped name gives each crop its own file in the user head folder. headCutFile is
        // set now, before the crop finishes, so later checks must test that the file exists.
        headCutFile = new File(folder, System.currentTimeMillis() + "userHead.jpg");
        Uri outUri = ResUtil.getFileExternalContentUri(this, headCutFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(intent, CODE_REQUEST_CUTPHOTO);
    }

}

/*
 * Edits the logged-in user's profile: name, sex, shop or agency name, region, detailed address and
 * head photo. The form is filled from the cached user, and every picker writes its choice straight
 * into that same user object. Saving runs from either the title-bar item or the submit button. A
 * newly cropped head photo is uploaded first, and the profile update then continues from the
 * upload-success callback; otherwise the update is sent at once. On success the user is stored
 * locally, a broadcast goes out and the screen closes. Map-screen results go to setAddress, and
 * all other activity and permission results go to DialogPhotoSource.
 */
package com.norlavo.baixiniu.ui.user.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.app.cache.AgencyListCache.AgencyCacheModule;
import com.norlavo.baixiniu.app.cache.BxnDataCache;
import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.net.location.BxnLocationManager;
import com.norlavo.baixiniu.net.location.CityBean;
import com.norlavo.baixiniu.net.location.CityConfig;
import com.norlavo.baixiniu.net.location.DistrictBean;
import com.norlavo.baixiniu.net.location.ProvinceBean;
import com.norlavo.baixiniu.net.project.SignType;
import com.norlavo.baixiniu.net.user.BxnUser;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.net.user.UserHouse;
import com.norlavo.baixiniu.ui.location.ActivityLocation;
import com.norlavo.baixiniu.ui.location.wheel.CityPickerView;
import com.norlavo.baixiniu.ui.location.wheel.OnCityItemClickListener;
import com.norlavo.baixiniu.ui.project.MemoryLengthFilter;
import com.norlavo.baixiniu.ui.project.upload.core.UploadQueueImpl;
import com.norlavo.baixiniu.ui.project.upload.core.UploadStateChangedListener;
import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.norlavo.baixiniu.ui.widget.WheelMenuView;
import com.norlavo.baixiniu.ui.widget.wheel.OnWheelClickListener;
import com.norlavo.baixiniu.ui.widget.wheel.WheelItem;
import com.norlavo.baixiniu.ui.widget.wheel.WheelPickerThree;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.widget.DTMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityUserInfo extends ActivityWithTitleBar implements View.OnClickListener ,UploadStateChangedListener<BxnUploadFile> {
    /**
     * Request code for the map screen. onActivityResult passes every other request code on to the
     * photo dialog.
     */
    private final static int CODE_LOCATION = 1000;
    /**
     * Profile object that every handler changes in place. updateUserInfo later sends it and saves
     * it.
     */
    private BxnUser user;
    private DialogPhotoSource dialogPhotoSource;
    /**
     * Crop target for the new head photo. headPhotoChanged treats it as a change only once the
     * file exists on disk.
     */
    private File headCutFile;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup viewGroup, boolean b) {
        return inflater.inflate(R.layout.activity_edit_user_info, viewGroup, b);
    }

    @Override
    public void initViews() {
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        setTitle(R.string.user_info);
        user = NetUser.getInstance().getUserInfo();
        ImageView imageViewHead = (ImageView) findViewById(R.id.imageViewHead);
        final EditText editTextName = (EditText) findViewById(R.id.editTextName);
        // The name field gets a MemoryLengthFilter limit of 30 (2 * 15); the shop name below gets
        // 20 (2 * 10).
        editTextName.setFilters(new InputFilter[]{new MemoryLengthFilter(2 * 15)});
        final TextView textViewSex = (TextView) findViewById(R.id.textViewSex);
        final TextView textViewTel = (TextView) findViewById(R.id.textViewTel);
        textViewTel.setOnClickListener(this);
        final TextView textViewLocationShop = (TextView) findViewById(R.id.textViewLocationShop);
        View viewLocation = findViewById(R.id.viewLocation);
        TextView editTextLocationDetail = (TextView) findViewById(R.id.editTextLocationDetail);
        textViewSex.setOnClickListener(this);
        textViewLocationShop.setOnClickListener(this);
        viewLocation.setOnClickListener(this);
        editTextLocationDetail.setOnClickListener(this);
        EditText editTextShopName = (EditText) findViewById(R.id.editTextShopName);
        editTextShopName.setFilters(new InputFilter[]{new MemoryLengthFilter(2 * 10)});
        editTextShopName.setOnClickListener(this);
        if (user != null) {
            Glide.with(this).load(user.getHeadphoto()).into(imageViewHead);
            editTextName.setText(user.getName());
            BxnUser.Sex sex = user.getSex();
            if (sex != null) {
                textViewSex.setText(sex.getStr());
            }
            textViewTel.setText(user.getMobile());
            UserHouse house = user.getHouse();
            // Company text takes priority. Otherwise a nonzero agency id is looked up in the
            // agency cache, and an id with no cached entry leaves the shop name blank.
            if (!TextUtils.isEmpty(user.getCompany())) {
                editTextShopName.setText(user.getCompany());
            } else if (user.getAgency_id() != 0) {
                AgencyCacheModule agcyModule = BxnDataCache.getInstance().getAgencyListCache().getAgencyById(user.getAgency_id());
                if (agcyModule != null)
                    editTextShopName.setText(agcyModule.getName());
            }
            if (house != null) {
                // The region label joins name plus suffix for province, city and district, each
                // found by its id. Any level not found is skipped, so the label can be partial or
                // empty.
                StringBuilder sb = new StringBuilder();
                ProvinceBean provinceBean = BxnLocationManager.getInstance().getProvinceBeanById(house.getProvinceid());
                if (provinceBean != null) {
                    sb.append(provinceBean.getName());
                    sb.append(provinceBean.getSuffix());
                }
                CityBean cityBean = BxnLocationManager.getInstance().getCityBeanById(house.getCityid());
                if (cityBean != null) {
                    sb.append(cityBean.getName());
                    sb.append(cityBean.getSuffix());
                }
                DistrictBean districtBean = BxnLocationManager.getInstance().getDistrictBeanById(house.getDistrictid());
                if (districtBean != null) {
                    sb.append(districtBean.getName());
                    sb.append(districtBean.getSuffix());
                }
                textViewLocationShop.setText(sb.toString());
                editTextLocationDetail.setText(house.getAddress());
            }
        }
        findViewById(R.id.changeHeadPhoto).setOnClickListener(this);
        imageViewHead.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem item) {
        TextView labelView = item.getLabelView();
        labelView.setText(R.string.user_info_edit_save);
        labelView.setTextColor(Color.parseColor("#00E2C8"));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Restyles the right title item as the save button.
        return false;
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem item) {
        super.onRightMenuItemClicked(item);
        // Saving from the title bar takes the same path as the submit button.
        saveUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewHead:
            case R.id.changeHeadPhoto: {
                startChangeHeadPhoto();
                break;
            }
            case R.id.submit: {
                saveUserInfo();
                break;
            }
            case R.id.textViewSex: {
                showSexPop();
                break;
            }
            case R.id.viewLocation:
            case R.id.editTextLocationDetail: {
                startLocationMap();
                break;
            }
            case R.id.textViewLocationShop: {
                showLocationWellView();
                break;
            }
            case R.id.textViewTel: {
                // The phone number cannot be edited here; tapping it only shows a toast.
                toast("手机号为您的登陆账号，若需修改请前往设置页面修改绑定手机号", true);
                break;
            }
            // Tapping the shop name field opens the agency picker instead of only editing text.
            case R.id.editTextShopName:
                showHoseList();
                break;
        }
    }

    private void saveUserInfo() {
        // Order matters. The network check comes first, then validation. If the head photo
        // changed, only the upload starts here, and updateUserInfo runs later from
        // onUploadSuccess.
        if (BxnConst.shouldInterruptNet(true))
            return;
        if (!userInfoPerfect())
            return;
        if (headPhotoChanged()) {
            uploadHeadPhoto();
            return;
        }
        updateUserInfo();
    }


    /**
     * Merges a picked address into the user's house. A missing house is created and reattached at
     * the end. Region levels that are absent reset their id to 0. Example: the wheel picker gives
     * only province, city and district, so shopAddress formats to an empty string and the existing
     * detail address is kept.
     */
    private void setAddress(Address item) {
        if (item != null) {
            // A coordinate of 0 counts as absent, so the stored latitude or longitude stays
            // unchanged.
            if (item.getLatitude() != 0)
                user.setLat(item.getLatitude() + "");
            if (item.getLongitude() != 0)
                user.setLang(item.getLongitude() + "");
            UserHouse house = user.getHouse();
            if (house == null)
                house = new UserHouse();
            if (!TextUtils.isEmpty(item.getAddress())) {
                house.setAddress(item.getAddress());
            }
            StringBuilder sb = new StringBuilder();
            ProvinceBean province = item.getProvince();
            if (province != null) {
                sb.append(province.getName());
                sb.append(province.getSuffix());
                house.setProvinceid(province.getId());
            } else {
                // Resetting to 0 keeps an id from an earlier selection from surviving alongside
                // the new region text.
                house.setProvinceid(0l);
            }
            CityBean city = item.getCity();
            if (city != null) {
                sb.append(city.getName());
                sb.append(city.getSuffix());
                house.setCityid(city.getId());
            } else {
                house.setCityid(0l);
            }
            DistrictBean district = item.getDistrict();
            if (district != null) {
                sb.append(district.getName());
                sb.append(district.getSuffix());
                house.setDistrictid(district.getId());
            } else {
                house.setDistrictid(0l);
            }
            ((TextView) findViewById(R.id.textViewLocationShop)).setText(sb.toString());

            String name = TextUtils.isEmpty(item.getAoiName()) ? "" : item.getAoiName();
            String number = TextUtils.isEmpty(item.getStreetNumber()) ? "" : item.getStreetNumber();
            String streetName = TextUtils.isEmpty(item.getStreetName()) ? "" : item.getStreetName();
            // The detail address is built in this order: area name, street name, street number.
            // Missing parts become empty strings.
            String shopAddress = String.format("%s%s%s", name, streetName, number);
            if (!TextUtils.isEmpty(shopAddress)) {
                ((TextView) findViewById(R.id.editTextLocationDetail)).setText(shopAddress);
                house.setAddress(shopAddress);
            }
            // Needed when the house was created above; otherwise the new object would not be
            // attached to the user.
            user.setHouse(house);
        }
    }

    private void showHoseList() {
        // Single-wheel agency picker; only item1 of the callback is used.
        ArrayList<AgencyCacheModule> agencyList = BxnDataCache.getInstance().getAgencyListCache().getAgencyList();
        ArrayList<WheelItem<AgencyCacheModule>> wheelItemArrayList = new WheelItem<AgencyCacheModule>().getWheelItemArrayList(agencyList);
        new WheelPickerThree<AgencyCacheModule>(this).setWheelCount(1).setData(wheelItemArrayList).setOnWheelClickListener(new OnWheelClickListener<AgencyCacheModule>() {

            @Override
            public void onSelected(AgencyCacheModule item1, AgencyCacheModule item2, AgencyCacheModule item3) {
                ((EditText) findViewById(R.id.editTextShopName)).setText(item1.getName());
                // Only the agency id is stored here. The company value is read from the field text
                // when saving.
                user.setAgency_id(item1.getId());
            }

            @Override
            public void onCancel() {

            }
        }).show();

    }

    private void showSexPop() {
        // The CityConfig builder is reused only to supply the title and button labels for the sex
        // wheel.
        CityConfig cityConfig = new CityConfig.Builder().title(getString(R.string.sex_choose)).cancelText(getString(R.string.cancel)).confirmText(getString(R.string.finish)).build();
        new WheelMenuView(this, cityConfig, getResources().getStringArray(R.array.sex), new WheelMenuView.OnWheelDataConfirm() {
            @Override
            public void onWheelDataConfirm(int index) {
                TextView textViewSex = (TextView) findViewById(R.id.textViewSex);
                // Index 0 maps to Man and index 1 to Woman; any other index changes nothing.
                if (index == 0) {
                    textViewSex.setText("男");
                    user.setSex(BxnUser.Sex.Man);
                } else if (index == 1) {
                    textViewSex.setText("女");
                    user.setSex(BxnUser.Sex.Woman);
                }
            }
        }).show();
    }

    private void showLocationWellView() {
        // The progress indicator stays up until the location manager's prepare callback runs. A
        // null province list hides it and shows a failure toast.
        showProgress("");
        CityConfig mCityConfig = new CityConfig.Builder().title(getString(R.string.location_choose)).cancelText(getString(R.string.location_cancel)).confirmText(getString(R.string.finish))
                .cityCyclic(false)//城市循环
                .provinceCyclic(false)//省份循环
                .districtCyclic(false)//地区循环
                .setShowGAT(true)
                .build();
        final CityPickerView mCityPickerView = new CityPickerView(this, mCityConfig);
        // The picker is initialised and shown only inside this callback, after the province data
        // is ready.
        BxnLocationManager.getInstance().setOnPrepareCallback(new BxnLocationManager.OnPrepareCallback() {
            @Override
            public void onPrepared(List<ProvinceBean> provinceBeanList) {
                hideProgress();
                if (provinceBeanList != null) {
                    mCityPickerView.init(provinceBeanList);
                    mCityPickerView.show();
                } else {
                    toast("数据加载失败");
                }
            }
        });
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean pPronvice, CityBean pCity, DistrictBean pDistrict) {
                Address item = new Address();
                item.setProvince(pPronvice);
                item.setCity(pCity);
                item.setDistrict(pDistrict);
                // This Address carries only region levels. Its coordinates are 0 and its street
                // parts empty, so setAddress keeps the current coordinates and detail address.
                ActivityUserInfo.this.setAddress(item);
            }
        });
    }

    private void startLocationMap() {
        Intent intent = new Intent(this, ActivityLocation.class);
        // The result comes back through onActivityResult under CODE_LOCATION.
        startActivityForResult(intent, CODE_LOCATION);
    }

    //校验输入并写入用户信息
    private boolean userInfoPerfect() {
        // Validation also writes the name and detail address into the user as it goes. A failure
        // after the name check therefore still leaves the name updated.
        String name = ((EditText) findViewById(R.id.editTextName)).getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("姓名不能为空");
            return false;
        }
        user.setName(name);
        if (user.getSex() == null) {
            toast("请选择'性别'");
            return false;
        }
        String addressDetail = ((TextView) findViewById(R.id.editTextLocationDetail)).getText().toString().trim();
        if (TextUtils.isEmpty(addressDetail.trim())) {
            toast("详细地址不能为空");
            return false;
        }
        // The detail field's text overwrites whatever address setAddress put into the house.
        user.getHouse().setAddress(addressDetail);
        // Validation also fails when the network check asks to interrupt, without a forced prompt.
        return !BxnConst.shouldInterruptNet(false);
    }

    private void updateUserInfo() {
        // Validates again because this method is also reached from onUploadSuccess. On failure it
        // hides the upload progress.
        if (!userInfoPerfect()) {
            hideProgress();
            return;
        }
        showProgress("");
        String shopName = ((EditText) findViewById(R.id.editTextShopName)).getText().toString().trim();
        // The company is always taken from the field, even when the field is empty.
        user.setCompany(shopName);
        NetUser.updateUserInfo(user, new JsonToDataListener<NetBase>() {
            @Override
            public void onSuccess(int code, String msg, NetDataBase<NetBase> data) {
                toast("用户信息修改成功");
                // The current token is copied into the user before it is saved locally.
                user.setUsercode(NetUser.getInstance().getUserToken());
                NetUser.getInstance().saveUserInfo(user);
                // Sends an ordered broadcast with this action so other components can react to the
                // changed profile.
                ActivityUserInfo.this.sendOrderedBroadcast("com.lanlevan.login.stateChange");
                hideProgress();
                // The screen closes only on success. On failure it stays open, so the user can
                // retry.
                finish();
            }

            @Override
            public void onFailure(int code, Throwable e) {
                super.onFailure(code, e);
                toast("用户信息修改失败");
                hideProgress();
            }
        });
    }

    private void uploadHeadPhoto() {
        if (BxnConst.shouldInterruptNet(false))
            return;
        showProgress("正在上传头像");
        if (headCutFile != null) {
            BxnUploadFile file = new BxnUploadFile(headCutFile.getAbsolutePath(), SignType.headphoto, 0l);
            // This activity listens to the upload, so the success callback can resume the save.
            file.setUploadStateChangedListener(this);
            UploadQueueImpl.getInstance().upload(file);
        }
    }

    private boolean headPhotoChanged() {
        // The crop target is chosen in startChangeHeadPhoto but counts as a change only after
        // something has written it.
        if (headCutFile != null && headCutFile.exists()) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreateUploadFileQueue(ArrayList<BxnUploadFile> mUploadFileList) {
    }

    @Override
    public void onUploadFailure(BxnUploadFile item, int progress) {
        // On failure the profile update is not sent; only the progress indicator is cleared.
        toast("头像上传失败");
        hideProgress();
    }

    @Override
    public void onUploadProgress(BxnUploadFile item, double progress) {
    }

    @Override
    public void onUploadSuccess(BxnUploadFile item) {
        toast("头像上传成功");
        String url = item.getUploadUrl();
        LogUtil.i(this, url);
        // The uploaded URL replaces the head photo before the profile update is sent.
        user.setHeadphoto(url);
        updateUserInfo();
    }

    @Override
    public void onUploadStateChange(BxnUploadFile item) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK map result is used; its Address is read from the "extra_data" extra.
        if (requestCode == CODE_LOCATION) {
            if (resultCode == Activity.RESULT_OK) {
                Address parcelableExtra = data.getParcelableExtra("extra_data");
                setAddress(parcelableExtra);
            }
        } else if (dialogPhotoSource != null) {
            dialogPhotoSource.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded because the photo dialog may request camera or storage
        // access.
        if (dialogPhotoSource != null)
            dialogPhotoSource.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void startChangeHeadPhoto() {
        File headPath = new File(FileUtil.getUserFile(), "head");
        if (!headPath.exists())
            headPath.mkdirs();
        // Each tap picks a new timestamped file in the user's "head" folder and builds a new
        // dialog, replacing the previous target and dialog.
        headCutFile = new File(headPath, System.currentTimeMillis() + "userHead.jpg");
        dialogPhotoSource = new DialogPhotoSource(this, headCutFile);
        // The crop is fixed at a 1:1 aspect with a 500x500 maximum. The listener below only
        // previews the chosen image; headCutFile decides whether an upload happens.
        dialogPhotoSource.setPhotoSelectListener(new DialogPhotoSource.OnPhotoSelectListener() {
            @Override
            public void onPhotoSourceSelected(String path) {
                ImageView head = (ImageView) findViewById(R.id.imageViewHead);
                Glide.with(head).load(path).into(head);
            }
        }).setAspectY(1).setAspectX(1).setMaxHeight(500).setMaxWidth(500).show();
    }


}

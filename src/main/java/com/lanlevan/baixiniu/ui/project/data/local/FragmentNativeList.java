/*
 * Shows locally saved House projects in a list with refresh and load-more turned off, and turns
 * card taps into play, edit, delete or upload actions. It registers with HouseNativeManager, so
 * houses added, updated or deleted there show up in the adapter, and it unregisters in onDestroy.
 * An upload must first pass network, camera, login, completeness and mobile-data checks before
 * ProjectUploader starts. The uploader's callbacks then set the row's flag and percentage. A house
 * with incomplete info goes to the edit screen for a result, and onActivityResult feeds the edited
 * house back into the same upload path.
 */
package com.lanlevan.baixiniu.ui.project.data.local;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.app.cache.BxnDataCache;
import com.lanlevan.baixiniu.net.user.NetUser;
import com.lanlevan.baixiniu.ui.project.data.FragmentWithRecycleView;
import com.lanlevan.baixiniu.ui.project.edit.ActivityHoseInfoEdit;
import com.lanlevan.baixiniu.ui.project.edit.ActivityProjectCapture;
import com.lanlevan.baixiniu.ui.project.edit.DialogReCheck;
import com.lanlevan.baixiniu.ui.project.house.House;
import com.lanlevan.baixiniu.ui.project.house.db.HouseDataListChangeCallback;
import com.lanlevan.baixiniu.ui.project.house.db.HouseNativeManager;
import com.lanlevan.baixiniu.ui.project.upload.impl.ProjectUploadCallback;
import com.lanlevan.baixiniu.ui.project.upload.impl.ProjectUploader;
import com.lanlevan.baixiniu.ui.user.account.ActivityLogin;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

import java.util.ArrayList;

public class FragmentNativeList extends FragmentWithRecycleView implements
        AdapterItemClickListener,HouseDataListChangeCallback,ProjectUploadCallback {
    /**
     * This stays null until initViews runs, which is why the public method and the store callbacks
     * check it.
     */
    private AdapterDataList adapterDataList;
    @Override
    public void initViews() {
        super.initViews();
        setRefreshEnable(false);
        setLoadMoreEnable(false);
        adapterDataList = new AdapterDataList();
        adapterDataList.setItemClickListener(this);
        // This must stay paired with removeListChangeCallback in onDestroy.
        HouseNativeManager.getInstance().addListChangeCallback(this);
        setAdapter(adapterDataList);
        loadNativeDataList();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HouseNativeManager.getInstance().removeListChangeCallback(this);
    }

    @Override
    public void onItemClickListener(ViewHolderBase viewHolder, View view, int index) {
        // The switch routes by view id. The thumbnail has no case of its own, so it falls to
        // default and plays.
        final House item = adapterDataList.getItemAt(index);
        switch (view.getId()) {
            case R.id.viewPlay:
                toPlay(item);
                break;
            case R.id.menuText:
                toDel(item);
                break;
            case R.id.viewEdit:
                toEdit(item,false,getString(R.string.house_info_edit_save));
                break;
            case R.id.viewUpload:
                toUpload(item);
                break;
            default:
                toPlay(item);
                break;
        }
    }

    private void toPlay(House item) {
        Intent intent = new Intent(getContext(), ActivityProjectCapture.class);
        intent.putExtra("extra_data",item);
        startActivity(intent);
    }

    /**
     * With upload false the editor simply opens. With upload true it is started for a result, so
     * onActivityResult can continue the upload. Both paths stop with a toast when there is no
     * network or a camera is connected.
     */
    private void toEdit(House item,boolean upload,String action) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            toast(R.string.upload_error_none_net);
            return;
        }
        MainDispatcher mainDispatcher = MainDispatcher.getInstance();
        if (mainDispatcher.isCameraConnected()) {
            toast(R.string.upload_error_connect_camera);
        }else {
            Intent intent = new Intent(getContext(), ActivityHoseInfoEdit.class);
            intent.putExtra("action", action);
            intent.putExtra("extra_data", item);
            if (!upload) {
                startActivity(intent);
            }else {
                startActivityForResult(intent,CODE_REQUEST_UPLOAD_EDIT);
            }
        }

    }

    private void toUpload(House house) {

        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            toast(R.string.upload_error_none_net);
            return;
        }

        MainDispatcher mainDispatcher = MainDispatcher.getInstance();
        if (mainDispatcher.isCameraConnected()) {
            toast(R.string.upload_error_connect_camera);
            return;
        }





        // When the user is not logged in, the login screen opens and nothing here resumes the
        // upload afterwards, so upload must be tapped again.
        if (!NetUser.isLogin()) {
            startLogin();
        }else {
            // A house with incomplete info is sent to the editor in upload mode instead of being
            // uploaded.
            if (house.infoPerfect()) {
                // A house that already reports uploading is not started a second time.
                if (house.flagUploading()) {
                    toast(R.string.upload_uploading);
                }else {

                    // Without Wi-Fi, upload over mobile data goes ahead only when the app setting
                    // allows it.
                    boolean wifiAvailable = NetworkUtil.isWifiAvailable(getContext());
                    if (!wifiAvailable) {
                        boolean mobileNetUploadOpen = BxnDataCache
                                .getInstance()
                                .getAppSettingDataCache()
                                .isMobileNetUploadOpen();
                        if (!mobileNetUploadOpen) {
                            toast(R.string.upload_net_mobile_tip);
                            return;
                        }
                    }

                    // Flag 2 is set before the uploader starts, so the adapter draws the uploading
                    // state from here on.
                    house.setFlag(2);//设置上传状态
                    new ProjectUploader().upload(house,this);
                }
            }else {
                toEdit(house,true, getString(R.string.house_info_edit_next));
            }

        }


    }

    private void startLogin() {
        Intent intent = new Intent(getContext(), ActivityLogin.class);
        startActivity(intent);
    }

    private void toDel(House item) {
        final DialogReCheck dialogReCheck = new DialogReCheck(getContext());
        dialogReCheck.updateMessage(R.string.project_project_del_check)
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogReCheck.dismiss();
                        // The house is removed from the store first, then from the adapter, and
                        // then the whole list is redrawn.
                        HouseNativeManager.getInstance().delHouse(item);
                        adapterDataList.itemRemoved(item);
                        adapterDataList.notifyDataSetChanged();

                    }
                })
                .setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogReCheck.dismiss();
                    }
                }).show();
    }

    public void loadNativeDataList() {
        // A null or empty result leaves any rows the adapter already holds. checkListEmpty then
        // reports emptiness only when the adapter has no rows at all.
        ArrayList<House> houseArrayList = HouseNativeManager.getInstance().getAll(true);
        if (houseArrayList != null && !houseArrayList.isEmpty() && adapterDataList != null) {
            adapterDataList.clearItems();
            adapterDataList.itemInserted(houseArrayList);
        }
        checkListEmpty();
    }

    private void checkListEmpty() {
        // FragmentNativeManager registers itself as this fragment's EmptyCallback, so it is the
        // party waiting for this empty report.
        if (adapterDataList != null && adapterDataList.getItemCount() == 0) {
            notifyListEmpty();
        }
    }

    @Override
    public void onHouseAdded(House item) {
        if (adapterDataList != null) {
            // A new house goes to the top and the list scrolls there, so the new row is visible.
            adapterDataList.itemInserted(0,item);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onHouseUpdate(House item) {
        if (adapterDataList != null) {
            adapterDataList.itemUpdate(item);
        }
    }

    @Override
    public void onHouseDel(House item) {
        if (adapterDataList != null ) {
            adapterDataList.itemRemoved(item);
        }
        checkListEmpty();
    }

    @Override
    public void onProjectUploadProgress(House uploadHouse, double progress) {
        if (adapterDataList != null && adapterDataList.contains(uploadHouse)) {
            // Progress arrives as a fraction and is truncated to a whole percent, so 0.456 becomes
            // 45. Houses that are not in the adapter are ignored.
            uploadHouse.setProgress((int) (progress * 100));
            uploadHouse.setFlag(2);
            adapterDataList.itemProgressUpdate(uploadHouse);
        }
    }

    @Override
    public void onProjectUploadFinish(House uploadHouse) {
        hideProgress();
        // Flag 1 is set and the row is redrawn before the house is deleted from local storage.
        uploadHouse.setFlag(1);
        adapterDataList.itemUpdate(uploadHouse);
        toast(R.string.upload_project_success);
        HouseNativeManager.getInstance().delHouse(uploadHouse);

    }

    @Override
    public void onProjectUploadError(House uploadHouse, int errorCode) {
        hideProgress();
        toast(R.string.upload_error_project);
        if (adapterDataList != null && adapterDataList.contains(uploadHouse)) {
            // Flag 3 takes the row out of the uploading state. The error toast still shows when
            // the house is no longer listed.
            uploadHouse.setFlag(3);
            adapterDataList.itemUpdate(uploadHouse);
        }
    }
    /**
     * This request code ties the edit screen opened from toUpload back to onActivityResult.
     */
    private static final int CODE_REQUEST_UPLOAD_EDIT = 100;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_REQUEST_UPLOAD_EDIT){
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The upload restarts only on RESULT_OK with a non-null house under
                    // extra_data. The edited house then goes through every toUpload check again.
                    House house =(House)data.getParcelableExtra("extra_data");
                    if (house != null) {
                        toUpload(house);
                    }
                }
            }
        }
    }

}

/*
 * Shows the houses stored on the device and keeps the list in step with HouseNativeManager through
 * its change callbacks. Taps on row views become play, edit, delete, upload or opening the row
 * menu. An upload passes toUpload's checks, marks the House FLAG_PROGRESS and saves it;
 * ProjectUploader then reports back through the progress, finish and error callbacks, which update
 * the adapter and the stored record. An edit started before an upload returns through
 * onActivityResult and retries the upload. Scrolling, tapping empty space and any item click close
 * the open menu.
 */
package com.norlavo.baixiniu.ui.project.data.local;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.cache.BxnDataCache;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.camera.ActivityThetaCamera;
import com.norlavo.baixiniu.ui.camera.ActivityTwinACapture;
import com.norlavo.baixiniu.ui.camera.DialogReCheck;
import com.norlavo.baixiniu.ui.project.edit.ActivityHoseInfoEdit;
import com.norlavo.baixiniu.ui.project.edit.ActivityHouseSaleType;
import com.norlavo.baixiniu.ui.project.house.CaptureDevice;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.db.HouseDataListChangeCallback;
import com.norlavo.baixiniu.ui.project.house.db.HouseNativeManager;
import com.norlavo.baixiniu.ui.project.upload.impl.ProjectUploadCallback;
import com.norlavo.baixiniu.ui.project.upload.impl.ProjectUploader;
import com.norlavo.baixiniu.ui.user.account.ActivityLogin;
import com.norlavo.baixiniu.ui.widget.FragmentWithXRecycleView;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

import java.util.ArrayList;

public class FragmentNativeList extends FragmentWithXRecycleView
        implements
        AdapterItemClickListener,
        HouseDataListChangeCallback,
        ProjectUploadCallback {
    /**
     * Request code linking the edit screen opened from toUpload to the retry in onActivityResult.
     */
    private static final int CODE_REQUEST_UPLOAD_EDIT = 100;

    private AdapterDataList adapterDataList;

    @Override
    public void initViews() {
        super.initViews();

        // Pull-to-refresh and load-more are off; the list is filled from local storage by
        // loadNativeDataList.
        setRefreshEnable(false);
        setLoadMoreEnable(false);

        adapterDataList = new AdapterDataList();
        adapterDataList.setItemClickListener(this);

        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        recyclerView.setOnClickListener(recyclerViewOnClick);
        // An ACTION_UP over empty space, with no child under the finger, closes any open menu.
        // Returning false leaves the touch to the RecyclerView.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP
                        && rv.findChildViewUnder(e.getX(), e.getY()) == null) {
                    adapterDataList.setItemChecked(-1);
                }
                return false;
            }
        });

        // Registered before the first load so that the list receives adds, updates and deletes;
        // removed again in onDestroy.
        HouseNativeManager.getInstance().addListChangeCallback(this);

        setAdapter(adapterDataList);

        loadNativeDataList();
    }

    @Override
    public void onItemClickListener(ViewHolderBase holder, View view, int position) {
        House dataInfo = adapterDataList.getItemAt(position);

        // Every click first closes the open menu. The share case then reopens it for this row, so
        // its net effect is that only this row's menu is open.
        adapterDataList.setItemChecked(-1);

        switch (view.getId()) {
            case R.id.itemInfoFrame:
            case R.id.viewPlay:
                toPlay(dataInfo);
                break;
            case R.id.viewDel:
                toDel(dataInfo);
                break;
            case R.id.viewEdit:
                toEdit(dataInfo, false, getString(R.string.house_info_edit_save), false);
                break;
            case R.id.viewUpload:
                toUpload(dataInfo);
                break;
            case R.id.viewShare:
                adapterDataList.setItemChecked(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HouseNativeManager.getInstance().removeListChangeCallback(this);
    }

    private void toPlay(House dataInfo) {
        Intent intent;
        // TwinA records open the TwinA capture screen and all others open the Theta camera screen;
        // the House travels as the "extra_data" extra.
        if (dataInfo.getCaptureDevice() == CaptureDevice.TwinA) {
            intent = new Intent(getContext(), ActivityTwinACapture.class);
        } else {
            intent = new Intent(getContext(), ActivityThetaCamera.class);
        }
        intent.putExtra("extra_data", dataInfo);
        startActivity(intent);
    }

    /**
     * A House with no sale type is sent to the sale type screen first, otherwise to the info
     * editor. With uploadWait the screen is started for a result so onActivityResult can resume
     * the upload. action and checkPerfect are passed along as extras.
     */
    private void toEdit(House dataInfo, boolean uploadWait, String retryAction, boolean checkPerfect) {
        Intent intent;
        if (dataInfo.getSaleType() == null) {
            intent = new Intent(getContext(), ActivityHouseSaleType.class);
        } else {
            intent = new Intent(getContext(), ActivityHoseInfoEdit.class);
        }
        intent.putExtra("action", retryAction);
        intent.putExtra("checkPerfect", checkPerfect);
        intent.putExtra("extra_data", dataInfo);

        if (uploadWait) {
            startActivityForResult(intent, CODE_REQUEST_UPLOAD_EDIT);
        } else {
            startActivity(intent);
        }
    }

    private void toUpload(House dataInfo) {
        // Checks run in order and the first failure ends the attempt: network, camera connection,
        // login, complete info (required only for non-enterprise users), an upload already
        // running, then Wi-Fi or the mobile-data upload setting.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            toast(R.string.upload_error_none_net);
            return;
        }
        if (MainDispatcher.getInstance().isCameraConnected()) {
            toast(R.string.upload_error_connect_camera);
        } else if (!NetUser.getInstance().isLogin()) {
            startLogin();
        } else if (!dataInfo.infoPerfect() && !NetUser.getInstance().isEnterprise()) {
            // Inside this branch the user is not an enterprise user, so checkPerfect is true.
            boolean checkPerfect = !NetUser.getInstance().isEnterprise();
            toEdit(dataInfo, true, getString(R.string.house_info_edit_upload), checkPerfect);
        } else if (dataInfo.flagUploading()) {
            toast(R.string.upload_uploading);
        } else if (NetworkUtil.isWifiAvailable(getContext())
                || BxnDataCache.getInstance().getAppSettingDataCache().isMobileNetUploadOpen()) {
            // 2: uploading
            dataInfo.setFlag(House.FLAG_PROGRESS);
            // The uploading flag is saved before the upload starts, so the stored record already
            // shows it. Results come back to this fragment through ProjectUploadCallback.
            HouseNativeManager.getInstance().insertOrReplace(dataInfo);
            new ProjectUploader().upload(dataInfo, this);
        } else {
            toast(R.string.upload_net_mobile_tip);
        }
    }


    private void startLogin() {
        startActivity(new Intent(getContext(), ActivityLogin.class));
    }


    private void toDel(final House dataInfo) {
        // Deletion happens only on the positive button: first the stored record, then the House's
        // resources through delHouseRes, then the row. The negative button only closes the dialog.
        final DialogReCheck dialogReCheck = new DialogReCheck(getContext());
        dialogReCheck.updateMessage(R.string.project_project_del_check)
                .setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogReCheck.dismiss();
                        HouseNativeManager.getInstance().delHouse(dataInfo);
                        dataInfo.delHouseRes();
                        adapterDataList.itemRemoved(dataInfo);
                        adapterDataList.notifyDataSetChanged();
                    }
                }).setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReCheck.dismiss();
            }
        }).show();


    }

    /**
     * Replaces the adapter contents with every stored House. A null or empty result leaves the
     * adapter as it was, and checkListEmpty then reports an empty list through notifyListEmpty. It
     * is public so the manager fragment can reload a list that is already shown.
     */
    public void loadNativeDataList() {
        ArrayList<House> localDataList = HouseNativeManager.getInstance().getAll(true);
        if (null != localDataList && !localDataList.isEmpty()) {
            if (null != adapterDataList) {
                adapterDataList.clearItems();
                adapterDataList.itemInserted(localDataList);
            }
        }
        checkListEmpty();
    }

    private void checkListEmpty() {
        // The null check also covers calls made before initViews has created the adapter.
        if (null != adapterDataList && adapterDataList.getItemCount() == 0) {
            notifyListEmpty();
        }
    }


    @Override
    public void onHouseAdded(House dataInfo) {
        if (null != adapterDataList) {
            // New records go to the top, and the view scrolls there so the new row is in view.
            adapterDataList.itemInserted(0, dataInfo);
            if (null != recyclerView) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onHouseUpdate(House dataInfo) {
        if (null != adapterDataList) {
            adapterDataList.itemUpdate(dataInfo);
        }
    }

    @Override
    public void onHouseDel(House del) {
        if (null != adapterDataList) {
            adapterDataList.itemRemoved(del);
        }
        checkListEmpty();
    }

    @Override
    public void onProjectUploadProgress(House dataInfo, double progress) {
        // Progress for a House that is not in the list, or one already marked FLAG_ERROR, is
        // ignored, so a late progress report cannot overwrite the error state.
        if (null != adapterDataList && adapterDataList.contains(dataInfo)) {
            int index = adapterDataList.getIndexInList(dataInfo);
            // 3: upload error
            if (-1 == index || dataInfo.getFlag() == House.FLAG_ERROR) {
                return;
            }
            // progress arrives as a fraction: 0.456 becomes (int) 45.6 = 45 percent, truncated
            // rather than rounded.
            dataInfo.setProgress((int) (progress * 100));
            dataInfo.setFlag(House.FLAG_PROGRESS);
            adapterDataList.itemProgressUpdate(dataInfo);
            recyclerView.notifyItemChanged(index, AdapterDataList.PAYLOAD_PROGRESS);
        }
    }

    @Override
    public void onProjectUploadFinish(House dataInfo) {
        // On success the row is marked FLAG_UPLOAD and refreshed, then the stored record and its
        // resources are deleted from the device.
        hideProgress();
        dataInfo.setFlag(House.FLAG_UPLOAD);
        adapterDataList.itemUpdate(dataInfo);
        adapterDataList.notifyDataSetChanged();

        toast(R.string.upload_project_success);

        HouseNativeManager.getInstance().delHouse(dataInfo);
        dataInfo.delHouseRes();
    }

    @Override
    public void onProjectUploadError(House dataInfo, int errCode, String errInfo) {
        hideProgress();
        // Codes -100 and -200 show the text from the uploader, and -200 falls back to the generic
        // upload message when that text is empty. Each other listed code has its own message, and
        // unknown codes get the generic one.
        if (errCode == -100) {
            toast(errInfo);
        } else if (errCode == -8) {
            toast(R.string.upload_error_project_sn_empty);
        } else if (errCode == -6) {
            toast(R.string.upload_error_project_service_max);
        } else if (errCode == -4) {
            toast(R.string.upload_error_project_create_project);
        } else if (errCode == -3) {
            toast(R.string.upload_error_project_sign);
        } else if (errCode == -5) {
            toast(R.string.upload_error_project_service_no_open);
        } else if (errCode == -2) {
            toast(R.string.upload_error_project_upload);
        } else if (errCode == -7) {
            toast(R.string.upload_error_project_service_sn_mismatch);
        } else if (errCode == -9) {
            toast(R.string.upload_error_project_service_time_end);
        } else if (errCode == -200) {
            if (TextUtils.isEmpty(errInfo)) {
                toast(R.string.upload_error_project_upload);
            } else {
                toast(errInfo);
            }
        } else {
            toast(R.string.upload_error_project_upload);
        }
        // The error flag is set and saved, so the row shows the error state and the stored record
        // keeps it.
        dataInfo.setFlag(House.FLAG_ERROR);
        adapterDataList.itemProgressUpdate(dataInfo);
        adapterDataList.notifyDataSetChanged();

        HouseNativeManager.getInstance().insertOrReplace(dataInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a House in the data restarts the upload, and that House goes through
        // all of toUpload's checks again.
        if (requestCode == CODE_REQUEST_UPLOAD_EDIT) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                House dataInfo = data.getParcelableExtra("extra_data");
                if (null != dataInfo) {
                    toUpload(dataInfo);
                }
            }
        }
    }

    /**
     * Tapping the RecyclerView itself closes any open menu.
     */
    View.OnClickListener recyclerViewOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            adapterDataList.setItemChecked(-1);
        }
    };

    /**
     * Any scroll closes the open menu, so no row keeps its menu open while the list moves.
     */
    RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            adapterDataList.setItemChecked(-1);
        }
    };

    public void dispatchTouchEvent(MotionEvent ev) {
    }
}

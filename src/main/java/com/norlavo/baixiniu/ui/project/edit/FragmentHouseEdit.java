/*
 * Edits one house listing in a form. It reads a House from the fragment arguments, or creates an
 * empty one, and fills the views from it. Pickers for region, floor, decoration, type, logo and
 * per-floor plan images write straight into that House. Saving copies the text fields back,
 * optionally validates, and clears fields that do not fit the sale type. It then either stores the
 * house locally and returns it to the calling activity, or, when the house has an upload id,
 * queues changed local images and sends a project edit to the server. The queueing step and the
 * upload callbacks share roomBxnUploadFile, the two size counters and projectUpdated, so the edit
 * request goes out once, after every collected file has an upload URL.
 */
package com.norlavo.baixiniu.ui.project.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.App;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.app.cache.BxnDataCache;
import com.norlavo.baixiniu.app.cache.HouseTypeCache;
import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.net.location.BxnLocationManager;
import com.norlavo.baixiniu.net.location.CityBean;
import com.norlavo.baixiniu.net.location.CityConfig;
import com.norlavo.baixiniu.net.location.DistrictBean;
import com.norlavo.baixiniu.net.location.ProvinceBean;
import com.norlavo.baixiniu.net.project.NetProject;
import com.norlavo.baixiniu.net.project.SaleType;
import com.norlavo.baixiniu.net.project.SignType;
import com.norlavo.baixiniu.ui.crop.CropImageView;
import com.norlavo.baixiniu.ui.location.ActivityLocation;
import com.norlavo.baixiniu.ui.location.wheel.CityPickerView;
import com.norlavo.baixiniu.ui.location.wheel.OnCityItemClickListener;
import com.norlavo.baixiniu.ui.project.MemoryLengthFilter;
import com.norlavo.baixiniu.ui.project.house.Adornment;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.HouseFloor;
import com.norlavo.baixiniu.ui.project.house.db.HouseNativeManager;
import com.norlavo.baixiniu.ui.project.upload.core.UploadFile;
import com.norlavo.baixiniu.ui.project.upload.core.UploadQueueImpl;
import com.norlavo.baixiniu.ui.project.upload.core.UploadStateChangedListener;
import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.norlavo.baixiniu.ui.user.account.DialogPhotoSource;
import com.norlavo.baixiniu.ui.widget.WheelMenuView;
import com.norlavo.baixiniu.ui.widget.wheel.OnWheelClickListener;
import com.norlavo.baixiniu.ui.widget.wheel.WheelItem;
import com.norlavo.baixiniu.ui.widget.wheel.WheelPickerThree;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.app.FragmentBase;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.module.ui.divider.VerticalDividerItemDecoration;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.module.widget.swichbutton.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handles taps on the form rows through onClick, and taps on floor-plan cells in the horizontal
 * list through onItemClickListener.
 */
public class FragmentHouseEdit extends FragmentBase implements View.OnClickListener, AdapterItemClickListener {

	/**
	 * Set from the "checkPerfect" argument. When true, saving runs checkHouseInfoPerfect and stops
	 * at the first missing field.
	 */
	protected boolean checkPerfect = false;
	/**
	 * The listing being edited. After initViews it is never null, and every picker callback writes
	 * into it directly.
	 */
	protected House house;

	/**
	 * Request code for ActivityLocation. onActivityResult forwards any other request code to the
	 * photo dialog.
	 */
	private static final int CODE_LOCATION = 100;

	private AdapterEditFloorList adapterEditFloorList;

	private RecyclerView recyclerViewHousePlan;

	private final static String TAG = "FragmentHouseEdit";

	// 图片选择器
	private DialogPhotoSource photoSourceDialog;
	//选择城市数据
	CityPickerView mCityPickerView;

	/**
	 * Sum of the byte lengths of the files collected for the current save. It is computed after
	 * queueing and used as the denominator of the progress percentage.
	 */
	private long totalFileSize;
	/**
	 * Sum of the bytes uploaded so far across the collected files, recomputed on each progress
	 * callback.
	 */
	private long uploadFileSize;

	/**
	 * Logo and floor-plan files collected by updateHousePlane for the current save. The list is
	 * cleared at the start of each save and read by the progress and success callbacks.
	 */
	private ArrayList<BxnUploadFile> roomBxnUploadFile = new ArrayList<>();
	/**
	 * Guards the reset of the collected list and flag, and the all-finished check in
	 * onUploadSuccess. Because of it, two success callbacks cannot both decide to send the edit.
	 */
	private final Object lock = new Object();
	/**
	 * Set to true when the project edit has been sent for this save, so later success callbacks
	 * that also see every file finished do not send it again.
	 */
	private boolean projectUpdated = false;
	/**
	 * 监听房源所有的资源文件，是否上传完毕!
	 */
	UploadStateChangedListener<BxnUploadFile> uploadStateChangedListener = new UploadStateChangedListener<BxnUploadFile>() {
		@Override
		public void onCreateUploadFileQueue(ArrayList<BxnUploadFile> bxnUploadFiles) {
			// 上传队列初始化完毕
		}

		@Override
		public void onUploadSuccess(BxnUploadFile uploadFile) {
			// 某个资源文件上传成功需要的工作
			LogUtil.i(TAG, "onUploadSuccess():" + uploadFile.getAbsolutePath());

			LogUtil.i(TAG, "onUploadSuccess():" + uploadFile.getUploadUrl());
			// Copies the returned URL onto the matching house map, floor file or bottom logo
			// before the completion check, so the house sent with editProject carries the new URL.
			houseUploadNextStep(uploadFile);
			synchronized (lock) {

				// The upload counts as finished when every collected file has a non-empty upload
				// URL. An empty or null list also counts as finished.
				boolean uploadAllFinished = true;
				if (roomBxnUploadFile != null && !roomBxnUploadFile.isEmpty()) {

					for (BxnUploadFile bxnUploadFile : roomBxnUploadFile) {
						if (TextUtils.isEmpty(bxnUploadFile.getUploadUrl())) {
							uploadAllFinished = false;
							LogUtil.i(this, "onUploadSuccess():文件未上传:" + bxnUploadFile.getAbsolutePath());
							break;
						}
					}
				}

				// Example: with a logo and two floor plans collected, the first two successes each
				// find an entry with no URL and stop. The third sees all three URLs, flips
				// projectUpdated and sends the edit.
				if (uploadAllFinished && !projectUpdated) {
					projectUpdated = true;
					showProgress("资源上传成功,正在同步项目信息");
					LogUtil.i(this, "onUploadSuccess():文件全部上传完成 !!!");
					NetProject.editProject(house, projectInfoUpdateCallback);
				}
			}

		}

		@Override
		public void onUploadFailure(BxnUploadFile uploadFile, int retry) {

			LogUtil.i(TAG, "onUploadFailure():" + uploadFile.getAbsolutePath());
			// On failure the progress is hidden and a toast is shown. projectUpdated stays false
			// and no edit request is sent for this save.
			hideProgress();
			toast("资源上传失败");
		}

		@Override
		public void onUploadProgress(BxnUploadFile uploadFile, double progress) {
			LogUtil.i(TAG, "正在上传的文件上传百分比 : " + progress);
			// Records this file's bytes so far, then sums them over all collected files. Example:
			// files of 2000 and 1000 bytes with the first at progress 0.5 give 1000 / 3000, which
			// shows as 33%.
			updateFileSofarSize(uploadFile, progress);
			uploadFileSize = getUploadSofarFileSize();
			float percent = 0.0f;
			// Leaves the percentage at 0 until some bytes are counted, which also avoids dividing
			// by a zero total.
			if (uploadFileSize > 0) {
				percent = (uploadFileSize * 1.0f / (totalFileSize * 1.0f));
			}
			LogUtil.i(this, "文件上传进度 %d / %d : ", uploadFileSize, totalFileSize);
			LogUtil.i(this, "已上传文件百分比 : " + percent);

			showProgress("资源正在上传中 :" + (int) (percent * 100) + "%");
		}

		@Override
		public void onUploadStateChange(BxnUploadFile uploadFile) {
			LogUtil.i(TAG, "上传文件地址 : " + uploadFile.getAbsolutePath());
		}
	};

	/**
	 * Receives the result of editProject. On success it broadcasts PROJECT_STATE_CHANGE with the
	 * house's upload id as "ID", then closes the fragment. On failure it hides the progress and
	 * toasts the error message.
	 */
	JsonToDataListener<Void> projectInfoUpdateCallback = new JsonToDataListener<Void>() {

		@Override
		public void onSuccess(int statusCode, String response, NetDataBase<Void> netDataBase) {
			LogUtil.i(TAG, "项目信息更新成功 : \n" + response);
			hideProgress();
			toast("项目信息同步成功");
			Intent intent = new Intent("PROJECT_STATE_CHANGE");
			intent.putExtra("ID",house.getUploadId());
			ActivityWithTitleBar activityWithTitleBar = getActivityWithTitleBar();
			// The broadcast and finish are skipped when the hosting activity is gone or already
			// destroyed by the time the response arrives.
			if(activityWithTitleBar !=null && !activityWithTitleBar.isDestroyed()){
				activityWithTitleBar.sendBroadcast(intent);
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Throwable throwable) {
			super.onFailure(statusCode, throwable);
			LogUtil.i(TAG, "项目信息更新失败 : ");
			hideProgress();
			toast(throwable.getMessage());
		}
	};


	@Override
	public void initViews() {
		((EditText) findViewById(R.id.editTextProjectName)).setFilters(new InputFilter[]{new MemoryLengthFilter(40)});
		findViewById(R.id.adornmentLayout).setOnClickListener(this);
		findViewById(R.id.locationLayout).setOnClickListener(this);
		// 地图定位
		findViewById(R.id.locationDetailLayout).setOnClickListener(this);

		// The house arrives under the "extra_data" key. The same key is used for the result intent
		// when saving locally and for the address returned by the location screen.
		Bundle bundle = getArguments();
		if (bundle != null) {
			house = bundle.getParcelable("extra_data");
			checkPerfect = bundle.getBoolean("checkPerfect", checkPerfect);
		}

		if (house == null) {
			house = new House();
		}

		// Runs before the adapter is built. Besides filling the views, it clears rent or
		// listing-type fields that do not fit the house's sale type.
		setHouseInfoToView();

		//户型图
		recyclerViewHousePlan = (RecyclerView) findViewById(R.id.recyclerViewHousePlan);
		adapterEditFloorList = new AdapterEditFloorList();

		adapterEditFloorList.setItemClickListener(this);
		recyclerViewHousePlan.setAdapter(adapterEditFloorList);

		VerticalDividerItemDecoration divider = new VerticalDividerItemDecoration.Builder(getContext())
				.color(Color.TRANSPARENT)
				.size(DTUtils.dpToPxInt(getContext(), 10))
				.build();
		LinearLayoutManager linearLayoutManager =
				new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerViewHousePlan.setLayoutManager(linearLayoutManager);
		recyclerViewHousePlan.addItemDecoration(divider);

		findViewById(R.id.layoutFloor).setOnClickListener(this);
		findViewById(R.id.houseLogoFrame).setOnClickListener(this);

		// The switch starts from the house's 3D flag without firing the listener, so opening the
		// form does not run the checks below.
		final SwitchButton switchButtonEdit3D = (SwitchButton) findViewById(R.id.switchButton3dEdit);
		// 初始状态跟随房源是否为3D编辑
		switchButtonEdit3D.setCheckedImmediatelyNoEvent(house.isIsModel25d());

		switchButtonEdit3D.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the switch on is allowed only when every floor exists and the plan is
				// editable. Otherwise the switch is silently set back to off, and the toast
				// depends on model25dStatus: "0", "1", or anything else.
				if (isChecked) {
					if (house.houseFloorsAllExists() && house.canEditHousePlan()) {
						house.setIsModel25d(true);
					} else {
						switchButtonEdit3D.setCheckedImmediatelyNoEvent(false);
						if ("0".equals(house.getModel25dStatus())) {
							toast(R.string.house_info_edit_map_edit_disable_processing);
						} else if ("1".equals(house.getModel25dStatus())) {
							toast(R.string.house_info_edit_map_edit_disable_success);
						} else {
							toast(R.string.house_info_edit_map_edit_disable_none);
						}
					}
				} else {
					house.setIsModel25d(false);
				}
			}
		});

		View layoutHouseThirdId = findViewById(R.id.layoutHouseThirdId);
		View lineViewHouseThirdId = findViewById(R.id.lineViewHouseThirdId);
		// In the personal version the third-party id row and its divider line are hidden.
		// Otherwise both are shown.
		if (App.PersonalVersion) {
			layoutHouseThirdId.setVisibility(View.GONE);
			lineViewHouseThirdId.setVisibility(View.GONE);
		} else {
			layoutHouseThirdId.setVisibility(View.VISIBLE);
			lineViewHouseThirdId.setVisibility(View.VISIBLE);
		}

		// Loads the house's existing floors into the plan list. A null floor list leaves the list
		// empty.
		if (house.getHouseFloors() != null) {
			adapterEditFloorList.itemInserted(house.getHouseFloors());
		}


		// Houses that already have a positive upload id cannot change the 3D setting here, so the
		// whole switch row is hidden.
		if (house.getUploadId() != null && house.getUploadId() > 0) {
			// 已上传的房源，编辑时隐藏3D编辑开关
			toggleSwitchButton3dEdit(false);
		}
	}

	private void toggleSwitchButton3dEdit(boolean visible) {
		View layout3DEdit = findViewById(R.id.layout3DEdit);
		View line3DEdit = findViewById(R.id.line3DEdit);
		if (visible) {
			layout3DEdit.setVisibility(View.VISIBLE);
			line3DEdit.setVisibility(View.VISIBLE);
		} else {
			layout3DEdit.setVisibility(View.GONE);
			line3DEdit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClickListener(ViewHolderBase vh, View view, final int index) {
		if (house.canEditHousePlan()) {
			showHouseMapMenu(index);
		} else {
			toast(R.string.house_info_edit_map_not_can_edit);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.adornmentLayout://装修
				showAdornmentPop();
				break;
			case R.id.houseLogoFrame:
				// The logo is cropped to a circle, with a maximum and minimum of 500 by 500.
				showHouseLogoMenu(CropImageView.CropShape.CIRCLE, 500, 500, 500, 500);
				break;
			case R.id.locationLayout:
				showLocationWellView();
				break;
			case R.id.locationDetailLayout:
				startLocationMap();
				break;
			case R.id.layoutFloor :
				showFloorPop();
				break;
		}

	}

	@Override
	protected boolean onRightMenuItemClicked(DTMenuItem menuItem) {
		saveViewInfoToHouse();

		if (checkPerfect) {
			if (!checkHouseInfoPerfect()) {
				return true;
			}
		}

		// Same sale-type cleanup as setHouseInfoToView: a sale listing drops rent way and pay way,
		// and a rent listing resets the listing type id to 0.
		if (SaleType.SALE_SALE == house.getSaleType()) {
			house.setRentWay(null);
			house.setRentPayWay(null);
		} else if (SaleType.SALE_RENT == house.getSaleType()) {
			house.setListing_type_id(0);
		}

		// 判断修改的房源是否是已经上传过的房源
		if (house.getUploadId() != null && house.getUploadId() > 0) {
			// 更新房源
			// 上传所有的图片资源，然后同步文件信息
			updateNetProjectInfo();
		} else {
			// 本地缓存数据
			HouseNativeManager.getInstance().insertOrReplace(house);

			// New or local-only houses are upserted into the local store and handed back to the
			// caller under "extra_data" with RESULT_OK. Nothing is uploaded on this path.
			Intent intent = new Intent();
			intent.putExtra("extra_data", house);
			ActivityWithTitleBar activityWithTitleBar = getActivityWithTitleBar();
			activityWithTitleBar.setResult(Activity.RESULT_OK, intent);
			finish();
		}
		return true;
	}

	/**
	 * 更新户型图
	 */
	private boolean updateHousePlane() {
		// Resets the shared list and flag under the lock before collecting files for this save.
		synchronized (lock) {
			roomBxnUploadFile.clear();
			projectUpdated = false;
		}
		// 更新文件，默认不更新，没有更改过默认不更新
		BxnUploadFile bottomLogoUploadFile = house.getBottomLogo(); // 图片文件
		// The bottom logo is collected only when it has a local absolute path. A logo that only
		// has an upload URL is left alone.
		if (bottomLogoUploadFile != null && !TextUtils.isEmpty(bottomLogoUploadFile.getAbsolutePath())) {

			roomBxnUploadFile.add(bottomLogoUploadFile);
			LogUtil.i(TAG, "需要上传补地logo !!!");
		}


		// 更新户型图
		ArrayList<HouseFloor> houseFloors = house.getHouseFloors(); // 户型图部分
		// Each floor whose file has a local path is collected. Floors without a file are skipped.
		if (houseFloors != null && !houseFloors.isEmpty()) {
			for (HouseFloor houseFloor : houseFloors) {
				BxnUploadFile bxnUploadFile = houseFloor.getBxnUploadFile(); // 图片文件
				if (bxnUploadFile != null && !TextUtils.isEmpty(bxnUploadFile.getAbsolutePath())) {
					// 添加到上传队列中
					roomBxnUploadFile.add(bxnUploadFile);
					LogUtil.i(TAG, "需要上传户型图 !!!");
				}
			}
		}

		boolean queued = false;
		// Only entries whose path is not a network URL and that exist on disk are queued. Each one
		// gets the shared listener and the current time before being handed to the upload queue
		// singleton. Entries that are not queued stay in the list and are still counted in the
		// size and completion checks.
		if (!roomBxnUploadFile.isEmpty()) {// 需要启动上传队列
			for (BxnUploadFile bxnUploadFile : roomBxnUploadFile) {
				String url = bxnUploadFile.getAbsolutePath();
				if (!URLUtil.isNetworkUrl(url) && new File(url).exists()) {
					long currentTimeMillis = System.currentTimeMillis();
					bxnUploadFile.setUploadStateChangedListener(uploadStateChangedListener);
					bxnUploadFile.setTimestamps(currentTimeMillis);
					UploadQueueImpl.getInstance().upload(bxnUploadFile);
					queued = true;
				}
			}

		}

		// 计算本次上传资源文件总大小
		totalFileSize = getTotalProjectFileSize();
		// True means uploads were queued, so the caller leaves the project edit to the last
		// upload success callback instead of sending it at once.
		return queued;
	}


	/**
	 * 更新文件已上传的大小
	 */
	private void updateFileSofarSize(UploadFile uploadFile, double progress) {
		// Matches the reported file by absolute path and sets its sofar value to length times
		// progress. Example: a 2000-byte file at progress 0.5 gets 1000. Only the first match is
		// updated.
		if (roomBxnUploadFile != null && !roomBxnUploadFile.isEmpty() && uploadFile != null) {
			for (BxnUploadFile bxnUploadFile : roomBxnUploadFile) {
				if (bxnUploadFile.getAbsolutePath().equals(uploadFile.getAbsolutePath())) {
					bxnUploadFile.setSofar((long) (bxnUploadFile.length() * progress));
					break;
				}
			}
		}
	}

	/**
	 * Sum of every collected file's sofar value, or 0 for an empty list.
	 */
	private long getUploadSofarFileSize() {

		long totalSateFileSize = 0;
		if (roomBxnUploadFile == null || roomBxnUploadFile.isEmpty()) {
			return totalSateFileSize;
		}
		for (UploadFile uploadFile : roomBxnUploadFile) {
			totalSateFileSize += uploadFile.getSofar();
		}

		return totalSateFileSize;
	}


	/**
	 * 计算当前房源上传的资源文件总大小
	 */
	private long getTotalProjectFileSize() {
		// Sum of every collected file's length, or 0 for an empty list.
		long totalSateFileSize = 0;
		if (roomBxnUploadFile == null || roomBxnUploadFile.isEmpty()) {
			return totalSateFileSize;
		}
		for (UploadFile uploadFile : roomBxnUploadFile) {
			totalSateFileSize += uploadFile.length();
		}

		return totalSateFileSize;
	}


	/**
	 * 房源上传下一步流程，更新房源字段信息
	 * <p>
	 * 户型图工程配置文件
	 * 户型图
	 * 补地logo
	 */
	private void houseUploadNextStep(UploadFile uploadFile) {
		// 户型图工程配置
		UploadFile houseMap = house.getHouseMap();
		// Each of the house map, the floor files and the bottom logo receives the URL only when
		// its local absolute path equals the uploaded file's path. For floors, the loop stops at
		// the first matching floor.
		if (houseMap != null && !TextUtils.isEmpty(houseMap.getAbsolutePath()) && houseMap.getAbsolutePath().equals(uploadFile.getAbsolutePath())) {
			houseMap.setUploadUrl(uploadFile.getUploadUrl());
		}

		ArrayList<HouseFloor> houseFloors = house.getHouseFloors(); // 户型图部分
		if (houseFloors != null && !houseFloors.isEmpty()) {
			for (HouseFloor houseFloor : houseFloors) {
				BxnUploadFile bxnUploadFile = houseFloor.getBxnUploadFile(); // 图片文件
				if (bxnUploadFile != null && !TextUtils.isEmpty(bxnUploadFile.getAbsolutePath()) && bxnUploadFile.getAbsolutePath().equals(uploadFile.getAbsolutePath())) {
					bxnUploadFile.setUploadUrl(uploadFile.getUploadUrl());
					break;
				}
			}
		}

		// 补地logo
		UploadFile bottomLogo = house.getBottomLogo();
		if (bottomLogo != null && !TextUtils.isEmpty(bottomLogo.getAbsolutePath()) && bottomLogo.getAbsolutePath().equals(uploadFile.getAbsolutePath())) {
			bottomLogo.setUploadUrl(uploadFile.getUploadUrl());
		}

	}


	// 更新网络项目信息
	private void updateNetProjectInfo() {
		// 更新网络上传项目信息
		showProgress("");
		// 更新房型图
		boolean needUploadAsset = updateHousePlane();
		// When nothing was queued, the edit is sent at once. Otherwise it is left to the last
		// onUploadSuccess.
		if (!needUploadAsset) {
			// 不需要上传资源文件
			LogUtil.i(TAG, "不需要上传资源文件 !!!");
			NetProject.editProject(house, projectInfoUpdateCallback);
		}
	}


	/**
	 * 选择房源地图
	 */
	private void showHouseMapMenu(final int index) {
		// Floor-plan images use a rectangular crop, a maximum of 500 by 500 and a minimum of 100
		// by 100. In both picker methods the aspect values are fed to setMaxWidth and
		// setMaxHeight, and the dialog's own aspects are set to 0.
		showHouseMapMenu(index, CropImageView.CropShape.RECTANGLE, 500, 500, 100, 100);
	}

	private void showHouseMapMenu(final int index, CropImageView.CropShape cropShape, int aspectX, int aspectY, int minWidth, int minHeight) {
		final String fileType = "map";
		File photoDir = new File(FileUtil.getRootDir(), "photo/" + fileType);
		// mkdirs creates every missing directory level. If it fails, the method returns without
		// showing any dialog.
		if ((!photoDir.exists() || !photoDir.isDirectory())) {
			if (!photoDir.mkdirs()) {
				return;
			}
		}

		// The chosen photo is saved as <current millis>-map.png under photo/map. A new dialog
		// replaces the previous one, and onActivityResult and onRequestPermissionsResult forward
		// results to it.
		File photoSaveFile = new File(photoDir, System.currentTimeMillis() + "-" + fileType + ".png");
		photoSourceDialog = new DialogPhotoSource(getActivityWithTitleBar(), photoSaveFile);
		photoSourceDialog.setCropShape(cropShape);

		photoSourceDialog.setPhotoSelectListener(new DialogPhotoSource.OnPhotoSelectListener() {
			@Override
			public void onPhotoSourceSelected(String photoAbsolutePath) {
				LogUtil.i("ActivityHoseInfoEdit", "图片地址:" + photoAbsolutePath);
				// Replaces the file of the floor at the index captured when the dialog opened,
				// tags it as house_plan, and refreshes the list. The change only reaches the
				// server on the next save.
				HouseFloor houseFloor = house.getHouseFloors().get(index);
				BxnUploadFile bxnUploadFile = new BxnUploadFile(photoAbsolutePath);
				bxnUploadFile.setSignType(SignType.house_plan);
				houseFloor.setBxnUploadFile(bxnUploadFile);
				adapterEditFloorList.itemUpdate(houseFloor);
				adapterEditFloorList.notifyDataSetChanged();
			}
		}).setAspectX(0).setAspectY(0).setMaxHeight(aspectY).setMaxWidth(aspectX).setMinHeight(minHeight).setMinWidth(minWidth).show();
	}

	/**
	 * Same flow as the floor-plan picker, but the file goes under photo/logo, is tagged
	 * project_logo, becomes the bottom logo, and is shown at once through Glide.
	 */
	private void showHouseLogoMenu(CropImageView.CropShape cropShape, int aspectX, int aspectY, int minWidth, int minHeight) {
		final String fileType = "logo";
		File photoDir = new File(FileUtil.getRootDir(), "photo/" + fileType);
		if ((!photoDir.exists() || !photoDir.isDirectory())) {
			if (!photoDir.mkdirs()) {
				return;
			}
		}

		File photoSaveFile = new File(photoDir, System.currentTimeMillis() + "-" + fileType + ".png");
		photoSourceDialog = new DialogPhotoSource(getActivityWithTitleBar(), photoSaveFile);
		photoSourceDialog.setCropShape(cropShape);

		photoSourceDialog.setPhotoSelectListener(new DialogPhotoSource.OnPhotoSelectListener() {
			@Override
			public void onPhotoSourceSelected(String photoAbsolutePath) {
				LogUtil.i("ActivityHoseInfoEdit", "图片地址:" + photoAbsolutePath);
				BxnUploadFile bxnUploadFile = new BxnUploadFile(photoAbsolutePath);
				bxnUploadFile.setSignType(SignType.project_logo);
				house.setBottomLogo(bxnUploadFile);
				ImageView houseLogoImage = (ImageView) findViewById(R.id.houseLogoImage);
				Glide.with(houseLogoImage).load(photoAbsolutePath).into(houseLogoImage);
			}
		}).setAspectX(0).setAspectY(0).setMaxHeight(aspectY).setMaxWidth(aspectX).setMinHeight(minHeight).setMinWidth(minWidth).show();
	}


	/**
	 * Checks fields in a fixed order: name, community, province, detailed address, size, price,
	 * floor, decoration, then floors when 3D is on. It toasts the first missing one and returns
	 * false. Text fields must be filled by saveViewInfoToHouse before this runs.
	 */
	public boolean checkHouseInfoPerfect() {

		if (TextUtils.isEmpty(house.getName())) {
			toast(R.string.house_info_edit_error_project_name);
			return false;
		}

		if (TextUtils.isEmpty(house.getComplex())) {
			toast(R.string.house_info_edit_error_community_name);
			return false;
		}

		Address address = house.getAddress();

		// A location counts as chosen only when the address has a province. City and district are
		// not required.
		if (address == null || address.getProvince() == null) {
			toast(R.string.house_info_edit_error_location);
			return false;
		}

		if (TextUtils.isEmpty(address.getAddress())) {
			toast(R.string.house_info_edit_error_location_detail);
			return false;
		}

		if (TextUtils.isEmpty(house.getSizeInfo())) {
			toast(R.string.house_info_edit_error_size_info);
			return false;
		}

		if (TextUtils.isEmpty(house.getPrice())) {
			toast(R.string.house_info_edit_error_price_sale);
			return false;
		}

		if (TextUtils.isEmpty(house.getFloor())) {
			toast(R.string.house_info_edit_error_floor_info);
			return false;
		}


		if (house.getAdornment() == null) {
			toast(R.string.house_info_edit_error_decoration);
			return false;
		}


		// With 3D enabled, every floor must exist, the same rule the 3D switch enforces when it is
		// turned on.
		if (house.isIsModel25d()) {
			if (!house.houseFloorsAllExists()) {
				toast(R.string.house_info_edit_map_edit_disable_none);
				return false;
			}
		}

		return true;
	}

	/**
	 * 选择位置
	 * 选择位置弹框
	 */
	private void showLocationWellView() {
		//创建配置类
		showProgress("");
		// Builds a region picker with non-cyclic province, city and district wheels. The progress
		// shown above stays up until the location data is prepared.
		CityConfig cityConfig = new CityConfig.Builder()
				.title(getString(R.string.location_choose))
				.cancelText(getString(R.string.location_cancel))
				.confirmText(getString(R.string.finish))
				.cityCyclic(false)
				.provinceCyclic(false)
				.districtCyclic(false)
				.setShowGAT(true)
				.build();
		//显示
		if(mCityPickerView != null){
			// Dismisses any previous picker before replacing it, so repeated taps do not leave
			// stale dialogs open.
			mCityPickerView.dismiss();
		}
		mCityPickerView = new CityPickerView(getContext(),cityConfig);
		// The picker is initialised and shown only in this callback, once the province list is
		// ready. A null list hides the progress and shows a load-failure toast instead.
		BxnLocationManager.getInstance().setOnPrepareCallback(new BxnLocationManager.OnPrepareCallback() {
			@Override
			public void onPrepared(List<ProvinceBean> bxnLocationBeanList) {
				hideProgress();
				if(bxnLocationBeanList != null){

					mCityPickerView.init(bxnLocationBeanList);

					mCityPickerView.show();

				}else{
					toast("数据加载失败");
				}
			}
		});
		//选择地址
		mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
			@Override
			public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
				// Joins the name and suffix of each non-null level for the label. The house's
				// existing Address object is reused, or created if missing, so the detailed
				// address text it holds is kept.
				final StringBuilder tv = new StringBuilder();
				if (province!=null){
					tv.append(province.getName());
					tv.append(province.getSuffix());
				}
				if (city!=null){
					tv.append(city.getName());
					tv.append(city.getSuffix());
				}
				if (district!=null){
					tv.append(district.getName());
					tv.append(district.getSuffix());
				}
				TextView textViewLocation = (TextView) findViewById(R.id.textViewLocation);
				textViewLocation.setText(tv);
				textViewLocation.setTextColor(Color.parseColor("#333333"));
				Address address = house.getAddress();
				if (address == null) {
					address = new Address();
				}
				address.setProvince(province);
				address.setCity(city);
				address.setDistrict(district);
				house.setAddress(address);//上传定位信息
			}
		});
	}

	/**
	 * When the cache holds exactly one top-level house type, a single wheel over its children is
	 * shown. Otherwise a two-wheel picker over the whole tree is used. Either way the chosen
	 * child's id becomes the listing type id.
	 */
	protected void showRoomTypeWell() {
		ArrayList<HouseTypeCache.HouseType> houseTypes = BxnDataCache.getInstance().getHouseTypeCache().getHouseTypes();

		if (houseTypes.size() == 1) {
			CityConfig cityConfig = new CityConfig.Builder()
					.title(getString(R.string.house_info_edit_type_hint))
					.cancelText(getString(R.string.cancel))
					.confirmText(getString(R.string.finish))
					.build();

			final ArrayList<HouseTypeCache.HouseType> houseTypesFirst = houseTypes.get(0).getChild();
			String floors[] = new String[houseTypesFirst.size()];

			for (int i = 0; i < houseTypesFirst.size(); i++) {
				floors[i] = houseTypesFirst.get(i).getName();
			}

			WheelMenuView wheelMenuView = new WheelMenuView(getContext(), cityConfig, floors, new WheelMenuView.OnWheelDataConfirm() {
				@Override
				public void onWheelDataConfirm(int floor) {
					// The parameter named floor is the selected wheel index into the first type's
					// children.
					HouseTypeCache.HouseType houseType = houseTypesFirst.get(floor);
					((TextView) findViewById(R.id.textView_type)).setText(String.format(Locale.CHINESE, "%s", houseType.getName()));
					house.setListing_type_id(houseType.getId());
				}
			});
			wheelMenuView.show();//显示
		} else {
			WheelItem<HouseTypeCache.HouseType> houseTypeWheelItem = new WheelItem<>();
			ArrayList<WheelItem<HouseTypeCache.HouseType>> wheelItems = houseTypeWheelItem.getWheelItemArrayList(houseTypes);
			//创建选择器建造者
			WheelPickerThree<HouseTypeCache.HouseType> houseTypePickerThree = new WheelPickerThree<>(getActivityWithTitleBar());
			houseTypePickerThree.setData(wheelItems)
					.setShowThirdWheel(false)
					.setOnWheelClickListener(new OnWheelClickListener<HouseTypeCache.HouseType>() {
						@Override
						public void onSelected(HouseTypeCache.HouseType first, HouseTypeCache.HouseType second, HouseTypeCache.HouseType third) {
							((TextView) findViewById(R.id.textView_type)).setText(String.format(Locale.CHINESE, "%s", second));
							house.setListing_type_id(second.getId());
						}

						@Override
						public void onCancel() {

						}
					})
					//显示
					.show();
		}
	}

	/**
	 * 装修
	 */
	private void showAdornmentPop() {
		// The selected index is mapped with Adornment.values()[index], so the adornment string
		// array must list entries in the enum's order.
		CityConfig cityConfig = new CityConfig.Builder()
				.title(getString(R.string.adornment_choose))
				.cancelText(getString(R.string.cancel))
				.confirmText(getString(R.string.finish))
				.build();

		WheelMenuView wheelMenuView = new WheelMenuView(getContext(), cityConfig, getResources().getStringArray(R.array.adornment), new WheelMenuView.OnWheelDataConfirm() {
			@Override
			public void onWheelDataConfirm(int index) {
				house.setAdornment(Adornment.values()[index]);
				TextView textViewAdornment = (TextView) findViewById(R.id.textView_adornment);
				Adornment adornment = house.getAdornment();
				if (adornment != null) {
					textViewAdornment.setText(Adornment.getStr(adornment));
					textViewAdornment.setTextColor(Color.parseColor("#333333"));
				}

			}
		});
		wheelMenuView.show();
	}

	private void startLocationMap() {
		// When shouldInterruptNet(false) returns true, the map screen is not opened.
		if (BxnConst.shouldInterruptNet(false)) {
			return;
		}

		Intent intent = new Intent(getActivityWithTitleBar(), ActivityLocation.class);
		startActivityForResult(intent, CODE_LOCATION);
	}

	/**
	 * Fills every form view from the house. The plan tip is grey by default and turns red with a
	 * status-specific text for model25dStatus "-1", "0" or "1".
	 */
	protected void setHouseInfoToView() {
		if (SaleType.SALE_SALE == house.getSaleType()) {
			house.setRentWay(null);
			house.setRentPayWay(null);
		} else if (SaleType.SALE_RENT == house.getSaleType()) {
			house.setListing_type_id(0);
		}

		setAddress(house.getAddress());

		EditText editTextProjectName = (EditText) findViewById(R.id.editTextProjectName);
		editTextProjectName.setText(house.getName());

		EditText editTextCommunityName = (EditText) findViewById(R.id.editTextCommunityName);
		editTextCommunityName.setText(house.getComplex());

		EditText editTextUnitInfo = (EditText) findViewById(R.id.editTextUnitInfo);//设置单元信息
		editTextUnitInfo.setText(house.getUnitInfo());

		TextView editTextLocationDetail = (TextView) findViewById(R.id.editTextLocationDetail);
		if (house.getAddress() != null) {
			editTextLocationDetail.setText(house.getAddress().getAddress());
		}

		TextView firstWheelMenuView = (TextView) findViewById(R.id.textViewFloor);////楼层
		firstWheelMenuView.setText(house.getFormatFloor());

		EditText editTextSize = (EditText) findViewById(R.id.editTextSize);
		editTextSize.setText(house.getSizeInfo());

		TextView textView_adornment = (TextView) findViewById(R.id.textView_adornment);
		textView_adornment.setText(house.getFormatAdornment());

		TextView editTextId = (TextView) findViewById(R.id.editTextId);
		editTextId.setText(house.getSelfHouseId());

		TextView textViewHousePlaneTip = (TextView) findViewById(R.id.textViewHousePlaneTip);
		textViewHousePlaneTip.setTextColor(Color.parseColor("#D1D1D1"));
		// 提示上传的户型图
		if ("-1".equals(house.getModel25dStatus())) {
			textViewHousePlaneTip.setTextColor(Color.parseColor("#FA0909"));
			textViewHousePlaneTip.setText(R.string.house_info_edit_map_upload_desc);
		} else if ("0".equals(house.getModel25dStatus())) {
			textViewHousePlaneTip.setTextColor(Color.parseColor("#FA0909"));
			textViewHousePlaneTip.setText(R.string.house_info_edit_map_edit_disable_processing);
		} else if ("1".equals(house.getModel25dStatus())) {
			textViewHousePlaneTip.setTextColor(Color.parseColor("#FA0909"));
			textViewHousePlaneTip.setText(R.string.house_info_edit_map_edit_disable_success);
		}

		// 底logo图
		ImageView houseLogoImage = (ImageView) findViewById(R.id.houseLogoImage);
		BxnUploadFile bottomLogo = house.getBottomLogo();
		// Prefers the local logo path over the upload URL, so a freshly picked but unsaved logo is
		// what gets shown.
		if (bottomLogo != null) {
			if (!TextUtils.isEmpty(bottomLogo.getAbsolutePath())) {
				Glide.with(houseLogoImage).load(bottomLogo.getAbsolutePath()).into(houseLogoImage);
			} else if (!TextUtils.isEmpty(bottomLogo.getUploadUrl())) {
				Glide.with(houseLogoImage).load(bottomLogo.getUploadUrl()).into(houseLogoImage);
			}

		}
	}


	/**
	 * Copies only the free-text fields back into the house. Floor, decoration, type, region and
	 * images are already written by their pickers.
	 */
	protected void saveViewInfoToHouse() {
		EditText editTextProjectName = (EditText) findViewById(R.id.editTextProjectName);
		String projectName = editTextProjectName.getText().toString();
		house.setName(projectName);

		TextView editTextLocationDetail = (TextView) findViewById(R.id.editTextLocationDetail);
		String address = editTextLocationDetail.getText().toString();
		Address addressBean = house.getAddress();
		if (addressBean == null) {
			addressBean = new Address();
		}
		addressBean.setAddress(address);
		house.setAddress(addressBean);

		EditText editText = (EditText) findViewById(R.id.editTextCommunityName);
		house.setComplex(editText.getText().toString());

		EditText editTextUnitInfo = (EditText) findViewById(R.id.editTextUnitInfo); //保存单元信息
		house.setUnitInfo(editTextUnitInfo.getText().toString());


		EditText editTextSize = (EditText) findViewById(R.id.editTextSize);
		house.setSizeInfo(editTextSize.getText().toString());
		String selfHouseIdStr = ((TextView)findViewById(R.id.editTextId)).getText().toString().trim();
		// The self house id is overwritten only when the trimmed text is non-empty, so clearing
		// the field keeps the previous id.
		if(!TextUtils.isEmpty(selfHouseIdStr)){
			house.setSelfHouseId(selfHouseIdStr);
		}


	}

	/**
	 * With an address, this also stores it on the house, builds the region label from province,
	 * city and district, and builds the detail text from the area name, street name and street
	 * number in that order. If that text is empty, the detail field is cleared and shows its hint.
	 * With null, only the hints are shown and the house keeps its address.
	 */
	private void setAddress(Address addressBean) {
		TextView textViewLocation = (TextView) findViewById(R.id.textViewLocation);
		TextView editTextLocationDetail = (TextView) findViewById(R.id.editTextLocationDetail);
		if (addressBean != null) {
			house.setAddress(addressBean);//上传定位信息
			final StringBuilder tv = new StringBuilder();
			ProvinceBean province = addressBean.getProvince();
			if (province != null) {
				tv.append(province.getName());
				tv.append(province.getSuffix());
			}
			CityBean city = addressBean.getCity();
			if (city != null) {
				tv.append(city.getName());
				tv.append(city.getSuffix());
			}
			DistrictBean district = addressBean.getDistrict();
			if (district != null) {
				tv.append(district.getName());
				tv.append(district.getSuffix());
			}
			textViewLocation.setText(tv.toString());
			textViewLocation.setTextColor(Color.parseColor("#333333"));

			String aoiName = addressBean.getAoiName();//aoi_name
			String streetNumber = addressBean.getStreetNumber();//streetNumber
			String streetName = addressBean.getStreetName();
			String aoiNameStr = String.format("%s%s%s", StringUtil.isEmpty(aoiName) ? "" : aoiName, StringUtil.isEmpty(streetName) ? "" : streetName, StringUtil.isEmpty(streetNumber) ? "" : streetNumber);
			if (TextUtils.isEmpty(aoiNameStr)) {
				editTextLocationDetail.setHint(R.string.house_info_edit_location_detail_hint);
				editTextLocationDetail.setText("");
			} else {
				editTextLocationDetail.setText(aoiNameStr);
			}
		} else {
			textViewLocation.setText(R.string.house_info_edit_location_hint);
			textViewLocation.setTextColor(Color.parseColor("#D1D1D1"));
			editTextLocationDetail.setHint(R.string.house_info_edit_location_detail_hint);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful location result carries the chosen Address under "extra_data".
		if (requestCode == CODE_LOCATION) {
			if (resultCode == Activity.RESULT_OK) {
				//填写定位
				Address address = data.getParcelableExtra("extra_data");
				setAddress(address);
			}
		} else if (photoSourceDialog != null) {
			photoSourceDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are forwarded so the photo dialog can continue after the user grants
		// camera or storage access.
		if (photoSourceDialog != null) {
			photoSourceDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Offers floors from -2 to 99 on two wheels: the house's own floor and the total floor count.
	 * Both are stored as strings and shown as, for example, "3 / 18".
	 */
	private void showFloorPop() {
		// 从-2层到99层
		ArrayList<FloorUnit> datas = FloorUnit.getFloorList(-2, 99);

		// 数据
		ArrayList<WheelItem<FloorUnit>> wheelItemList = new WheelItem<FloorUnit>().getWheelItemArrayList(datas);

		// 创建选择器，并设置数据，然后显示
		new WheelPickerThree<FloorUnit>(this.getActivityWithTitleBar()).setData(wheelItemList)
				.setShowThirdWheel(false)
				.setOnWheelClickListener(new OnWheelClickListener<FloorUnit>() {
					@Override
					public void onSelected(FloorUnit first, FloorUnit second, FloorUnit third) {
						TextView textViewFloor = (TextView) findViewById(R.id.textViewFloor);
						textViewFloor.setText(String.format(Locale.CHINESE, "%d / %d", first.getFloor(), second.getFloor()));
						house.setFloor("" + first.getFloor());
						house.setTotalFloor("" + second.getFloor());
					}

					@Override
					public void onCancel() {

					}
				})
				.show();    // 显示
	}

	@Override
	public int getContentViewLayoutId() {
		// The layout is fragment_room_edit_sale, whatever the house's sale type.
		return R.layout.fragment_room_edit_sale;
	}
}

/*
 * Project home screen with two tabs, cloud projects at position 0 and local projects at position
 * 1, held in a DTViewPager. The left menu opens the user center. The right menu starts project
 * creation when a camera is connected, and otherwise opens the camera connection help screen and
 * retries from its result. Creation asks for a name and launches a capture screen, choosing the
 * Theta camera screen when the current SSID maps to a RICOH Theta camera. A RESULT_OK from capture
 * then switches to the local tab. curPage and the pager are kept in step through selectTab, and
 * the custom tab views are restyled by setTextViewColor whenever selection changes.
 */
package com.norlavo.baixiniu.ui.project;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.data.cloud.FragmentCloudManager;
import com.norlavo.baixiniu.ui.project.data.local.FragmentNativeManager;
import com.norlavo.baixiniu.ui.camera.ActivityProjectCapture;
import com.norlavo.baixiniu.ui.camera.ActivityCameraConnectWebHelp;
import com.norlavo.baixiniu.ui.camera.ActivityThetaCamera;
import com.norlavo.baixiniu.ui.project.house.CaptureDevice;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.user.setting.ActivityUserCenter;
import com.norlavo.baixiniu.ui.user.setting.DialogSettingInput;
import com.lanlevan.dispatch.camera.CameraManager;
import com.lanlevan.dispatch.camera.RICOHThetaCamera;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.dtshare.ui.DTShareAPI;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.module.widget.DTViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActivityProject extends ActivityWithTitleBar implements TabLayout.OnTabSelectedListener {

    /**
     * Request codes that onActivityResult matches to choose a follow-up action.
     */
    private static final int CODE_REQUEST_CONNECT_CAMERA = 101;
    private static final int CODE_REQUEST_PROJECT_CREATE = 102;
    private static final int CODE_REQUEST_LOGIN = 103;

    private DTViewPager viewPager;
    /**
     * Index of the shown page, updated only in selectTab. It starts at 1, so the first tab loop in
     * initViews marks tab 1 as selected.
     */
    private int curPage = 1;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachContainer) {
        return inflater.inflate(R.layout.activity_project, container, attachContainer);
    }

    @Override
    public void initViews() {
        setTitle(R.string.project_title);
        getTitleMenuItem().getLabelView().setTypeface(Typeface.DEFAULT_BOLD);
        toggleBottomLineVisible(true);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setEnableSwap(false);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(this);

        // The list order fixes the tab positions: cloud at 0, local at 1. onActivityResult depends
        // on these indices.
        final List<Fragment> fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(new FragmentCloudManager());
        fragmentArrayList.add(new FragmentNativeManager());

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentArrayList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentArrayList.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Returns null because the tab labels come from the custom views set in
                // addTabLayoutView.
                return null;
            }
        };

        // With two pages the limit is 2, which keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        //初始化tabLayout
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            // Adds one tab per page and selects the one at curPage.
            tabLayout.addTab(tabLayout.newTab(), i == curPage);
        }
        setViewPager(viewPager, adapter);
        // The support TabLayout clears its tabs and rebuilds them from the adapter here. Because
        // of that, addTabLayoutView must run after this call, or its custom views would be lost.
        tabLayout.setupWithViewPager(viewPager);
        addTabLayoutView(tabLayout);

        // Opens on the cloud page, then checks permissions.
        viewPager.setCurrentItem(0);
        permissionCheck();
    }

    @Override
    protected boolean configIsShowBackArrow(DTMenuItem backArrowMenu) {
        backArrowMenu.setImageResource(R.mipmap.menu_mine);
        return true;
    }

    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem rightMenuItem) {
        rightMenuItem.setImageResource(R.mipmap.menu_photo);
        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectTab(tab);
    }

    /**
     * Always recolors the tab. The pager is moved only when the position differs from curPage,
     * which avoids a redundant setCurrentItem when the change came from the pager itself.
     */
    private void selectTab(TabLayout.Tab tab) {
        setTextViewColor(tab, true);
        if (curPage != tab.getPosition()) {
            curPage = tab.getPosition();
            viewPager.setCurrentItem(curPage);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTextViewColor(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean containFragment() {
        return true;
    }

    @Override
    protected void onBackArrowClicked(DTMenuItem backArrowMenu) {
        //"我的"
        startActivity(new Intent(this, ActivityUserCenter.class));
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem rightMenu) {
        // When no camera is connected, the help screen is opened with CODE_REQUEST_CONNECT_CAMERA.
        // onActivityResult checks the connection again and continues into startCreateProject if it
        // is now connected.
        if (MainDispatcher.getInstance().isCameraConnected()) {
            startCreateProject();
        } else {
            startActivityForResult(new Intent(this, ActivityCameraConnectWebHelp.class), CODE_REQUEST_CONNECT_CAMERA);
        }
    }

    private void permissionCheck() {
        String readPhoneStatePermisson = Manifest.permission.READ_PHONE_STATE;
        String readSdPermisson = Manifest.permission.READ_EXTERNAL_STORAGE;
        String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Only READ_PHONE_STATE is checked. When it is missing, all three permissions are
        // requested together with request code 0.
        if (ContextCompat.checkSelfPermission(this, readPhoneStatePermisson) != PackageManager.PERMISSION_GRANTED) {
            // Phone state permission has not been granted
            String[] permissions = {readPhoneStatePermisson, readSdPermisson, storagePermission};
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
    }

    private void startCreateProject() {
        final DialogSettingInput dialog = new DialogSettingInput(ActivityProject.this);
        // Titled name dialog that limits input to 20 characters.
        dialog.setTitle(R.string.project_dialogEditProjectTitle).setHint(R.string.project_hintEditTitle).setInputMaxLength(20)
                .setClickActionListener(new DialogSettingInput.ClickActionListener() {
                    @Override
                    public void clickCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void clickConfirm(String inputText) {
                        // Rejects null, empty and whitespace-only input. For example, "  " trims
                        // to empty and shows the error toast. The name is stored untrimmed, so " A
                        // " keeps its spaces.
                        if (!TextUtils.isEmpty(inputText) && !TextUtils.isEmpty(inputText.trim())) {
                            dialog.dismiss();

                            Intent intent = new Intent(getContext(), ActivityProjectCapture.class);
                            House newProject = new House();
                            newProject.setName(inputText);
                            // 理光相机在它自己的拍摄界面拍摄, 本地列表按拍摄设备再次打开它
                            if (CameraManager.isCameraDeviceBySSID(NetControl.getInstance().getSSID()) instanceof RICOHThetaCamera) {
                                intent.setClass(getContext(), ActivityThetaCamera.class);
                                newProject.setCaptureDevice(CaptureDevice.ThetaS);
                            }
                            intent.putExtra("extra_data", newProject);
                            // A RESULT_OK for CODE_REQUEST_PROJECT_CREATE switches the pager to
                            // the local tab.
                            startActivityForResult(intent, CODE_REQUEST_PROJECT_CREATE);
                        } else {
                            toast(R.string.project_error_name_empty_project, true);
                        }
                    }
                });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Gives each tab a custom view one screen-width share wide, so 1080 px over 2 tabs gives 540
     * px each. The first tab is labeled cloud and styled as selected, and the last is labeled
     * local and styled as unselected. Any middle tab would keep the layout's default text. The
     * loop stops at the first null tab.
     */
    private void addTabLayoutView(TabLayout tabLayout) {

        for (int i = 0, count = tabLayout.getTabCount(); i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null)
                break;

            tab.setCustomView(R.layout.project_tabitem_data_local);

            View view = tab.getCustomView();
            if (view != null) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                //这里跟布局有关系
                layoutParams.width = DTUtils.getScreenWidth(this) / count;

                TextView colorTextView = view.findViewById(R.id.textView);
                colorTextView.setTextSize(14);
                colorTextView.setTypeface(Typeface.DEFAULT_BOLD);

                if (i == 0) {
                    colorTextView.setText(R.string.project_cloud);
                    setTextViewColor(tab, true);
                } else if (i == count - 1) {
                    colorTextView.setText(R.string.project_local);
                    setTextViewColor(tab, false);
                }
            }
        }
    }

    /**
     * Selected tabs get dark text and the selected indicator, unselected tabs get light text and
     * the unchecked indicator. The drawable goes below the text, and both drawables are loaded on
     * every call.
     */
    private void setTextViewColor(TabLayout.Tab tab, boolean isSelected) {
        View view = tab.getCustomView();
        if (view != null) {
            TextView textView = view.findViewById(R.id.textView);
            textView.setTextColor(Color.parseColor(isSelected ? "#333333" : "#999999"));

            Drawable selectedDrawable = getResources().getDrawable(R.drawable.project_data_tab_indicator);
            Drawable unselectedDrawable = getResources().getDrawable(R.drawable.project_data_tab_indicator_unchecked);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, isSelected ? selectedDrawable : unselectedDrawable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to DTShareAPI so that share flows started from the fragments can complete.
        DTShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // The camera-connect case ignores resultCode and continues only if the camera is now
        // connected. The create and login cases act only on RESULT_OK, switching to the local tab
        // (1) and the cloud tab (0) respectively.
        if (requestCode == CODE_REQUEST_CONNECT_CAMERA && MainDispatcher.getInstance().isCameraConnected()) {
            startCreateProject();
        } else if (requestCode == CODE_REQUEST_PROJECT_CREATE) {
            if (resultCode == Activity.RESULT_OK) {
                viewPager.setCurrentItem(1);
            }
        } else if (requestCode == CODE_REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                viewPager.setCurrentItem(0);
            }
        }
    }
}

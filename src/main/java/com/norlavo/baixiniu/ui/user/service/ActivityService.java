/*
 * Service detail page that loads its web content only when no camera is connected and the network
 * is available; otherwise it shows a reusable error fragment with a matching message. Its right
 * menu item opens camera info directly when a camera is connected. When no camera is connected, it
 * opens a connection help screen and goes on to camera info if a camera is connected once that
 * screen returns.
 */
package com.norlavo.baixiniu.ui.user.service;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.camera.ActivityCameraConnectWebHelp;
import com.norlavo.baixiniu.ui.camera.ActivityCameraInfo;
import com.norlavo.baixiniu.ui.user.setting.ActivityWebCommon;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.module.libs.NetworkUtil;
import com.lanlevan.module.widget.DTMenuItem;

/**
 * Title:       ActivityService
 * Description: 服务详情页
 */
public class ActivityService extends ActivityWebCommon {

    /**
     * Marks the return from the connection help screen in onActivityResult.
     */
    private static final int CODE_REQUEST_CONNECT_CAMERA = 101;

    /**
     * Built lazily and reused by both error cases.
     */
    private FragmentError fragmentError;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_service, container, attachToParent);
    }

    /**
     * A connected camera takes priority over the network check. The bottom line is hidden here and
     * shown again only when the error fragment is first created.
     */
    @Override
    protected void loadWebFragment() {
        toggleBottomLineVisible(false);

        if (MainDispatcher.getInstance().isCameraConnected()) {
            loadFragmentEmpty(R.string.service_camera_connect_off);
        } else if (NetworkUtil.isNetworkAvailable(this)) {
            super.loadWebFragment();
        } else {
            loadFragmentEmpty(R.string.service_net_not_available);
        }
    }

    private void loadFragmentEmpty(@StringRes int errorDesc) {
        if(fragmentError == null) {
            fragmentError = new FragmentError();
            toggleBottomLineVisible(true);
            fragmentError.setBackgroundColor(Color.parseColor("#FFFFFF"));
            fragmentError.setEmptyImageResId(R.mipmap.image_page_not_found);

            fragmentError.setEmptyText(errorDesc);
        }

        // Skips replacing the frame when the error fragment is already attached.
        if(!fragmentError.isAdded()) {
            replaceFragment(fragmentError, R.id.webFrame);
        }
    }

    /**
     * Styles the menu label as text with a leading icon; returning true keeps the item visible.
     */
    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem memuItem) {
        TextView tvMineCamera = memuItem.getLabelView();
        tvMineCamera.setText(R.string.service_mine_camera);
        tvMineCamera.setTextColor(Color.parseColor("#333333"));

        tvMineCamera.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvMineCamera.setGravity(Gravity.CENTER);

        Drawable drawable = getResources().getDrawable(R.mipmap.service_camera_mine_ic);
        tvMineCamera.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        return true;
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem memuItem) {
        super.onRightMenuItemClicked(memuItem);

        if(MainDispatcher.getInstance().isCameraConnected()) {
            startActivityCameraInfo();
        } else {
            startActivityForResult(new Intent(this, ActivityCameraConnectWebHelp.class), CODE_REQUEST_CONNECT_CAMERA);
        }
    }

    /**
     * The help screen's resultCode is ignored; only the current connection state decides whether
     * camera info opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == CODE_REQUEST_CONNECT_CAMERA && MainDispatcher.getInstance().isCameraConnected()) {
            startActivityCameraInfo();
        }
    }

    private void startActivityCameraInfo() {
        Intent intent = new Intent(this, ActivityCameraInfo.class);

        startActivity(intent);
    }
}

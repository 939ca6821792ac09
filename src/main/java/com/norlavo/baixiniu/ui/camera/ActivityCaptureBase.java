/*
 * Extends the project capture screen with a panorama player, taken from the surface view after the
 * parent's initViews has run. It also offers subclasses two helpers: one plays a single bitmap as
 * a sphere panorama, and the other hands an already stitched photo to the same path a finished
 * stitch takes.
 */
package com.norlavo.baixiniu.ui.camera;

import android.graphics.Bitmap;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.remux.RetCode;
import com.player.panoplayer.enitity.PanoData;
import com.player.panoplayer.enitity.PanoDeviceId;
import com.player.panoplayer.enitity.PanoNodeImage;
import com.player.panoplayer.enitity.PanoNodeView;
import com.player.panoplayer.enitity.PanoResourceType;

/**
 * 拍摄界面的基类：拍摄、下载、房间与播放都在 ActivityProjectCapture 中，
 * 各相机的拍摄界面(如 ActivityThetaCamera)继承它并替换连接与预览部分。
 */
public class ActivityCaptureBase extends ActivityProjectCapture {

    protected PanoPlayerImpl panoPlayer;

    @Override
    public void initViews() {
        super.initViews();
        // This must come after super.initViews(); startPlayBack uses panoPlayer, so calling it
        // earlier has no player to use.
        panoPlayer = playerSurfaceView.getRender();
    }

    /**
     * 播放一帧全景图(预览帧)
     */
    protected void startPlayBack(Bitmap bitmap) {
        PanoNodeImage nodeImage = new PanoNodeImage();
        nodeImage.panoResourceType = PanoResourceType.SPHERE;
        nodeImage.panoDeviceId = PanoDeviceId.PanoDeviceId_NORMAL;
        nodeImage.urls = new String[0];
        nodeImage.bitmap = bitmap;
        PanoData panoData = new PanoData();
        panoData.nodeImage = nodeImage;
        panoData.nodeView = new PanoNodeView();
        panoPlayer.play(panoData, null);
    }

    /**
     * 把已是全景图的照片放入当前房间，与拼接完成后相同
     */
    protected void insertImageToProject(String imagePath) {
        // The path is set before the OK stitch callback so that the callback works on this image.
        covertPhotoPath = imagePath;
        onVideoStitchStateChanged(RetCode.OK);
    }
}

/*
 * Connects to a network camera, streams its MJPEG live preview into the panorama player, and
 * downloads captured photos into the project. initCameraSocket first turns off the dispatcher's
 * live show, then prepares the connection and starts the preview once it is ready. Failed prepares
 * are retried through initCameraSocketRunnable on uiHandler, with tryConnectCount shared between
 * the two. The preview task opens the camera's live stream in the background and hands it to an
 * MJPEG reader thread, whose frames go to the player's image plugin. A successful capture starts a
 * download, and the finished file is inserted into the project.
 */
package com.norlavo.baixiniu.ui.camera;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.norlavo.baixiniu.R;
import com.lanlevan.dispatch.camera.CameraManager;
import com.lanlevan.dispatch.camera.ICamera;
import com.lanlevan.dispatch.camera.RICOHThetaCamera;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.MainDispatcher;
import com.lanlevan.dispatch.dispatcher.OnPreparedListener;
import com.lanlevan.dispatch.network.NetControl;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.playerui.PlayerListenerImpl;
import com.lanlevan.theta360.network.MJpegInputStream;
import com.lanlevan.theta360.network.MJpegViewThread;
import com.lanlevan.theta360.network.api.ThetaAPiV1;
import com.player.panoplayer.plugin.ImagePlugin;
import com.player.panoplayer.plugin.Plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ActivityThetaCamera extends ActivityCaptureBase {

    private final static String TAG = "ActivityThetaCamera";

    /**
     * Failed prepare attempts in the current connect cycle. It is reset to 0 on success, on giving
     * up, and when no camera is connected.
     */
    private int tryConnectCount = 0;

    @Override
    protected void toggleLoading(boolean loading ) {
        // The base class toggles first, and then the progress dialog is shown or hidden to match.
        super.toggleLoading( loading );
        if ( loading ) {
            showProgress( "预览正在加载中" , true );
        }else{
            hideProgress();
        }
    }

    /** 初始化相机链接，初始化 PLAYER 所必要的步骤 */
    @Override
    public void initCameraSocket( boolean isRetry ) {
        LogUtil.i( TAG , "initCameraSocket()" );

        // The live show is turned off before preparing, so each attempt, including retries, starts
        // with no live stream running.
        MainDispatcher.getInstance().openOrCloseLiveShow( false ).submit();
        LogUtil.i( TAG , "initCameraSocket()-->close socket !!!" );
        btnCapture.setEnabled( true );

        if ( MainDispatcher.getInstance().isCameraConnected() ) {
            // Success and failure arrive through this listener, so either branch may run after
            // this method has returned.
            MainDispatcher.getInstance().prepare(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // A retry may still be queued from an earlier failure, so it is cancelled
                    // before the player starts.
                    uiHandler.removeCallbacks( initCameraSocketRunnable );
                    tryConnectCount = 0;
                    LogUtil.i(TAG, "onPrepared() ");

                    cameraSocketInit = true;
                    startPlayerLive();
                }

                @Override
                public void onPrepareFailed( DispatcherException error) {
                    LogUtil.i( TAG , "onPrepareFailed() ");
                    cameraSocketInit = false;
                    tryConnectCamera( error );
                }
            });
        }else{
            LogUtil.i( TAG , "initCameraSocket()--> 相机未连接");
            tryConnectCount = 0;
            cameraSocketInit = false;
            tipConnectCamera();
        }
    }

    @Override
    protected void tryConnectCamera( DispatcherException error ) {
        LogUtil.i( TAG , "tryConnectCamera()--> tryCount "+tryConnectCount );

        // With the limit of 3, the first two failures each queue a retry after 2000 ms, and the
        // third gives up. That makes three prepare attempts in all.
        tryConnectCount ++;
        boolean connectFailed = tryConnectCount>=3;

        //多次尝试仍无法连接相机
        if( connectFailed ){
            uiHandler.removeCallbacks(initCameraSocketRunnable);
            LogUtil.e(TAG, "previewWillAppear()-->onError() " );
            if ( error != null ) {
                LogUtil.e(TAG, "previewWillAppear()-->onError() " + error.getMessage());
                toast( R.string.camera_connect_error);
            } else {
                toast( R.string.camera_connect_error);
            }
            // Giving up hides the loading dialog and resets the counter, so a later connect starts
            // again from zero.
            toggleLoading( false );
            tryConnectCount = 0;
        }else {
            uiHandler.postDelayed( initCameraSocketRunnable , 2000 );
        }
    }

    /**
     * Posted with a delay on uiHandler for retries, and removed again on success or on giving up.
     */
    Runnable initCameraSocketRunnable = new Runnable() {
        @Override
        public void run() {
            initCameraSocket( true );
        }
    };

    /** 启动全景播放器，这是初始化 PLAYER 所必要的步骤 */
    @Override
    protected void startPlayerLive() {
        playerMode = PlayerMode.Preview;
        LogUtil.i( TAG , "startPlayerLive() ");
         // The connected Wi-Fi SSID is used to look up the camera type. Only the expected camera
         // class starts the live preview task, and any other result, including null, shows a
         // dialog instead.
         ICamera cameraEntity =  CameraManager.isCameraDeviceBySSID( NetControl.getInstance().getSSID() );
        if( cameraEntity!=null && cameraEntity instanceof RICOHThetaCamera ) {
            ThetaLiveViewTask task = new ThetaLiveViewTask();
            task.execute();
        }else{
            DialogProjectMessage dialog = new DialogProjectMessage( this );
            dialog.updateMessage("请连接理光相机");
            dialog.setCanceledOnTouchOutside( true );
            dialog.show();
        }
    }

    /**
     * Set on the UI thread once the preview stream opens. disConnectCamera interrupts it and
     * clears it.
     */
    private MJpegViewThread mJpegViewThread;

    // 理光相机读取流
    private class ThetaLiveViewTask extends AsyncTask<Void, Void, MJpegInputStream>
            implements MJpegViewThread.FrameLoadedCallback {

        @Override
        protected MJpegInputStream doInBackground(Void... voids) {
            // Up to 20 attempts, sleeping 500 ms after each null stream, so about 10 seconds of
            // waiting at most before null is returned.
            for (int i = 0; i < 20; i++) {
                InputStream inputStream = new ThetaAPiV1().getLivePreview();
                if (inputStream != null) {
                    MJpegInputStream mJpegInputStream = new MJpegInputStream( inputStream );
                    try {
                        // The first frame is read here to start playback with a real image. The
                        // stream is returned whether or not that frame decodes.
                        Bitmap bitmap = mJpegInputStream.readMJpegFrame();
                        if (bitmap != null) {
                            startPlayBack( bitmap );
                            return mJpegInputStream;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return mJpegInputStream;
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(MJpegInputStream mJpegInputStream) {
            super.onPostExecute(mJpegInputStream);
            // This runs on the UI thread. A null result means no stream opened within the 20
            // attempts, so a player error is reported.
            if (mJpegInputStream != null) {
                mJpegViewThread = new MJpegViewThread( mJpegInputStream ).setImageLoadedCallback( this );
                mJpegViewThread.start();
                onPlayLoaded();
            } else {
                onPlayError(PlayerListenerImpl.PlayError.OtherError);
            }
        }

        @Override
        public void onLoadImageBitmapProgress(Bitmap bitmap) {
            // Frames are passed on only while the player's current plugin is an ImagePlugin, and
            // null frames are skipped.
            Plugin plugin = panoPlayer.getPlugin();
            if ( plugin instanceof ImagePlugin) {
                if ( bitmap != null ) {
                    plugin.notifyBitmapFramesChanged(bitmap);
                }
            }
        }
    }

    /** 点击拍摄按妞后处理 */
    @Override
    protected void captureButtonClick() {
        // The live show is turned off before the base class runs its capture steps.
        MainDispatcher.getInstance().openOrCloseLiveShow( false ).submit();
        super.captureButtonClick();
    }

    @Override
    protected void onCaptureSuccess() {
        LogUtil.i(TAG, "onCaptureSuccess() ");
        MainDispatcher.getInstance().getCameraInfo();
        String fromUrl = MainDispatcher.getInstance().getCameraInfo().getPhotoPath();
        showProgress( R.string.downloading );
        FileInfo fileInfo = new FileInfo();
        // The local save path is derived from the camera's photo path. Both are also put in the
        // bundle under the keys the download task reads.
        String savePath = generateSavePathDownload( fromUrl );
        fileInfo.setFilePath( savePath );
        Bundle bundle = new Bundle();
        bundle.putString( "downloadUrl" , fromUrl );
        bundle.putString( "savePath" , savePath );
        fileInfo.setBundle( bundle );
        showProgress(R.string.downloading);
        // This activity is the callback, so onDownloadFinish receives the result.
        new DownloadPicTask().setDownloadF4PicCallback( this ).execute( fileInfo );
    }

    /** 图片下载完成后插入到项目 */
    @Override
    public void onDownloadFinish(int result , ArrayList<FileInfo> downloadId ) {
        hideProgress();
        LogUtil.i(TAG, "onDownloadFinish() ");
        // A result of 1 means success. Only the first entry's path is inserted into the project,
        // and any other result is only logged.
        if( result == 1 ){
            LogUtil.i(TAG, "onDownloadFinish()-->Success " );
            String savePath = downloadId.get(0).getFilePath();
            LogUtil.i(TAG, "onDownloadFinish()-->文件保存地址: "+savePath);
            insertImageToProject(savePath);
        }else{
            LogUtil.i(TAG, "onDownloadFinish()-->error " );
        }
    }

    @Override
    protected void onCaptureError( DispatcherException error) {
        LogUtil.i(TAG, "onCaptureError() ");
        hideProgress();
        toast(R.string.infoTakePhotoFailed);
    }

    @Override
    public void disConnectCamera() {
        // The reader thread is interrupted and dropped before the stream socket is closed.
        if ( mJpegViewThread != null ) {
            mJpegViewThread.interrupt();
            mJpegViewThread = null;
        }
        LogUtil.i( TAG , "disConnectCamera() ");
        MainDispatcher.getInstance().closeStreamSocket();
    }

}

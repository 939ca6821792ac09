/*
 * Base for update flows that turns download events into progress-notification updates and error
 * toasts. A subclass hands in a NotifyProgressManager through setNotifityProgressManager, and each
 * download callback then forwards to it, logging instead when none is set. Unless silent, errors
 * also toast a message chosen by error code, posted to the main thread, using the application
 * context from DTBaseApplication.
 */
package com.lanlevan.module.app.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanlevan.module.R;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.LogUtil;

import java.io.File;

public abstract class AppUpdateListener {



    protected NotifyProgressManager notifityProgressManager;


    //通知异常
    protected final static  int  ERRORCODE_NETERROR       = -1;
    /**
     * Only -1 is compared in onDownLoadAppError. -100, or any other code such as the 0 that
     * AbsAppUpdate passes, selects the generic file-update-failure text.
     */
    protected final static  int  ERRORCODE_OTHERSERROR    = -100;



    private static final String TAG = "AppUpdateListener";


    public void setNotifityProgressManager(NotifyProgressManager notifyProgressManager){
        this.notifityProgressManager = notifyProgressManager;
    }


    //APP 下载
    public  void onDownLoadAppStart(){




    }




    /**
     * 下载进度刷新
     * @param downloadPercentage
     */
    public  void onDownLoadAppProgressChanged(int downloadPercentage){


        if (notifityProgressManager != null){
            notifityProgressManager.setProgress(downloadPercentage);
        }
        else {
            LogUtil.i(TAG,"notifityProgressManager is "+" null...");
        }
    }

    /**
     * APP下载成功
     * @param fileSave
     */
    public  void onDownLoadAppSucccess(File fileSave){
        if (notifityProgressManager != null){
            notifityProgressManager.downLoadSuccess();

        }
        else {
            LogUtil.i(TAG,"notifityProgressManager is "+" null...");
        }

    }


    /**
     * APP 下载失败
     * @param errorCode
     * @param errorMsg
     */
    public void onDownLoadAppError(int errorCode,String errorMsg,boolean isSlience){



        // The notification gets the caller's message as given, while the toast below picks its own
        // text from the error code.
        if (notifityProgressManager != null){
            notifityProgressManager.downLoadFailure(errorMsg);
        }
        else {
            LogUtil.i(TAG,"notifityProgressManager is "+" null...");
        }


        if (!isSlience){
            // Both strings are resolved on the calling thread before the post, and only the chosen
            // one is captured for the main-thread toast.
            String neterror = getContext().getResources().getString(R.string.public_error_network); //网络异常
            String otherserror = getContext().getResources().getString(R.string.public_app_file_update_failed); //文件更新失败

            // Errors come from the download's worker thread or the main thread; the toast is shown
            // on the main thread either way.
            final String text = errorCode == ERRORCODE_NETERROR ?  neterror : otherserror;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(),text,Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


    /**
     * Apk安装过程出现异常
     * @param errorMsg
     */
    public void installAppError(String errorMsg){


        // Only logs; neither the notification nor any callback is updated.
        LogUtil.i(TAG,"installAppError:"+errorMsg);

    }


    /**
     * Uses the application context, so toasts here don't depend on any activity.
     */
    private Context getContext(){
        return DTBaseApplication.getAppContext();
    }
}

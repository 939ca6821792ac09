/*
 * Runs live-stream metadata lookups off the calling thread and delivers the result back through a
 * callback. A single lazily created instance owns a background HandlerThread. getLiveMetaInfo
 * packs the path and timeout into a message for the background handler, whose callback blocks on
 * MediaMetaManager. It then posts a finish message carrying device and calibration strings to the
 * UI-side handler. That handler parses the values and invokes the one stored
 * MediaMetaReaderCallback, which is shared by all requests, so a newer call replaces the listener
 * for any read still in flight.
 */
package com.lanlevan.module.panoplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanlevan.mediameta.LiveMediaInfo;
import com.lanlevan.mediameta.MediaMetaManager;

public class MediaMetaReader {

    private static MediaMetaReader mediaMetaReader;
    private MediaMetaManager mediaMetaManager;
    /**
     * Replaced in the constructor by a handler bound to uiHandlerCallback. Both are tied to the
     * Looper of the thread that first calls get(), which must have a Looper or Handler
     * construction throws.
     */
    private Handler uiHandler = new Handler();

    private HandlerThread handlerThread ;
    private Handler subHandler  ;

    private static final int WHAT_READ_LIVE = 0x001 ;
    private static final int WHAT_READ_LIVE_FINISH = 0x002 ;
    public MediaMetaReaderCallback mediaMetaReaderCallback;
    private static final String TAG = "MediaMetaReader";

    private Handler.Callback uiHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if ( msg.what == WHAT_READ_LIVE_FINISH ) {
                Bundle bundle = msg.getData();
                if ( null != bundle ) {
                    // A finish message sent empty yields an empty Bundle from getData, so device
                    // falls back to 0 and calibration to null. A device string that isn't a
                    // decimal integer makes parseInt throw.
                    int device = bundle.containsKey("device") ? Integer.parseInt(bundle.getString("device")) : 0;
                    String calibration = bundle.containsKey("calibration") ? bundle.getString("calibration") : null;
                    if (mediaMetaReaderCallback != null) {
                        mediaMetaReaderCallback.onReadMediaMetaFinished(device,calibration);
                    }
                }else {
                        if (mediaMetaReaderCallback != null) {
                            mediaMetaReaderCallback.onReadMediaMetaFinished(0,null);
                        }

                }
            }
            return false;
        }
    } ;


    private Handler.Callback subHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if ( msg.what == WHAT_READ_LIVE ) {
                Bundle result = null ;
                Bundle bundle = msg.getData() ;
                if ( null != bundle ) {
                    String path = bundle.getString("path") ;
                    long timeout = bundle.getLong("microsecond") ;

                    //读取meta
                    LiveMediaInfo liveMetaInfo = mediaMetaManager.getLiveMetaInfo(path, timeout);
                    if ( null == liveMetaInfo) {
                          uiHandler.sendEmptyMessage(WHAT_READ_LIVE_FINISH);
                    }else {
                        Message message = new Message() ;
                        message.what = WHAT_READ_LIVE_FINISH ;
                        // Copies the request bundle, so path and microsecond travel back alongside
                        // the device and calibration strings.
                        result  = new Bundle(bundle);
                        result.putString("device",liveMetaInfo.getPlayerDevive());
                        result.putString("calibration",liveMetaInfo.getCalibration());
                        message.setData(result) ;
                        uiHandler.sendMessage(message);
                    }

                }else {
                    uiHandler.sendEmptyMessage(WHAT_READ_LIVE_FINISH);
                }
            }
            return false;
        }
    };


    public static MediaMetaReader get(){
        if(mediaMetaReader == null){
            synchronized (MediaMetaReader.class){
                // The second null check under the class lock keeps two racing first callers from
                // each building an instance and its HandlerThread.
                if(mediaMetaReader == null){
                    mediaMetaReader = new MediaMetaReader();
                }
            }
        }
        return mediaMetaReader;
    }

    public MediaMetaManager getMediaMetaManager(){
        return mediaMetaManager;
    }
    /**
     * 读取meta  timeout 单位：microsecond 比如8秒就是8*1000*1000
     */
    public void getLiveMetaInfo(String path, long timeout,MediaMetaReaderCallback mediaMetaReaderCallback){

        if ( null != handlerThread && handlerThread.isAlive() ) {
            Message msg = new Message() ;
            msg.what = WHAT_READ_LIVE ;

            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            bundle.putLong("microsecond", timeout);
            msg.setData(bundle);

            subHandler.sendMessage(msg);
            // Stored after posting. uiHandlerCallback reads this one field at delivery time, so
            // only the latest caller's callback hears any pending result.
            this.mediaMetaReaderCallback = mediaMetaReaderCallback;

        }else {//停止啦
            // This path doesn't store the given callback, so the empty finish reaches whichever
            // callback was stored earlier, with 0 and null, or none at all.
            uiHandler.sendEmptyMessage(WHAT_READ_LIVE_FINISH);
        }


    }

    private MediaMetaReader(){

        mediaMetaManager = MediaMetaManager.getInstance() ;
        handlerThread = new HandlerThread("subHandlerThread");
        handlerThread.start();
        uiHandler = new Handler(uiHandlerCallback) ;
        subHandler = new Handler(handlerThread.getLooper(),subHandlerCallback) ;
    }

}

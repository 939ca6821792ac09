/*
 * Starts and stops panoramic video stitching: start fills a StitchParam with paths, panorama size,
 * device id and a GOP size of 1, picks calibration by device type, then begins stitching on a new
 * ReVideoStitch whose events go to the listener from setVideoStitchListener. Only the TWO_FISHEYE
 * path reads calibration from the file and can abort with STITCH_PARAM_ERROR. stop halts whichever
 * stitcher the last start created.
 */
package com.lanlevan.downloadconvertmetadata.convertmedia;

import android.content.Context;
import android.util.Log;

import com.lanlevan.remux.DeviceId;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.ReVideoStitch;
import com.lanlevan.remux.RetCode;
import com.lanlevan.remux.StitchParam;
import com.lanlevan.spatialmedia.ConvertMedia;

public class ConvertVideo {
    private final String TAG = ConvertVideo.class.getSimpleName();

    private Context mContext;
    private ReVideoStitch vs;
    private IVideoStitchListener videoStitchListener = null;

    public ConvertVideo(Context context){
        mContext = context;
    }

    public void setVideoStitchListener(IVideoStitchListener vsListener){
        videoStitchListener = vsListener;
    }

    public void start(String filePath, String dstPath, int panoWidth, int panoHeight, DeviceId deviceId){

        vs = new ReVideoStitch();
        StitchParam param = new StitchParam();
        param.path = filePath;
        param.savePath = dstPath;

        param.panoHeight = panoHeight;
        param.panoWidth = panoWidth;
        param.deviceId = deviceId;
        param.gopSize = 1;


        if (deviceId == DeviceId.TWO_FISHEYE){
            Log.i(TAG, "Twins device");
            // getFmtAndInf fills these fixed-size buffers; bytes it does not write stay zero, and
            // trim below strips those trailing zero chars together with whitespace.
            byte[] fmtCalbin = new byte[1024];
            byte[] infCalibin = new byte[512];
            String calibrationStr = null;
            Log.i(TAG, "getFmtAndInf start");
            ConvertMedia.getFmtAndInf(filePath, fmtCalbin, infCalibin);
            Log.i(TAG, "getFmtAndInf end");

            String firstStr = new String(fmtCalbin);
            String secondStr = new String(infCalibin);
            Log.i(TAG, "fmtString :"+ new String(firstStr).trim()+ "infString:"+ new String(secondStr).trim());

            // The fmt buffer wins when both carry the "6_" prefix, and the prefix is checked on
            // the untrimmed text.
            if (firstStr.startsWith("6_")){
                calibrationStr = firstStr.trim();
            } else if (secondStr.startsWith("6_")){
                calibrationStr = secondStr.trim();
            } else {
                if (null != videoStitchListener) {
                    videoStitchListener.onVideoStitchStateChanged(RetCode.STITCH_PARAM_ERROR);
                }
                return;
            }
            Log.i(TAG, "calibration is "+ calibrationStr);
            param.calibration = calibrationStr;
        } else if (deviceId == DeviceId.ONE_FISHEYE) {
            Log.i(TAG, "Sphere device");
            param.calibration = "";
        } else {
            Log.i(TAG, "Four device");
            param.calibration = "";
        }

        vs.setListener(new IVideoStitchListener() {
            @Override
            public void onVideoStitchProgressChanged(int progress) {
                if (null != videoStitchListener) {
                    videoStitchListener.onVideoStitchProgressChanged(progress);
                }
            }

            @Override
            public void onVideoStitchStateChanged(RetCode retCode) {
                if (null != videoStitchListener) {
                    Log.i(TAG, "onVideoStitchStateChanged ----- :"+ retCode.name());
                    videoStitchListener.onVideoStitchStateChanged(retCode);
                }
            }
        });
        vs.startStitchVideo(param);
    }

    /**
     * Before any start vs is null and stop does nothing; afterwards it stops only the most recent
     * stitcher.
     */
    public void stop(){
        if (null != vs) {
            vs.stopStitchVideo();
        }
    }
}

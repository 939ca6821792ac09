/*
 * Stitches one photo: start reads the source file's EXIF to find a calibration string, fills a
 * StitchParam with paths, panorama size, device id and that calibration, and hands it to a new
 * ReVideoStitch through stitchImage. Progress and state from the stitcher are relayed to the
 * listener given to setVideoStitchListener. That listener should be set before start, or the early
 * STITCH_PARAM_ERROR report goes nowhere. Each start call replaces vs with a fresh stitcher.
 */
package com.lanlevan.downloadconvertmetadata.convertmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.lanlevan.downloadconvertmetadata.convertmedia.sephiroth.ExifInterface;
import com.lanlevan.remux.DeviceId;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.ReVideoStitch;
import com.lanlevan.remux.RetCode;
import com.lanlevan.remux.StitchParam;

import java.io.IOException;

public class ConvertPhoto {
    private final String TAG = ConvertPhoto.class.getSimpleName();

    private Context mContext;
    private ReVideoStitch vs;
    private IVideoStitchListener videoStitchListener = null;

    public ConvertPhoto(Context context){
        mContext = context;
        vs = null;
    }

    public void setVideoStitchListener(IVideoStitchListener vsListener){
        videoStitchListener = vsListener;
    }

    public void start(String filePath, String dstPath, int panoWidth, int panoHeight, DeviceId deviceId){

        vs = new ReVideoStitch();
        StitchParam param = new StitchParam();
        param.path = filePath;
        param.savePath = dstPath;
        param.panoWidth = panoWidth;
        param.panoHeight = panoHeight;

        ExifInterface exif = new ExifInterface();
        // A failed read is only printed, so start goes on and the tag lookups below decide whether
        // stitching proceeds.
        try {
            // 63: read all exif sections
            exif.readExif(filePath, 63);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String calibration = exif.getTagStringValue(ExifInterface.TAG_LENS_MODEL);

        // Lens model is tried first and lens specs second; the "6_" prefix is tested before
        // trimming, so leading spaces make a value fail, and only the trimmed value is stored.
        if (null != calibration && calibration.startsWith("6_")){
            Log.i(TAG, "calib TAG_LENS_MODEL :"+calibration.trim());
            param.calibration = calibration.trim();
        } else {
            calibration = exif.getTagStringValue(ExifInterface.TAG_LENS_SPECS);
            // With no usable value in either tag the caller gets STITCH_PARAM_ERROR and nothing is
            // stitched; with no listener set the return is silent.
            if (null == calibration || !calibration.startsWith("6_")) {
                Log.i(TAG, "calib no exist!");
                if (null != videoStitchListener) {
                    videoStitchListener.onVideoStitchStateChanged(RetCode.STITCH_PARAM_ERROR);
                }
                return;
            }
            Log.i(TAG, "calib TAG_LENS_SPECS :"+calibration.trim());
            param.calibration = calibration.trim();
        }

        param.deviceId = deviceId;

        // The wrapper reads videoStitchListener at each callback, so a listener set after start
        // still receives later events.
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
                    videoStitchListener.onVideoStitchStateChanged(retCode);
                }
            }
        });
        vs.stitchImage(param);
    }

    public void stop(){

    }

    private static Bitmap matrixSmall(Bitmap bitmap) {
        Matrix matrix = new Matrix();

        // Images wider than 3000 or higher than 1500 are scaled uniformly by 3000 over the width,
        // e.g. 6000x3000 gives 0.5 and a 3000x1500 result; smaller ones are copied at scale 1.
        if (bitmap.getWidth() > 3000 || bitmap.getHeight() > 1500) {
            float scale = 3000f / bitmap.getWidth();

            matrix.postScale(scale, scale);
        }
        else{
            matrix.postScale(1, 1);
        }
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,true);
    }
}

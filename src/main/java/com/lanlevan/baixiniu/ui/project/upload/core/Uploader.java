/*
 * Uploads one UploadFile through the Qiniu UploadManager as a RunnableUpload. run calls start,
 * which checks the file's Sign token, builds request params and a CancellationSignal, and hands
 * the file path to mUploadManager.put with this object as both progress and completion handler.
 * Progress and completion events from the SDK update the UploadFile, are forwarded to
 * mUploadStatusCallback, and notify the file's listener. pause cancels through the signal, so it
 * reaches the SDK only after start has created one.
 */
package com.lanlevan.baixiniu.ui.project.upload.core;

import android.text.TextUtils;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;
import com.qiniu.android.collect.UploadInfoCollector;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UpToken;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛实际上传对象
 */

public class Uploader extends RunnableUpload implements UpProgressHandler, UpCompletionHandler {

    private static final String TAG = "UploaderBase";

    private UploadFile fileUpload;
    /**
     * 上传状态回调接口
     */
    private UploadStateChangedListener<UploadFile> uploadStateChangedListener;
    private UploadManager mUploadManager;

    /**
     * 请求签名请求对象
     */
    private RequestCall requestSignCall;

    /**
     * Created anew by each start; pause sets it cancelled, and the SDK sees it through
     * UploadOptions.
     */
    private CancellationSignal mCancellationSignals;

    Uploader(UploadFile fileUpload, UploadManager uploadManager, Configuration mConfig) {
        this.mUploadManager = uploadManager;
        this.fileUpload = fileUpload;
        this.uploadStateChangedListener = fileUpload.getUploadStateChangedListener();
        // Each Uploader gets its own UploadStatusCallback and so its own handler thread.
        setStatusCallback(new UploadStatusCallback(fileUpload));
    }


    private Sign getSign() {
        return fileUpload.getSign();
    }

    public Long getId() {
        return fileUpload.getId();
    }

    @Override
    public void pending() {
        super.pending();
        fileUpload.setState((byte) 1);
        mUploadStatusCallback.onPending();
        if (uploadStateChangedListener != null) {
            uploadStateChangedListener.onUploadStateChange(fileUpload);
        }
    }

    @Override
    public void pause() {
        super.pause();
        fileUpload.setState((byte) -2);
        // Cancels any pending sign request and flags the SDK upload as cancelled; if start has not
        // yet made a signal, only an error is logged.
        if (requestSignCall != null) {
            requestSignCall.cancel();
        }
        if (mCancellationSignals != null) {
            mCancellationSignals.setCancel(true);
        } else {
            LogUtil.e(TAG, "取消失败, mCancellationSignals is null !!!");
        }
        if (mUploadStatusCallback != null) {
            mUploadStatusCallback.onPaused();
        }
        if (uploadStateChangedListener != null) {
            uploadStateChangedListener.onUploadStateChange(fileUpload);
        }
    }

    @Override
    public void run() {
        super.run();
        start();
    }

    public void start() {
        fileUpload.setState((byte) 6);
        mUploadStatusCallback.onStartThread();
        if (uploadStateChangedListener != null) {
            uploadStateChangedListener.onUploadStateChange(fileUpload);
        }
        requestSignCall = null;
        Sign sign = getSign();
        // A missing sign or empty token ends the attempt: the error goes to the status callback,
        // the listener gets code -1, and no upload is started.
        if (sign == null || TextUtils.isEmpty(sign.getToken())) {
            LogUtil.e(TAG, "签名为 NULL 获取失败 !!!");
            mUploadStatusCallback.onError(new Exception("签名为 null , 获取失败 !!!"));
            if (uploadStateChangedListener != null) {
                uploadStateChangedListener.onUploadFailure(fileUpload, -1);// TODO: 错误码待定
            }


            return;
        }
        String fileToken = sign.getToken();
        LogUtil.i(TAG, "签名获取成功");
        //开始上传

        LogUtil.i(TAG, "签名获取成功,开始上传文件 ...");
        HashMap<String, String> params = new HashMap<>();
        params.put("token", fileToken);
        // The sign's prefix becomes the object key; when it is empty, no "key" param is sent and
        // put receives a null key.
        String key = sign.getPrefix();
        LogUtil.i(TAG, "签名获取成功Token:" + key);
        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        }

        // A fresh signal with cancel set to false is made on each start, so a cancel left by an
        // earlier pause does not stop this run.
        mCancellationSignals = new CancellationSignal(getId(), false);

        LogUtil.i(TAG, "七牛开始上传啦!!!" + fileUpload.getAbsolutePath());
        //上传配置
        UploadOptions uploadOptions = new UploadOptions(params, null, true, this, mCancellationSignals);
        // The options carry the params, no MIME type, CRC checking on, this object as progress
        // handler and the cancellation signal.
        mUploadManager.put(fileUpload.getAbsolutePath(), TextUtils.isEmpty(key) ? null : key, fileToken, this, uploadOptions);
    }

    @Override
    public void progress(String key, double percent) {
        fileUpload.setState((byte) 3);
        // Bytes are estimated from the file length and percent, then truncated; a length of 1000
        // at 0.257 gives 257, a cumulative count passed to onProgress.
        long curlength = (long) (fileUpload.length() * percent);
        mUploadStatusCallback.onProgress(curlength);
        LogUtil.i(TAG, "文件上传进度:" + percent + "\n" + fileUpload.getAbsolutePath());
        LogUtil.i(TAG, "已上传的文件大小 :" + curlength + "\\" + fileUpload.length() + "\n" + fileUpload.getAbsolutePath());
        fileUpload.setSofar(curlength);
        if (uploadStateChangedListener != null) {
            uploadStateChangedListener.onUploadProgress(fileUpload, percent);
        }
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {

        if (info != null) {
            LogUtil.i(TAG, "文件上传完成:" + info.toString());
        }

        if (response != null) {
            LogUtil.i(TAG, "返回数据:\n" + response.toString());
        } else {
            LogUtil.e(TAG, "返回数据:response  == null !!!");
        }
        // Success depends only on a non-empty URL from getJsonResponseFileUrl, not on info.
        // Otherwise a JSONException is reported and the listener gets -1.
        String fileUrl = getJsonResponseFileUrl(response);
        if (!TextUtils.isEmpty(fileUrl)) {
            //成功上传
            fileUpload.setState((byte) -3);
            LogUtil.i(TAG, "文件URL路径:\n" + fileUrl);
            mUploadStatusCallback.onCompleted(fileUrl);
            fileUpload.setUploadUrl(fileUrl);
            if (uploadStateChangedListener != null) {
                uploadStateChangedListener.onUploadSuccess(fileUpload);
            }
        } else {
            //失败处理
            fileUpload.setState((byte) -1);
            LogUtil.e(TAG, "文件上传完成, Json解析错误 !! ");
            mUploadStatusCallback.onError(new JSONException("文件上传完成, Json解析错误 !!"));
            if (uploadStateChangedListener != null) {
                uploadStateChangedListener.onUploadFailure(fileUpload, -1);// TODO: 错误码待定
            }
        }
    }

    /**
     * 上传错误故障日志
     *
     * @param token
     */
    private void uploadLogFile(String token) {
        UploadInfoCollector.handleHttp(UpToken.parse(token), new UploadInfoCollector.RecordMsg() {
            @Override
            public String toRecordMsg() {
                return "测试一下";
            }
        });
    }

    /**
     * Returns the resumable offset stored by the configuration's recorder under key, or 0 when
     * there is no recorder, no record, or the record is not valid JSON.
     */
    private static long recoveryFromRecord(Configuration config, String key) {
        if (config.recorder == null) {
            return 0;
        }
        byte[] data = config.recorder.get(key);
        if (data == null) {
            return 0;
        }
        String recoverInfo = new String(data);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(recoverInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
        long offset = jsonObject.optLong("offset", 0);
        jsonObject.optLong("modify_time", 0);
        jsonObject.optLong("size", 0);
        jsonObject.optJSONArray("contexts");
        return offset;
    }
}

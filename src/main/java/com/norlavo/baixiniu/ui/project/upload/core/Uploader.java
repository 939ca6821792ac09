/*
 * Runs one file upload through the Qiniu UploadManager, and mirrors each step into both the
 * UploadStatusCallback and an optional state listener. run() starts the upload unless the file was
 * paused while queued. start() checks the sign, builds the token and optional key parameters, and
 * creates a cancellation signal. It then hands the file to put, with this object as progress and
 * completion handler. progress turns the fraction into bytes; complete marks success when the
 * response yields a URL and failure otherwise; pause cancels the sign request and raises the
 * cancellation flag.
 */
package com.norlavo.baixiniu.ui.project.upload.core;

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

public class Uploader extends RunnableUpload implements UpProgressHandler, UpCompletionHandler {

    private static final String TAG = "Uploader";
    private UploadManager mUploadManager;
    private UploadFile fileUpload;
    private RequestCall requestSignCall;
    private UploadStateChangedListener<UploadFile> uploadStateChangedListener;
    private CancellationSignal mCancellationSignals;

    /**
     * Each Uploader builds its own UploadStatusCallback, which starts a thread of its own.
     */
    Uploader(UploadFile fileUpload, UploadManager uploadManager, final Configuration configuration) {
        mUploadManager = uploadManager;
        this.fileUpload = fileUpload;
        uploadStateChangedListener = fileUpload.getUploadStateChangedListener();
        setStatusCallback(new UploadStatusCallback(fileUpload));
    }

    private Sign getSign() {
        return fileUpload.getSign();

    }
    @Override
    public Long getId() {
        return fileUpload.getId();
    }

    @Override
    public void pending() {
        super.pending();
        fileUpload.setState(UploadState.PENDING);
        mUploadStatusCallback.onPending();
        if (uploadStateChangedListener != null) {
            uploadStateChangedListener.onUploadStateChange(fileUpload);
        }
    }

    @Override
    public void pause() {
        super.pause();
        fileUpload.setState(UploadState.PAUSED);
        if (requestSignCall != null) {
            requestSignCall.cancel();
        }
        // pause may run before start has created the cancellation signal; then only the state
        // change and callbacks happen, and an error is logged.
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
        // A file paused while waiting in the queue is skipped instead of uploaded.
        if (fileUpload.getState() != UploadState.PAUSED) {
            start();
        }
    }

    public void start() {

        fileUpload.setState(UploadState.STARTED);
        mUploadStatusCallback.onStartThread();
        if (uploadStateChangedListener != null) {
            uploadStateChangedListener.onUploadStateChange(fileUpload);
        }
        requestSignCall = null;
        Sign sign = getSign();
        // A missing sign or an empty token ends the run as an error with failure code -3, before
        // any network call.
        if (sign == null || TextUtils.isEmpty(sign.getToken())) {
            LogUtil.e(TAG, "签名为 NULL 获取失败 !!!");
            mUploadStatusCallback.onError(new Exception("签名为 null , 获取失败 !!!"));
            if (uploadStateChangedListener != null) {
                uploadStateChangedListener.onUploadFailure(fileUpload, -3);
            }
            return;
        }

        String token = sign.getToken();
        LogUtil.i(TAG, "签名获取成功");
        LogUtil.i(TAG, "签名获取成功,开始上传文件 ...");
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        String key = sign.getPrefix();
        LogUtil.i(TAG, "签名获取成功Token:" + key);
        // The prefix is sent as the key only when it is non-empty; otherwise put gets a null key.
        if (!TextUtils.isEmpty(key)) {
            map.put("key", key);
        }

        // A null id becomes 0 for the signal.
        mCancellationSignals = new CancellationSignal(getId() == null ? 0L : getId(), false);

        LogUtil.i(TAG, "七牛开始上传啦!!!" + fileUpload.getAbsolutePath());
        // The arguments are the parameter map, no MIME type, CRC checking on, this object as
        // progress handler, and the cancellation signal.
        final UploadOptions uploadOptions = new UploadOptions(map, null, true, this, mCancellationSignals);
        mUploadManager.put(fileUpload.getAbsolutePath(), TextUtils.isEmpty(key)?null:key, token, this, uploadOptions);

    }

    @Override
    public void progress(String key, double percent) {
        fileUpload.setState(UploadState.PROGRESS);
        // Turns the fraction into bytes: a 2,000,000-byte file at 0.25 gives 500,000.
        final long increaseLen = (long) (fileUpload.length() * percent);
        // Passes the running total, not a delta; onProgress works out the increase against the
        // previous sofar, so it must see the old value before the setSofar below.
        mUploadStatusCallback.onProgress(increaseLen);
        LogUtil.i(TAG, "文件上传进度:" + percent + "\n" + fileUpload.getAbsolutePath());
        LogUtil.i(TAG, "已上传的文件大小 :" + increaseLen + "\\" + fileUpload.length() + "\n" + fileUpload.getAbsolutePath());
        fileUpload.setSofar(increaseLen);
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
        String fileUrl = getJsonResponseFileUrl(response);
        // 若没有未正确返回指定格式，则置为错误状态
        if (!TextUtils.isEmpty(fileUrl)) {
            fileUpload.setState(UploadState.COMPLETED);
            LogUtil.i(TAG, "文件URL路径:\n" + fileUrl);
            // The callback gets the URL before fileUpload stores it, and handleCompleted then sets
            // it again on the callback thread.
            mUploadStatusCallback.onCompleted(fileUrl);
            fileUpload.setUploadUrl(fileUrl);
            if (uploadStateChangedListener != null) {
                uploadStateChangedListener.onUploadSuccess(fileUpload);
            }
        } else {
            // An empty URL counts as a failed upload with code -2, distinct from the -3 of a
            // missing sign.
            fileUpload.setState(UploadState.ERROR);
            LogUtil.e(TAG, "文件上传完成, Json解析错误 !! ");
            mUploadStatusCallback.onError(new JSONException("文件上传完成, Json解析错误 !!"));
            if (uploadStateChangedListener != null) {
                uploadStateChangedListener.onUploadFailure(fileUpload, -2);
            }
        }

    }

    private void uploadLogFile(String token) {
        // Parses the token and sends a fixed record through UploadInfoCollector.
        UpToken upToken = UpToken.parse(token);
        UploadInfoCollector.RecordMsg recordMsg = new UploadInfoCollector.RecordMsg() {
            @Override
            public String toRecordMsg() {
                return "测试一下";
            }
        };
        UploadInfoCollector.handleHttp(upToken, recordMsg);
    }


    /**
     * Reads the resume offset from the configuration's recorder entry for recordKey. It returns 0
     * when there is no recorder, no entry or unparsable JSON, and also when the offset field is
     * missing.
     */
    private static long recoveryFromRecord(Configuration config, String recordKey) {
        if (config.recorder == null) {
            return 0;
        }
        byte[] data = config.recorder.get(recordKey);
        if (data == null) {
            return 0;
        }

        String jsonStr = new String(data);
        long offset = 0;
        JSONObject obj;
        try {
            obj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
        offset = obj.optLong("offset", 0);

        obj.optLong("modify_time", 0);
        obj.optLong("size", 0);
        obj.optJSONArray("contexts");
        return offset;
    }

}

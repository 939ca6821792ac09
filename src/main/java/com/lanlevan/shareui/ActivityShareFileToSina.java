/*
 * Lets the user write a caption, pick a visibility setting and upload the panorama image named in
 * the launching intent to Weibo once the share SDK has authorized the account. Tapping the upload
 * menu item either fetches account info or starts authorization, and onComplete takes the returned
 * access token, opens the progress dialog and starts ShareSinaTask. The task shrinks and
 * re-encodes the image into the cache directory, calls the init endpoint with the file's size and
 * MD5, then posts the file in chunks of the size the server returns. Its progress values go to
 * showProress, which animates them in the dialog. A failed run is retried by a fresh task up to
 * three times using the static accessToken, and the dialog's cancel button or a back press cancels
 * whichever task the task field holds at that moment.
 */
package com.lanlevan.shareui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonReader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MD5Util;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.shareui.widget.DTProgressDialogUpload;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 分享市场   目前分享到新浪微博
 */
public class ActivityShareFileToSina extends ActivityWithTitleBar implements View.OnClickListener, UMAuthListener, ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = "ShareFileToSina";
    /**
     * The running upload task; onPostExecute replaces it with each retry task, so the cancel paths
     * always reach the latest attempt.
     */
    private ShareSinaTask task;

    /**
     * 文件路径
     */
    private String filePath;
    /**
     * 文件名
     */
    private String fileName;

    /**
     * 私有
     */
    private TextView isPublicText;
    /**
     * 私有
     */
    private ImageView isPublic;
    /**
     * 输入框
     */
    private EditText etDesc;

    /**
     * 文字输入信息
     */
    private String etDesc_detail;
    /**
     * 新浪权限
     */
    private Boolean isPublicToSina;

    /**
     * 新浪微博只能发送300字
     */
    private static final int WEIBOLENGTH = 300;

    /**
     * 上传进度
     */
    int progressCur;
    /**
     * 上传进度对话框
     */
    DTProgressDialogUpload dtDeleleDialog;
    /**
     * data
     */
    public static final String EXTRA_DATA = "data";


    /**
     * Static so a retry task started from onPostExecute can reuse the token saved by onComplete
     * without asking for authorization again.
     */
    private static String accessToken;
    /**
     * Assigned in initViews; onRightMenuItemClicked and onActivityResult use it afterwards.
     */
    private static UMShareAPI umShareAPI;

    /**
     * 进度的动画
     */
    private ValueAnimator valueAnimator;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(R.layout.share_ui_share_to_sina, parent, attachToRoot);
    }

    @Override
    public void initViews() {
        isPublic = (ImageView) findViewById(R.id.shareui_if_public);
        isPublicText = (TextView) findViewById(R.id.shareui_text_public);
        isPublic.setOnClickListener(this);
        etDesc = (EditText) findViewById(R.id.et_desc);

        // The soft keyboard opens on entry so the caption can be typed at once; onPause hides it
        // again.
        umShareAPI = UMShareAPI.get(this.getContext());
        ViewUtil.showSoftKeyboard(etDesc, null);
        initNav();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ViewUtil.hideSoftKeyboard(etDesc);
    }


    private void initNav() {

        setTitle(R.string.share_ui_share);

        // Upload starts with isPublicToSina false, which matches the public label the layout is
        // expected to show before the first toggle.
        isPublicToSina = false;
        // Turns the title bar's right menu item into the upload button; its click reaches
        // onRightMenuItemClicked.
        getRightMemuItem().setVisibility(View.VISIBLE);
        getRightMemuItem().setText(R.string.share_ui_upload);
        getRightMemuItem().setTextSize(12);
        getRightMemuItem().setTextColor(getTrueColor(android.R.color.white));
        getRightMemuItem().setBackgroundResource(R.drawable.share_background_big_round_ffc500);
        ViewGroup.MarginLayoutParams rightMenuParamet = (ViewGroup.MarginLayoutParams) getRightMemuItem().getLayoutParams();
        // Margins and width are given in dp and converted to pixels, so the button keeps the same
        // physical size on every screen density.
        rightMenuParamet.rightMargin = DTUtils.dpToPxInt(getContext(), 15);
        rightMenuParamet.topMargin = DTUtils.dpToPxInt(getContext(), 10);
        rightMenuParamet.bottomMargin = DTUtils.dpToPxInt(getContext(), 10);
        rightMenuParamet.width = DTUtils.dpToPxInt(getContext(), 50);
        // One dialog is built here and reused for every upload attempt, including retries, which
        // only update its progress.
        dtDeleleDialog = new DTProgressDialogUpload(getContext())
                .updataMessage("")
                .setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resetting progressCur to 0 makes the next upload's animation start from
                        // zero instead of the cancelled run's last value.
                        progressCur = 0;
                        dtDeleleDialog.cancel();
                        if (task != null) {
                            task.cancel(true);
                        }
                    }
                });
    }

    /**
     * 进度展示
     *
     * @param last 展示的上一个进度
     */
    void showProress(int last, int cur) {
        // Progress never goes backwards; a lower value is clamped to the previous one, so the
        // animation stays still rather than reversing.
        if (cur < last) {
            cur = last;
        }

        // Stores the target, not the animated value, so the next call animates from where this one
        // will end.
        progressCur = cur;

        // The animator is created on first use and reused afterwards; each step animates over 2000
        // ms.
        if (null == valueAnimator) {
            valueAnimator = ValueAnimator.ofInt(last, cur);
            valueAnimator.setDuration(1000 * 2);
            valueAnimator.addUpdateListener(this);
        } else {
            if (valueAnimator.isRunning()) {
                // Ending a running animation snaps it to its final value before the new range
                // starts, so steps that arrive quickly never overlap.
                valueAnimator.end();
            }
            valueAnimator.setIntValues(last, cur);
        }

        valueAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {


        // The field and the parameter are the same animator, because this activity registers
        // itself as update listener only on valueAnimator.
        dtDeleleDialog.setProgress((int) valueAnimator.getAnimatedValue());
    }


    @Override
    protected void onRightMenuItemClicked(DTMenuItem menu) {
        super.onRightMenuItemClicked(menu);

        // Both branches below report back through this activity's onComplete, onError and
        // onCancel. An account that is already authorized only has its platform info fetched;
        // otherwise the SDK runs the OAuth screen first.
        UMShareConfig config = new UMShareConfig();
        //true表示UMShareAPI在获取用户信息之前不验证授权，false相反
        config.isNeedAuthOnGetUserInfo(false);
        //传入上下文重新获取UMShareAPI单例
        UMShareAPI.get(getContext()).setShareConfig(config);
        //授权
        if (umShareAPI.isAuthorize(((Activity) getContext()), SHARE_MEDIA.SINA)) {
            //可以处理获取到的授权信息
            umShareAPI.getPlatformInfo(((Activity) getContext()), SHARE_MEDIA.SINA, this);
        } else {
            //去授权
            umShareAPI.doOauthVerify(((Activity) getContext()), SHARE_MEDIA.SINA, this);
        }
        // Hidden here so the keyboard does not cover the progress dialog that onComplete may open.
        ViewUtil.hideSoftKeyboard(etDesc);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.shareui_if_public) {//公开/私有
            // Flipping the flag also decides the upload: true shows the private label and icon and
            // sends status_visible "1", false shows the public ones and sends "0".
            isPublicToSina = !isPublicToSina;
            if (isPublicToSina) {//私有
                this.isPublicText.setText(R.string.share_ui_share_permission_private);
                this.isPublicText.setTextColor(getTrueColor(R.color.share_ui_badge_background));
                this.isPublic.setImageResource(R.mipmap.share_ui_private);
            } else {//公有
                this.isPublicText.setText(R.string.share_ui_share_permission_public);
                this.isPublicText.setTextColor(getTrueColor(R.color.share_ui_composer_black));
                this.isPublic.setImageResource(R.mipmap.share_ui_public);
            }
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // The token is read from the "accessToken" key of the SDK's result map; an empty or
        // missing value is reported as an authorization failure and no upload starts.
        accessToken = map.get("accessToken");
        if (!TextUtils.isEmpty(accessToken)) {

            dtDeleleDialog.show();
            // The file to share arrives as a PlaySourceInfo under EXTRA_DATA; its path is what
            // ratio decodes and its name is sent to the init call.
            PlaySourceInfo data = getIntent().getParcelableExtra(EXTRA_DATA);

            filePath = data.getFilePath();
            fileName = data.getFileName();
            // The caption is copied on the UI thread because the background task must not read the
            // EditText.
            etDesc_detail = etDesc.getText().toString();
            task = new ShareSinaTask();
            task.execute(accessToken);
        } else {
            toast(R.string.share_ui_author_failure);
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        toast(R.string.share_ui_author_failure);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        toast(R.string.share_ui_author_cancel);
    }


    /*********************************************************微博接口调用**********************************************************/
    /**
     * 分享任务
     */
    private class ShareSinaTask extends AsyncTask<String, Integer, Integer> {

        /**
         * 初始化URL
         */
        private static final String SINA_UPLOAD_INIT_URL = "https://multimedia.api.weibo.com/2/multimedia/open_init.json";
        /**
         * 文件上传URL
         */
        private static final String SINA_UPLOAD_FILE_UPLOAD = "https://multimedia.api.weibo.com/2/multimedia/open_upload.json";

        private static final int CODE_UPLOAD_ERROR = -2;

        private static final int CODE_FILE_NOT_EXISTS = -1;

        private static final int CODE_FILE_UPLOAD_SUCCESS = 0;

        private static final int CODE_FILE_FIRST_UPLOAD_ERROR = 1;

        Call call;

        /**
         * 最大失败重试次数
         */
        private static final int RETRY_MAX = 3;
        /**
         * 当前重试次数
         */
        int curRetryTime = 0;


        @Override
        protected Integer doInBackground(String... strings) {

            try {
                // The single argument passed to execute, both by onComplete and by retries, is the
                // access token.
                String accessToken = strings[0];
                // The cache file name comes from SystemClock.currentThreadTimeMillis, the current
                // thread's running time in milliseconds, plus ".jpeg".
                int flag = uploadFile(SystemClock.currentThreadTimeMillis() + ".jpeg", accessToken);
                return flag;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Exceptions, including the IOException thrown when onCancelled aborts a blocking
            // call, collapse into CODE_UPLOAD_ERROR, which onPostExecute handles like any other
            // failure.
            return CODE_UPLOAD_ERROR;//上传错误
        }

        /**
         * 各阶段的上传进度
         */
        private static final int PROGRESS_STEP_FIRST = 10;
        /**
         * The progress plan is 10 before decoding, 20 after decoding, 30 after saving, 70 after
         * the init response, 80 after parsing it, then 80 to 100 spread over the chunks.
         */
        private static final int PROGRESS_STEP_2 = 20;
        private static final int PROGRESS_STEP_3 = 30;
        private static final int PROGRESS_STEP_4 = 70;
        private static final int PROGRESS_STEP_5 = 80;
        private static final int PROGRESS_STEP_6 = 90;
        private static final int PROGRESS_STEP_LAST = 100;

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread; onPostExecute also calls it directly to push the final 100.
            showProress(progressCur, values[0]);

        }

        @Override
        protected void onCancelled() {
            // AsyncTask calls this instead of onPostExecute after cancel, so a cancelled run never
            // triggers a retry or a toast.
            super.onCancelled();

            if (call != null) {
                // Aborting the in-flight request makes its blocking execute throw, so the
                // background thread stops without waiting for a response.
                call.cancel();
            }

        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            if (integer == CODE_FILE_UPLOAD_SUCCESS) {//成功
                // Called directly rather than through publishProgress because the background work
                // has ended; it fills any gap left by the chunk progress, such as 98 after three
                // chunks.
                onProgressUpdate(PROGRESS_STEP_LAST);
                dtDeleleDialog.dismiss();
                ActivityShareFileToSina.this.toast(R.string.share_ui_upload_success);
                ActivityShareFileToSina.this.finish();
            } else {//失败
                // Any non-zero result retries, file-not-found included. With curRetryTime going 0,
                // 1, 2, there are three retries, so a file is attempted at most four times before
                // the failure toast.
                if (curRetryTime < RETRY_MAX) {//重试
                    ShareSinaTask retryTask = new ShareSinaTask();
                    retryTask.curRetryTime = curRetryTime + 1;
                    ActivityShareFileToSina.this.task = retryTask;
                    ActivityShareFileToSina.this.task.execute(accessToken);
                } else {//失败提示
                    dtDeleleDialog.dismiss();
                    // Both branches show the same failure message.
                    if (integer == CODE_FILE_NOT_EXISTS) {//文件不存在
                        ActivityShareFileToSina.this.toast(R.string.share_ui_upload_failure);
                    } else {
                        ActivityShareFileToSina.this.toast(R.string.share_ui_upload_failure);
                    }
                }
            }
        }

        /**
         * 上传图片
         *
         * @param fileName     缓存文件名
         * @param access_token 微博access_token
         * @return 0表示成功   -1表示失败:文件不存在  1表示失败:初始化失败  n(>=1)表示失败:第n片上传失败    CODE_UPLOAD_ERROR 上传错误
         * @throws IOException
         * @throws NoSuchAlgorithmException
         */
        private int uploadFile(String fileName, String access_token) throws IOException, NoSuchAlgorithmException {

                /*0.全景转图片*/
            publishProgress(PROGRESS_STEP_FIRST);

            //生成图像文件
            Bitmap bitmap = ratio(filePath);
            // ratio returns an image scaled to 4096 by 2048 and JPEG-capped at 10 MB, ready to
            // save.
            publishProgress(PROGRESS_STEP_2);
            String cacheName = fileName;
            // The existence check below is what notices when this save did not produce the
            // expected file in FileUtil.getCacheDir().
            FileUtil.saveBitmapToCacheFile(bitmap, cacheName);
            publishProgress(PROGRESS_STEP_3);
            String cacheDir = FileUtil.getCacheDir().getAbsolutePath();
            String filePath_s = cacheDir + "/" + cacheName;
            final File file = new File(filePath_s);
            if (!file.exists()) {
                //文件不存在
                return CODE_FILE_NOT_EXISTS;
            }

            // Byte count of the re-encoded file, not of the original; the init call sends it as
            // length.
            String length = String.valueOf(file.length());
            LogUtil.i(TAG, "测试图片大小 KB :" + (file.length() / 1024f));
            // The MD5 of the whole file, lower-case hex, is sent as check; each chunk later gets
            // its own MD5 as well.
            String md5 = MD5Util.getFileMD5String(file).toLowerCase();
            LogUtil.i(TAG, "initFile MD5 :" + md5);
                /*1.初始化*/
            Map<String, String> initMap = new HashMap<>();
            initMap.put("access_token", access_token);//需要的参数
            initMap.put("type", "panorama_image");
            // The name sent is the activity's fileName from PlaySourceInfo; the fileName parameter
            // shadows it and only names the cache file.
            initMap.put("name", ActivityShareFileToSina.this.fileName);
            initMap.put("length", length);
            initMap.put("check", md5);
            initMap.put("client", "android");
            LogUtil.i(TAG, "用户输入文本长度:" + etDesc_detail.length());
            // Limits the caption to its first 300 UTF-16 units. It rewrites the activity field, so
            // retry tasks start with the text already cut.
            if (etDesc_detail.toString().length() > WEIBOLENGTH) {//新浪微博只能发送300字
                etDesc_detail = etDesc_detail.substring(0, WEIBOLENGTH);
            }
            //如果微博为空 则自己创建一个微博
            String sinaWeiboDetail;
            // An empty caption is replaced by a fixed default text, so the status text sent is
            // never empty.
            if (StringUtil.isEmpty(etDesc_detail)) {
                sinaWeiboDetail = "分享全景";
            } else {
                sinaWeiboDetail = etDesc_detail;
            }
            LogUtil.i(TAG, "分享文本长度:" + sinaWeiboDetail.length());
            // The caption and the visibility flag both travel in the init request.
            initMap.put("status_text", sinaWeiboDetail);
            //设置
            initMap.put("status_visible", isPublicToSina ? "1" : "0");
            // Every parameter goes into the init URL's query string, encoded by Uri.Builder; the
            // order follows HashMap iteration.
            Uri.Builder builder = Uri.parse(SINA_UPLOAD_INIT_URL).buildUpon();
            Set<String> keys = initMap.keySet();
            for (String key : keys) {
                builder.appendQueryParameter(key, initMap.get(key));
            }
            String initUrl = builder.toString();
            // The token is masked as *** in logged URLs and responses.
            LogUtil.i(TAG, initUrl.replace(access_token, "***"));
            //文件初始化
            Request request = new Request.Builder().url(initUrl).build();
            // A blocking request on the task's thread; storing it in call lets onCancelled abort
            // it.
            OkHttpClient client = new OkHttpClient();
            call = client.newCall(request);
            Response initResponse = call.execute();
            LogUtil.i(TAG, initResponse.toString().replace(access_token, "***"));
            publishProgress(PROGRESS_STEP_4);
            int responseCode;
            // Any non-2xx status ends the attempt with 1.
            if (!initResponse.isSuccessful()) {
                //初始化失败
                LogUtil.e(TAG, "初始化失败,Result:\n" + initResponse.body().string());
                return 1;
            } else {
                //初始化成功
                String initResult = initResponse.body().string();
                LogUtil.i(TAG, "初始化成功,Result:\n" + initResult);
                // Only the top-level object is read: fileToken, length, urlTag and threads are
                // kept, and other keys, nested values included, are skipped. Missing keys leave
                // null or 0.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(initResult.getBytes());
                JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
                reader.beginObject();
                String fileToken = null;
                String urlTag = null;
                int threads = 0;
                int fileLengthPerThread = 0;
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if ("fileToken".equals(name)) {
                        fileToken = reader.nextString();
                    } else if ("length".equals(name)) {
                                /*每片大小  KB*/
                        fileLengthPerThread = reader.nextInt();
                    } else if ("urlTag".equals(name)) {
                        urlTag = reader.nextString();
                    } else if ("threads".equals(name)) {
                        threads = reader.nextInt();
                    } else {
                        reader.skipValue();
                    }
                }
                LogUtil.i(TAG, "新浪返回的每片lengthKB:" + fileLengthPerThread);
                // The server gives the chunk size in KB; for example 512 becomes 524288 bytes,
                // which also sizes the read buffer.
                fileLengthPerThread = fileLengthPerThread * 1024;//转化成B
                LogUtil.i(TAG, "新浪返回的每片lengthB:" + fileLengthPerThread);
                reader.close();
                LogUtil.i(TAG, "fileToken:" + fileToken);
                // Used only in the log lines that follow.
                double fileSizeKB = Math.ceil((float) file.length() * 1.0f / 1024);
                LogUtil.i(TAG, "文件B大小:" + file.length());
                LogUtil.i(TAG, "文件KB大小:" + fileSizeKB);
                publishProgress(PROGRESS_STEP_5);
                // A missing token or a non-positive chunk size ends the attempt with 1, the same
                // code as a failed init.
                if (!TextUtils.isEmpty(fileToken) && fileLengthPerThread > 0) {
                            /*2.分片*/
                    int thread = (int) Math.ceil((float) file.length() * 1.0f / fileLengthPerThread);
                    LogUtil.i(TAG, "切割片数:" + thread);
                    LogUtil.i(TAG, "每片大小:" + fileLengthPerThread);
                    LogUtil.i(TAG, "urlTag:" + urlTag);
                    LogUtil.i(TAG, "threads:" + threads);
                    // Read-only access to the cache file; each pass of the loop reads up to one
                    // chunk size, and the last chunk may be shorter.
                    RandomAccessFile raf = new RandomAccessFile(file, "r");
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    //将数据放入缓冲区
                    byte[] buf = new byte[fileLengthPerThread];
                    //每片数据大小,最后一片可能小于设定值
                    int size;
                    //获取每片的长度以及偏移量
                    long low = 0;
                    long high = 0;
                    // The loop stops when read returns -1, that is, once every byte of the file
                    // has been read.
                    for (int i = 0; (size = raf.read(buf)) != -1; i++) {
                        // A cancel from the dialog or back press stops before the next chunk.
                        if (isCancelled()) {
                            raf.close();
                            return CODE_UPLOAD_ERROR;
                        }
                        // After this line high is the end offset of this chunk, while low still
                        // holds its start.
                        high += size;//每片长度
                        // Places the file pointer at the first byte after this chunk, where the
                        // next read starts.
                        raf.seek(high);
                        //使用流存储
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byteArrayOutputStream.write(buf, 0, size);
                        byteArrayOutputStream.flush();
                                                /*计算md5*/
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // digest() resets the MessageDigest, so each sectioncheck covers only this
                        // chunk's bytes and not the file so far.
                        digest.update(byteArray);
                        byte[] result = digest.digest();
                        String sectionCheck = MD5Util.toHexString(result).toLowerCase();
                                                /*上传分片*/
                        RequestBody body = RequestBody.create(null, byteArray);
                        LogUtil.i(TAG, "第" + (i + 1) + "片大小:" + size);
                        Uri.Builder initBuilder = Uri.parse(SINA_UPLOAD_FILE_UPLOAD).buildUpon();
                        Map<String, String> sendPostMap = new HashMap<>();
                        sendPostMap.put("access_token", access_token);//需要的参数
                        sendPostMap.put("filetoken", fileToken);
                        LogUtil.i(TAG, "MD5 " + sectionCheck);
                        sendPostMap.put("sectioncheck", sectionCheck);
                        // startloc is the chunk's starting byte offset: 0 for the first chunk and
                        // 524288 for the second in the example above.
                        sendPostMap.put("startloc", low + "");
                        LogUtil.i(TAG, "第" + (i + 1) + "片偏移量:" + low);
                        sendPostMap.put("client", "android");
                        Set<String> sendPostMapKeys = sendPostMap.keySet();
                        for (String key : sendPostMapKeys) {
                            initBuilder.appendQueryParameter(key, sendPostMap.get(key));
                        }
                        String sendUrl = initBuilder.toString();

                        LogUtil.i(TAG, "文件上传地址" + sendUrl.replace(access_token, "***"));
                        Request sendRequest = new Request.Builder().url(sendUrl).post(body).build();
                        //设置30秒超时
                        OkHttpClient clientWithTimeOut = client.newBuilder()
                                .readTimeout(30, TimeUnit.SECONDS)
                                .writeTimeout(30, TimeUnit.SECONDS)
                                .build();
                        // The timed client comes from client.newBuilder(), so it shares the base
                        // client's settings; each chunk gets 30-second read and write timeouts.
                        call = clientWithTimeOut.newCall(sendRequest);
                        Response postResponse = call.execute();
                        if (!postResponse.isSuccessful()) {
                            LogUtil.e(TAG, "第" + (i + 1) + "段传输失败... ");
                            LogUtil.e(TAG, "Result:\n" + postResponse.body().string());
                            // A failed chunk returns its 1-based number, so a failure on the first
                            // chunk returns 1, the same value as an init failure.
                            responseCode = (i + 1);
                            return responseCode;
                        } else {
                            LogUtil.i(TAG, "第" + (i + 1) + "段传输完成... ");
                            LogUtil.i(TAG, "Result:\n" + postResponse.body().string());
                        }
                        //设置循环上一个值为当前值
                        low = high;
                        //显示进度
                        //计算进度:分片前的进度 + (100-分片前的进度)/总片数 * 当前完成的片数(i+1)
                        int progress = PROGRESS_STEP_5 + (100 - PROGRESS_STEP_5) / thread * (i + 1);
                        publishProgress(progress);

                        // Each chunk gets its own stream, closed here once the chunk has been
                        // sent.
                        byteArrayOutputStream.close();
                    }//for分片

                    raf.close();
                    LogUtil.i(TAG, "传输完成... ");
                    responseCode = CODE_FILE_UPLOAD_SUCCESS;//上传成功
                } else {
                    //... error
                    LogUtil.e(TAG, "新浪返回fileToken 为空, 或者文件分片大小为<=0 , 上传出错 !!!");
                    // The same code as a failed init, so onPostExecute retries it.
                    responseCode = 1;
                }//... fileToken判断
                // Reached after every chunk was sent (0) or after the token or chunk-size check
                // failed (1).
                return responseCode;
            }//... 初始化判断
        }

    }

    /**
     * 压缩图片到4k
     *
     * @param bitmap
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {

        // Each axis is scaled on its own to exactly 4096 by 2048, so the output is always 2:1; a
        // 3000 by 1500 input is scaled by about 1.365 on both axes, and a square input is
        // stretched horizontally.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scaleWidth = 4096f / (float) w;
        float scaleHeight = 2048f / (float) h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        Bitmap b = compressImage(resizedBitmap);
        return b;
    }

    /**
     * 压缩到10M;
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {

        // The first pass encodes at quality 100; only if that exceeds 10240 KB are lower qualities
        // tried, starting at 90 and dropping by 10 each pass.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 90;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The size is measured in whole KB, so the loop runs only while the encoding is larger
        // than 10240 KB.
        while (baos.toByteArray().length / 1024 > 10240) { // 循环判断如果压缩后图片是否大于10MB,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The JPEG bytes are decoded back into a Bitmap, so the caller gets pixels that have gone
        // through the lossy encode, not the bytes themselves.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    public Bitmap ratio(String imagePath) {
        // Decodes twice: first only the bounds to choose a sample size, then the pixels, so very
        // large files are not decoded at full size.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and drops alpha.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // With inJustDecodeBounds set, this decode returns no pixels and only fills outWidth and
        // outHeight.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int inSample = 1;

        // For a landscape image wider than 4096, 8000 wide gives 8000 / 4096 = 1 (no subsampling)
        // and 10000 gives 2. For a portrait image the height is divided by 2048 instead. Square
        // images keep 1.
        if (w > h && w > 4096f) {
            inSample = (int) (newOpts.outWidth / (4096f));
        } else if (w < h && h > 2048f) {
            inSample = (int) (newOpts.outHeight / (2048f));
        }
        newOpts.inSampleSize = inSample;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(imagePath, newOpts);
        // Whatever the sample size, scaleBitmap then resizes to exactly 4096 by 2048 and caps the
        // JPEG size.
        return scaleBitmap(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK launches its own authorization screen, and forwarding the result here lets it
        // finish and call back onComplete, onError or onCancel.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Cancelling triggers onCancelled, which aborts the running request, and the chunk loop's
        // isCancelled check stops before the next chunk.
        if (task != null) {
            task.cancel(true);
        }

        // Set before finishing so the caller receives RESULT_CANCELED whenever the user leaves
        // with back.
        setResult(RESULT_CANCELED);
        super.onBackPressed();

    }

}

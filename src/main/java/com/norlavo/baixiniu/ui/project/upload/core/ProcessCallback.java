package com.norlavo.baixiniu.ui.project.upload.core;

import java.io.IOException;

/**
 * 命令进度接口
 */
public interface ProcessCallback {
    //本地上传任务已经被删除了，所以最后我们取缓存中的进度来作为图片上传完成的状态，从而实现删除上传任务后可以取消进度尚未结束的上传状态
    void syncProgressFromCache();

    // 正常完成
    void onCompleted(RunnableUpload task, long sofar, long total) throws IOException;

    // 上传进度
    void onProgress(long total);

    // 上传出错
    void onError(Exception ex);

    // 上传重试
    void onRetry(Exception ex, long retrySofar);

    //上传是否需要重试
    boolean isRetry(Exception ex);
}

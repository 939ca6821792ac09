/*
 * Runs one OkHttpRequest through the shared OkHttpClient. The Call is created lazily on first use,
 * then sent synchronously, synchronously with a Callback, or asynchronously with results handed to
 * the delivery. Because the Call is cached, one RequestCall can be executed or enqueued only once,
 * since OkHttp rejects a second run of the same Call.
 */
package com.lanlevan.module.net.core.okhttp.request;

import com.lanlevan.module.net.core.okhttp.OkHttpUtils;
import com.lanlevan.module.net.core.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 一次请求的执行: 同步 execute, 异步 enqueue (结果回到主线程), 取消
 */
public class RequestCall {

    private final OkHttpRequest okHttpRequest;
    private Call call;

    public RequestCall(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    /**
     * 第一次调用时才生成 okhttp 的 Call, 之前对 getOkHttpRequest().getBuilder() 的修改都会生效
     */
    public synchronized Call getCall() {
        // Synchronized so concurrent callers share one Call; cancel also goes through here, so
        // cancelling before sending creates the Call and a later send fails as cancelled.
        if (call == null) {
            call = OkHttpUtils.getInstance().getOkHttpClient().newCall(okHttpRequest.generateRequest());
        }
        return call;
    }

    /**
     * 同步请求, 在当前线程执行
     */
    public Response execute() throws IOException {
        return getCall().execute();
    }

    /**
     * 同步请求, 结果在当前线程回调
     */
    public <T> void execute(Callback<T> callback) throws IOException {
        // Failures are thrown and never passed to onError; a parse error that is not an
        // IOException is wrapped in one.
        Response response = getCall().execute();
        T result;
        try {
            result = callback.parseNetworkResponse(response);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            // The response is closed before onResponse runs, so onResponse must not read the raw
            // body.
            response.close();
        }
        callback.onResponse(result, response);
    }

    /**
     * 异步请求, 结果在主线程回调
     */
    public <T> void enqueue(final Callback<T> callback) {
        getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    // OkHttp calls onResponse for every HTTP status, so parsing also sees 4xx and
                    // 5xx replies; parsing runs on OkHttp's worker thread, and only the result is
                    // posted to the delivery.
                    final T result = callback.parseNetworkResponse(response);
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, response);
                        }
                    });
                } catch (final Exception e) {
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        getCall().cancel();
    }
}

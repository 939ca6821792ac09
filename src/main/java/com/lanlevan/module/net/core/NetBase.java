/*
 * Static entry point that builds requests through a swappable RequestBuilderResolve, runs them
 * with shared callbacks and turns the replies into listener calls. The init methods install the
 * base parameters, the default path, the request resolver and the response parser. String tasks
 * hand over the raw body on any HTTP 2xx, while JSON tasks parse the body and let the parsed code
 * decide success. Transport and HTTP failures carry the localized network-error text, and each
 * listener callback runs onFinish before onSuccess or onFailure.
 */
package com.lanlevan.module.net.core;

import android.content.Context;

import com.lanlevan.module.net.core.okhttp.callback.Callback;
import com.lanlevan.module.net.core.okhttp.callback.StringCallback;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;
import com.lanlevan.module.net.util.LogUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Net请求基础封装类，实现请求
 */
public class NetBase {


    public static final String TAG = "NetBase";
    /**
     * Default resolver; initRequestBuilderResolve replaces it for all later requests.
     */
    private static RequestBuilderResolve requestBuilderResolve = new DefaultRequestBuilderResolve();

    /**
     * Shared client that downloadFile uses directly and getAsyncHttpClient exposes.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder().build();

    /**
     * These stay null until the init methods run. Without a builder, no shared params or headers
     * are sent; without a path, execute returns null; without a parser, parseResponse throws
     * NullPointerException.
     */
    private static BaseParamsBuilder baseParamsBuilder;
    private static PathInitialization defaultPathInitialization;
    private static ResponseParser responseParser;


    static void initBaseParamsBuilder(BaseParamsBuilder builder) {
        baseParamsBuilder = builder;
    }

    static void initRequestBuilderResolve(RequestBuilderResolve resolve) {
        requestBuilderResolve = resolve;
    }

    static void initPathInitialization(PathInitialization defaultPath) {
        defaultPathInitialization = defaultPath;
    }

    static void initResponseParser(ResponseParser parser) {
        responseParser = parser;
    }

    public static OkHttpClient getAsyncHttpClient() {
        return httpClient;
    }

    /**
     * 请求网络 GET请求
     *
     * @param netParam 请求参数
     * @param listener 结果回调
     */
    public static final RequestCall get(NetParam netParam, StringTaskListener listener) {
        // The listener is optional; with null the request still runs and its result is only
        // logged.
        return executeStringTask(Method.GET, netParam, listener);
    }

    /**
     * 请求网络 POST请求
     *
     * @param netParam 请求参数
     * @param listener 结果回调
     */
    public static final RequestCall post(NetParam netParam, StringTaskListener listener) {
        return executeStringTask(Method.POST, netParam, listener);
    }


    /**
     * 请求网络
     *
     * @param method   请求类型
     * @param netParam 请求参数
     * @param listener 结果回调
     */
    public static final RequestCall executeStringTask(Method method, NetParam netParam, StringTaskListener listener) {

        StringCallback stringCallback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e(TAG, "request:" + netParam.toString() + "\n response: onError()-->" + e.getMessage());
                if (listener != null) {
                    listener.onFinish();
                    // Transport errors use result code 0, and the original exception reaches only
                    // the log.
                    listener.onFailure(0, new Throwable(getNetWorkErrorStrResId()));
                }
            }

            @Override
            public void onResponse(String resultStr, Response response) {
                LogUtil.e(TAG, "request:\n" + netParam.toString()
                        + "\n response: onResponse()\n" + response.toString() + "\n" +
                        "result : \n" + resultStr);
                if (listener != null) {
                    listener.onFinish();
                    if (response.isSuccessful()) {
                        // Any 2xx status counts as success and hands over the raw body with code
                        // 1; other statuses fail with the HTTP code, e.g. 404.
                        listener.onSuccess(1, resultStr);
                    } else {
                        listener.onFailure(response.code(), new Throwable(getNetWorkErrorStrResId()));
                    }
                }
            }
        };
        // The call is built after the callback exists and is queued at once, so the returned call
        // is already running.
        RequestCall requestCall = requestBuilderResolve.buildRequest(method, netParam, baseParamsBuilder);
        request(true, requestCall, stringCallback);
        return requestCall;
    }


    /**
     * 请求网络
     *
     * @param method 请求类型
     * @param url    请求url
     * @param listener 结果回调
     */
    public static final RequestCall executeStringTask(Method method, String url, StringTaskListener listener) {

        // Same flow as the NetParam variant; with the default resolver, buildRequest(method, url)
        // adds no base parameters or headers.
        StringCallback stringCallback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e(TAG, "request:" + url + "\n Method:" + method+"\n\n response: onError()-->" + e.getMessage());
                if (listener != null) {
                    listener.onFinish();
                    listener.onFailure(0, new Throwable(getNetWorkErrorStrResId()));
                }
            }

            @Override
            public void onResponse(String resultStr, Response response) {
                LogUtil.e(TAG, "request:\n" + url + "\n Method:" + method+ "\n\n response: onResponse()\n" + response.toString() + "\n" +
                        "result : \n" + resultStr);
                if (listener != null) {
                    listener.onFinish();
                    if (response.isSuccessful()) {
                        listener.onSuccess(1, resultStr);
                    } else {
                        listener.onFailure(response.code(), new Throwable(getNetWorkErrorStrResId()));
                    }
                }
            }
        };
        RequestCall requestCall = requestBuilderResolve.buildRequest(method, url);
        request(true, requestCall, stringCallback);
        return requestCall;
    }

    /**
     * Runs on the calling thread and fills the result from the callback: a response of any status
     * stores its body as the single data element, while an error or a null URL leaves data unset.
     * The code stays 0 in every case, and an IOException from execute propagates to the caller.
     */
    public static final NetData<String> executeStringTaskSync(Method method, String url) throws IOException {
        final NetData<String> netData = new NetData<>();
        netData.setCode(0);
        if (url == null) {
            return netData;
        }
        StringCallback stringCallback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e(TAG, "request:" + url + "\n response: onError()-->" + e.getMessage());
            }

            @Override
            public void onResponse(String resultStr, Response response) {
                LogUtil.e(TAG, "request:\n" + url + "\n response: onResponse()\n" + response.toString() + "\n" +
                        "result : \n" + resultStr);
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(resultStr);
                netData.setData(arrayList);
            }
        };
        RequestCall requestCall = requestBuilderResolve.buildRequest(method, url);
        requestCall.execute(stringCallback);
        return netData;
    }


    /**
     * 请求网络
     *
     * @param netParam 请求参数
     * @param listener 结果回调
     */
    public static final <T> RequestCall get(NetParam netParam, JsonToDataListener<T> listener) {

        return execute(Method.GET, netParam, listener);
    }

    /**
     * 请求网络
     *
     * @param netParam 请求参数
     * @param listener 结果回调
     */
    public static final <T> RequestCall post(NetParam netParam, JsonToDataListener<T> listener) {

        return execute(Method.POST, netParam, listener);
    }

    /**
     * 请求网络
     *
     * @param netParam 请求参数
     * @param listener 结果回调
     */
    public static final <T> RequestCall head(NetParam netParam, JsonToDataListener<T> listener) {

        return execute(Method.HEAD, netParam, listener);
    }

    /**
     * 请求网络
     *
     * @param method   请求类型
     * @param netParam 请求参数
     * @param listener 结果回调
     */
    public static final <T> RequestCall execute(Method method, NetParam netParam,
                                                JsonToDataListener<T> listener) {
        // Uses the installed default path and base builder, both read at the time of the call.
        final boolean async = true;
        return execute(method, async, netParam, listener, defaultPathInitialization, baseParamsBuilder);
    }
    /**
     * 请求网络
     *
     * @param netParam 请求参数
     * @param listener 结果回调
     */
    public static final <T> RequestCall execute(Method method, boolean async, NetParam netParam,
                                                final JsonToDataListener<T> listener, PathInitialization pathInitialization,
                                                BaseParamsBuilder builder) {
        // Without a path, nothing is built or sent and the caller gets null.
        if (pathInitialization == null) {
            LogUtil.d(TAG, "PathInitialization  is null !!!");
            return null;
        }
        if (netParam == null) {
            return null;
        }

        StringCallback stringCallback = new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.e(TAG, "request:" + netParam.toString() + "\n response: onError()-->" + e.getMessage());
                if (listener != null) {
                    listener.onFinish();
                    listener.onFailure(0, new Throwable(getNetWorkErrorStrResId()));
                }
            }

            @Override
            public void onResponse(String resultStr, Response response) {
                notifyResponse(listener, netParam, resultStr, response);
            }
        };


        // 添加自定义的Url
        netParam.setPathInitialization(pathInitialization);

        RequestCall requestCall = requestBuilderResolve.buildRequest(method, netParam, builder);

        LogUtil.i(TAG, String.valueOf(builder));

        // With a null listener the request is only built and not sent; the caller must run the
        // returned RequestCall itself.
        if (listener != null) {
            request(async, requestCall, stringCallback);
        }

        return requestCall;
    }

    /**
     * 请求网络
     *
     * @param async         是否异步请求
     * @param requestCall   请求的封装类
     * @param stringCallback 接收结果的封装类
     */
    public static Call request(boolean async, RequestCall requestCall, Callback stringCallback) {
        // Async mode enqueues the call and returns immediately. Sync mode runs on this thread and
        // routes an IOException into onError, so both modes report transport errors through the
        // callback.
        if (async) {
            requestCall.enqueue(stringCallback);
        } else {
            try {
                requestCall.execute(stringCallback);
            } catch (IOException e) {
                LogUtil.e(TAG, e);
                stringCallback.onError(requestCall.getCall(), e);
            }
        }
        return requestCall.getCall();
    }


    /**
     * 下载文件
     *
     * @param url        url 下载路径
     * @param savePath   下载后文件的保存路径
     * @param onDownload 下载回调
     */
    public static Call downloadFile(String url, String savePath, OnDownloadListener onDownload) {

        // The download bypasses the resolver, so no base parameters, headers or path are applied
        // and the URL is used as given; an invalid URL throws here before anything is queued.
        final Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = httpClient.newCall(request);
        call.enqueue(new DownloadFileCallBack(url, savePath, onDownload));
        return call;
    }

    public static <T> NetDataBase<T> parseResponse(String msgBody, Class<T> clazz) {
        return responseParser.parseResponse(msgBody, clazz);
    }


    public static <T> void notifyResponse(JsonToDataListener<T> listener,
                                          NetParam netParam, String resultStr, Response response) {
        if (listener == null) {
            return;
        }
        listener.onFinish();
        // A null or non-2xx response fails with code 0, not with the HTTP status, unlike the
        // string tasks.
        if (response == null || !response.isSuccessful()) {
            LogUtil.e(TAG, "response.isSuccessful()  ==  false");
            listener.onFailure(0, new Throwable(getNetWorkErrorStrResId()));
            return;
        }
        LogUtil.e(TAG, "\n response: onResponse()\n" + response.toString());

        // Reads T from the listener's direct superclass, so the listener must directly extend
        // JsonToDataListener with a concrete class argument, e.g. new
        // JsonToDataListener<User>(){}. A type variable as the argument, or a deeper subclass that
        // has no type arguments, makes a cast throw ClassCastException.
        ParameterizedType parameterizedType = (ParameterizedType) listener.getClass().getGenericSuperclass();
        Class<T> actualTypeArguments = (Class<T>) parameterizedType.getActualTypeArguments()[0];

        NetDataBase<T> netDataBase = parseResponse(resultStr, actualTypeArguments);

        int resultCode = netDataBase.getCode();
        LogUtil.i(TAG, "服务端返回的resultCode :" + resultCode);
        // Success is decided by the parsed body through isSuccessCode, so an HTTP 200 can still
        // end in onFailure carrying the server's msg and the parsed code.
        if (netDataBase.isSuccessCode()) {
            LogUtil.i(TAG, "服务端返回的resultCode !=0 ,数据获取成功 !!! ");
            listener.onSuccess(resultCode, resultStr, netDataBase);
        } else {
            String msg = netDataBase.getMsg();
            LogUtil.i(TAG, "服务端返回的resultCode ==0 , 数据获取失败"
                    + "--> msg: " + msg);
            listener.onFailure(resultCode, new Throwable(msg));
        }
    }


    /**
     * Looks up the string resource public_error_network by name in the app package. Without a
     * context the message is empty; if the resource is missing, the id is 0 and getString throws
     * Resources.NotFoundException.
     */
    private static String getNetWorkErrorStrResId() {
        Context context = NetModule.context;
        if (context != null) {
            int stringId = getStringId(context, "public_error_network");
            return context.getString(stringId);
        }
        return "";
    }

    /**
     * Returns 0 when no string resource of that name exists.
     */
    public static int getStringId(Context context, String name) {
        return (context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

}

/*
 * Drives a networked camera with JSON commands sent over HTTP, mostly posted to
 * /osc/commands/execute: session start, update and close, image capture mode, taking a picture
 * with status polling, reading /osc/info, and live preview over either a raw socket or an
 * HttpURLConnection. Session id and timeout are stored through the inherited setSession and read
 * back with getSessionId. Capture and preview methods first call checkOpenOrUpdateSession, which
 * relies on openSession returning early when a session is stored. Results come back as return
 * values and through an optional, possibly null, OnRequestCallback. The socketLive field is opened
 * by getLivePreviewSocket and shut by openOrCloseLiveShow, which stopSession calls.
 */
package com.lanlevan.theta360.network.api;

import android.text.TextUtils;

import com.lanlevan.theta360.entity.DeviceInfo;
import com.lanlevan.theta360.entity.StorageInfo;
import com.lanlevan.theta360.lib.LogUtil;
import com.lanlevan.theta360.network.MJpegInputStream;
import com.lanlevan.theta360.network.OnRequestCallback;
import com.lanlevan.theta360.network.ThetaApi;
import com.lanlevan.theta360.network.ThetaSession;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network methods here block the calling thread on HTTP requests, socket reads and
 * Thread.sleep, and Android throws NetworkOnMainThreadException for network calls on the main
 * thread, so callers need a worker thread.
 */
public class ThetaAPiV1 extends ThetaApi {

    private static final String TAG="ThetaAPiV1";

    /**
     * Raw preview socket created by getLivePreviewSocket and also handed to its caller, so both
     * this class and the caller hold it. openOrCloseLiveShow(false) closes it and clears the
     * field. After a failed preview attempt the field still points at the closed socket.
     */
    private Socket socketLive;

    /**
     * Reports success without any network activity; sessions are opened by the methods that need
     * them.
     */
    @Override
    public boolean connect() {
        return true;
    }

    /**
     *
     * open new SESSION
     *
     * requestType: POST
     * URL: /osc/commands/execute
     *
     * {"name":"camera.startSession"}
     * @return Response format be return by OnRequestCallback.onRequestSuccess(String response)
     *
     * {
     *  "name"      : "camera.startSession",
     *  "state"     : "done",
     *  "results"   : {"sessionId":"SID_🔽","timeout":65535}
     * }
     */

    @Override
    public void openSession(OnRequestCallback requestCallback) {
        // With a session already stored, no request is sent: the callback gets an empty response
        // string and the stored id. checkOpenOrUpdateSession depends on this to send nothing when
        // it runs before each capture or preview.
        if (!sessionNull()) {
            if (null != requestCallback) {
                requestCallback.onRequestSuccess("", getSessionId());
            }
            return;
        }
        String url = "/osc/commands/execute";
        HttpURLConnection connection = createHttpConnection("POST", url);

        InputStream readIn = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "camera.startSession");

            // getOutputStream already opens the connection, so HttpURLConnection ignores the later
            // connect() call; the exchange completes when getInputStream reads the reply.
            // getBytes() encodes with the platform default charset.
            OutputStream ostream = connection.getOutputStream();
            ostream.write(jsonObject.toString().getBytes());

            connection.connect();

            ostream.flush();
            ostream.close();
            // HttpURLConnection throws IOException here for an error status of 400 or more, so
            // camera-side failures arrive in the IOException branch without their body being
            // parsed.
            readIn = connection.getInputStream();
            String response = InputStreamToString(readIn);
            LogUtil.i(TAG, "openSession-->" + response);
            JSONObject jsonObj = new JSONObject(response);
            // A reply such as {"results":{"sessionId":"SID_0001","timeout":180}} leads to
            // setSession("SID_0001", 180). A reply without results or sessionId throws
            // JSONException, so no session is stored and the callback gets onRequestError.
            JSONObject obj = jsonObj.getJSONObject("results");
            String sessionId = obj.getString("sessionId");
            setSession(sessionId, obj.getLong("timeout"));
            if (null != requestCallback) {
                requestCallback.onRequestSuccess(response, sessionId);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "openSession:error-->", e);
            if (null != requestCallback) {
                requestCallback.onRequestError(e.getMessage());
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "openSession:error-->", e);
            if (null != requestCallback) {
                requestCallback.onRequestError(e.getMessage());
            }
        } finally {
            if (null != readIn) {
                try {
                    readIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void openOrCloseLiveShow(boolean isOpen) {
        LogUtil.i(TAG,"openOrCloseLiveShow(isOpen)"+isOpen);
        // Only closing is handled here; isOpen true does nothing. socketLive is cleared only when
        // close succeeds.
        if (!isOpen) {
            if (null != socketLive && !socketLive.isClosed()) {
                try {
                    // A failure in shutdownInput or shutdownOutput is only printed. close() runs
                    // in its own try block, so it is still attempted.
                    socketLive.shutdownInput();
                    socketLive.shutdownOutput();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // If close() throws, the field keeps the socket, and a later call retries only
                    // while isClosed() reports false.
                    socketLive.close();
                    socketLive = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *
     * close SESSION
     *
     * requestType: POST
     * URL: /osc/commands/execute
     *
     * {
     *    "name":"camera.closeSession",
     *    "parameters":{"sessionId":"SessionID_1"}
     * }
     *
     * @return Response format be return by OnRequestCallback.onRequestSuccess(String response)
     *
     * {
     *  "name"      : "camera.closeSession",
     *  "state"     : "done",
     *  "results"   : {"sessionId":"SID_🔽","timeout":65535}
     * }
     */

    @Override
    public void stopSession(boolean needWaitPicFinished, OnRequestCallback requestCallback) {
        // Without a session, success is reported with an empty response and no request is sent;
        // the live socket is not touched on this path.
        if (sessionNull()) {
            if (null != requestCallback) {
                requestCallback.onRequestSuccess("", null);
            }
            LogUtil.i(TAG, "stopSession:sessionNull() Has Released !!!");
            return;
        }

        // The live preview socket is shut before closeSession is sent, whether or not that command
        // later succeeds.
        openOrCloseLiveShow(false);

        String url = "/osc/commands/execute";
        HttpURLConnection connection = createHttpConnection("POST", url);

        InputStream readIn = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "camera.closeSession");
            OutputStream ostream = connection.getOutputStream();
            JSONObject params = new JSONObject();
            params.put("sessionId", getSessionId());
            jsonObject.put("parameters", params);

            ostream.write(jsonObject.toString().getBytes());

            connection.connect();

            ostream.flush();
            ostream.close();
            readIn = connection.getInputStream();
            String responseMsg = InputStreamToString(readIn);
            LogUtil.i(TAG, "stopSession-->" + responseMsg);
            if (null != requestCallback) {
                // The reply's state field is not read, so any body read without an IOException
                // counts as success. The callback runs before ThetaSession release, so it can
                // still see the old session id. On any exception the stored session is kept.
                requestCallback.onRequestSuccess(responseMsg, null);
            }
            ThetaSession.getThetaSession().release();
        } catch (IOException e) {
            LogUtil.e(TAG, "stopSession:error-->", e);
            if (null != requestCallback) {
                requestCallback.onRequestError(e.getMessage());
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "stopSession:error-->", e);
            if (null != requestCallback) {
                requestCallback.onRequestError(e.getMessage());
            }
        } finally {
            if (null != readIn) {
                try {
                    readIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *
     * updateSession toextend session timeout
     *
     * requestType: POST
     * URL: /osc/commands/execute
     *
     * {
     *    "name":"camera.updateSession",
     *    "parameters":{"sessionId":"SessionID_1"}
     * }
     *
     * @return Response format be return by OnRequestCallback.onRequestSuccess(String response)
     *
     * {
     *  "name"      : "camera.updateSession",
     *  "state"     : "done",
     *  "results"   : {"sessionId":"SID_🔽","timeout":65535}
     * }
     */

    @Override
    public void updateSession(OnRequestCallback requestCallback) {
        // A missing or timed-out session is released and replaced by a fresh openSession(null). On
        // this path requestCallback is never called, for success or for failure.
        if (sessionNull() || sessionTimeOut()) {
            ThetaSession.getThetaSession().release();
            openSession(null);
        } else {
            String url = "/osc/commands/execute";
            HttpURLConnection connection = createHttpConnection("POST", url);

            InputStream readIn = null;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", "camera.updateSession");

                OutputStream ostream = connection.getOutputStream();
                JSONObject params = new JSONObject();
                if (!sessionNull()) {
                    params.put("sessionId", getSessionId());
                } else {
                    LogUtil.e(TAG,"updateSession--> sessionNull !!!");
                }
                jsonObject.put("parameters", params);

                ostream.write(jsonObject.toString().getBytes());

                connection.connect();

                ostream.flush();
                ostream.close();
                readIn = connection.getInputStream();
                String response = InputStreamToString(readIn);
                LogUtil.i(TAG, "updateSession-->" + response);
                JSONObject jsonObj = new JSONObject(response);
                JSONObject obj = jsonObj.getJSONObject("results");
                String sessionId = obj.getString("sessionId");
                // The id and timeout in the reply replace the stored ones. A reply without results
                // throws JSONException, which leaves the stored session as it was and reports
                // onRequestError.
                setSession(sessionId, obj.getLong("timeout"));
                if (null != requestCallback) {
                    requestCallback.onRequestSuccess(response, sessionId);
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "updateSession:error-->", e);
                if (null != requestCallback) {
                    requestCallback.onRequestError(e.getMessage());
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "updateSession:error-->", e);
                if (null != requestCallback) {
                    requestCallback.onRequestError(e.getMessage());
                }
            } finally {
                if (null != readIn) {
                    try {
                        readIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Not supported by this API version; always returns false.
     */
    @Override
    public boolean setClientVersion(int version) {
        LogUtil.i(TAG,"setClientVersion()");
        return false;
    }

    /**
     * open a session if none is open
     * @return always true
     */
    private boolean checkOpenOrUpdateSession(){
        // Despite the method's name, only openSession is called, never updateSession. A stored
        // session is reused even if it has timed out, and failures are swallowed because the
        // callback is null, so callers check sessionNull() or the id afterwards.
        openSession(null);
        LogUtil.i(TAG, "Session Id = "+getSessionId());
        return true;
    }

    @Override
    public boolean setImageCaptureMode(OnRequestCallback requestCallback) {
        LogUtil.e(TAG, "setImageCaptureMode()!!!");
        // The true return value is ignored; the sessionNull() check below decides whether to go
        // on.
        checkOpenOrUpdateSession();

        if(sessionNull()){
            LogUtil.e(TAG, "setImageCaptureMode():SessionId  is null !!!");
            if (null != requestCallback) {
                requestCallback.onRequestError("SessionId  is null !!!");
            }
            return false;
        }

        // Holds the latest error text for the log line at the end; each later failure source
        // overwrites it.
        String errorMessage = "";
        String url = "/osc/commands/execute";
        HttpURLConnection conn = createHttpConnection("POST", url);

        JSONObject jsonObject = new JSONObject();
        InputStream in = null;
        try {
            jsonObject.put("name", "camera.setOptions");
            JSONObject params = new JSONObject();
            JSONObject options = new JSONObject();
            // Body sent:
            // {"name":"camera.setOptions","parameters":{"options":{"captureMode":"image"},"sessionId":...}}.
            options.put("captureMode", "image");
            params.put("options", options);

            if (!sessionNull()) {
                params.put("sessionId", getSessionId());
            } else {
                LogUtil.e(TAG,"setImageCaptureMode--> sessionNull !!!");
            }
            jsonObject.put("parameters", params);

            OutputStream ostream = conn.getOutputStream();
            ostream.write(jsonObject.toString().getBytes());

            conn.connect();

            ostream.flush();
            ostream.close();

            in = conn.getInputStream();
            String string = InputStreamToString(in, false);
            LogUtil.i(TAG, "setImageCaptureMode():Success\n" + string);
            JSONObject jsonObj = new JSONObject(string);
            String state = jsonObj.getString("state");
            // Only the state "error" counts as failure; any other state, such as "done", returns
            // true.
            if (state.equals("error")) {
                JSONObject error = jsonObj.getJSONObject("error");
                errorMessage = error.getString("message");
                if (null != requestCallback) {
                    requestCallback.onRequestError(errorMessage);
                }
            } else {
                if (null != requestCallback) {
                    requestCallback.onRequestSuccess(string, null);
                }
                return true;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "setImageCaptureMode()", e);
            errorMessage = e.toString();
            if (null != requestCallback) {
                // The callback gets e.toString() before the error body is parsed. The camera's own
                // message from the error stream therefore reaches only errorMessage and the final
                // log, never the callback.
                requestCallback.onRequestError(e.toString());
            }
            InputStream erris = conn.getErrorStream();
            if (null != erris) {
                try {
                    String string = InputStreamToString(erris, false);
                    JSONObject jsonObj = new JSONObject(string);
                    JSONObject error = jsonObj.getJSONObject("error");
                    errorMessage = error.getString("message");
                } catch (IOException e1) {
                    LogUtil.e(TAG, "setImageCaptureMode()", e);
                } catch (JSONException e2) {
                    LogUtil.e(TAG, "setImageCaptureMode()", e);
                } finally {
                    if (null != erris) {
                        try {
                            erris.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "setImageCaptureMode()", e);
            errorMessage = e.toString();
            if (null != requestCallback) {
                requestCallback.onRequestError(errorMessage);
            }
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached by every failure path after the session check, including a reply with state
        // "error". Each of those paths has already called onRequestError when a callback is given.
        LogUtil.i(TAG, "setImageCaptureMode()--> errorMessage:\n" + errorMessage);
        return false;
    }

    /**
     *{
     *    "name":"camera.takePicture",
     *    "parameters":{
     *         "sessionId":"Session_Id_Returned"
     *    }
     *}
     *
     * @return fileURI like:
     *
     * http://192.168.43.138:80/files/100RICOH_THETAV/R0010083.JPG
     *
     */

    @Override
    public String takePhoto() {

        checkOpenOrUpdateSession();

        // Unlike getLivePreviewSocket, an empty id counts as missing here too, and null is
        // returned before any request.
        if(TextUtils.isEmpty(getSessionId())){
            LogUtil.e(TAG, "takePhoto():SessionId  is null !!!");
            return null;
        }

        String url = "/osc/commands/execute";
        // Failure is reported only by returning null; exceptions are logged and never rethrown.
        HttpURLConnection conn=createHttpConnection("POST",url);
        JSONObject jsonObject=new JSONObject();
        InputStream in=null;
        try {
            jsonObject.put("name", "camera.takePicture");
            JSONObject params = new JSONObject();
            params.put("sessionId", getSessionId());
            jsonObject.put("parameters", params);

            OutputStream ostream=conn.getOutputStream();
            ostream.write(jsonObject.toString().getBytes());

            conn.connect();

            ostream.flush();
            ostream.close();
            in = conn.getInputStream();
            //------------------------------SUCCESS--------------------------------------
            String string = InputStreamToString(in, false);
            LogUtil.i(TAG,"takePicture:success-->"+string);
            JSONObject jsonObj = new JSONObject(string);
            String state = jsonObj.getString("state");
            // "id" is read only for "inProgress". There a response without "id" throws
            // JSONException and yields null.
            String fileId=state.equals("inProgress")?jsonObj.getString("id"):null;

            // Polling trace: tryCount runs from 0 to 20. A null status with tryCount below 20 adds
            // one and sleeps 500 ms; at 20 the method gives up. That makes 21 status requests and
            // 20 sleeps, about 10 s of waiting plus request time, before null is returned.
            int maxCount = 20;
            int tryCount = 0;

            if (state.equals("inProgress")) {//inProgress
                while (true) {
                    // checkCaptureStatus returns null both while the capture is still running and
                    // on its own I/O or JSON errors, so a failing status request just counts as
                    // one more try.
                    String uri = checkCaptureStatus(fileId, null);
                    if (null != uri) {
                        return uri;
                    }
                    if (tryCount < maxCount) {
                        tryCount++;
                    } else {
                        // gave up polling the capture status
                        return null;
                    }

                    try {
                        // An interrupt restores the thread's interrupt flag and ends polling with
                        // null, so the caller can still see it.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
            } else if (state.equals("done")) {//done
                // The camera finished within the first request, so the fileUri is read directly
                // with no polling. Any other state, such as "error", falls through to the final
                // return null.
                JSONObject result = jsonObj.getJSONObject("results");
                String fileuri = result.getString("fileUri");
                return fileuri;
            }
            //---------------------------------------------------------------------------
        } catch (IOException e) {
            LogUtil.e(TAG,"takePicture:error-->",e);
        } catch (JSONException e) {
            LogUtil.e(TAG,"takePicture:error-->",e);
        } finally {
            if(null!=in){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     *{
     * 	"id":"0"
     *}
     *
     * {
     * 	"state":"done",
     * 	"results": {
     * 		"fileUri" : "http://192.168.1.1:80/files/Rico...G360/R0010031.JPG"
     *    }
     * }
     * @param requestCallback
     * @return fileUri
     */
    @Override
    public String checkCaptureStatus(String fileId, OnRequestCallback requestCallback) {

        // Posts {"id":fileId} to the status endpoint. org.json's put with a null value removes the
        // key, so a null fileId sends {}.
        String url="/osc/commands/status";
        HttpURLConnection conn=createHttpConnection("POST",url);

        String fileUri = null;
        InputStream in=null;

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id",fileId);

            OutputStream ostream=conn.getOutputStream();
            ostream.write(jsonObject.toString().getBytes());

            conn.connect();

            ostream.flush();
            ostream.close();
            in = conn.getInputStream();
            String string = InputStreamToString(in, false);
            LogUtil.i(TAG,"checkCaptureStatus:success-->"+string);

            JSONObject jsonObj = new JSONObject(string);
            String state = jsonObj.getString("state");
            // fileUri is set only for state "done"; any other state returns null. The callback
            // still gets the raw reply, with a null uri.
            if (state.equals("done")) {
                JSONObject result = jsonObj.getJSONObject("results");
                fileUri = result.getString("fileUri");
            }
            if (null != requestCallback) {
                requestCallback.onRequestSuccess(string, state.equals("done")?fileUri:null);
            }
        } catch (IOException e) {
            LogUtil.e(TAG,"checkCaptureStatus:error-->",e);
            if(null!=requestCallback){
                requestCallback.onRequestError(e.getMessage());
            }
        } catch (JSONException e) {
            LogUtil.e(TAG,"checkCaptureStatus:error-->",e);
            if(null!=requestCallback){
                requestCallback.onRequestError(e.getMessage());
            }
        }finally {
            if(null!=in){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileUri;
    }

    /**
     * open live 'input stream' from socket
     *@return socket
     */
    @Override
    public Socket getLivePreviewSocket() {

        URL url=null;
        try {
            // Ensures a session exists; the outcome is checked through getSessionId() just below.
            // Only null stops here, so an empty id still goes into the request.
            checkOpenOrUpdateSession();

            if (getSessionId() == null) {
                LogUtil.i(TAG,"getLivePreviewSocket:error-->sessionId is null ");
                return null;
            }
            // The URL is built only to extract the host and path. The socket always uses port 80,
            // so getHost() drops any port written in mIpAddress.
            String theta_host = "http://" + mIpAddress + "/osc/commands/execute";
            url = new URL(theta_host);
            socketLive = new Socket(InetAddress.getByName(url.getHost()), 80);

            socketLive.setKeepAlive(true);
            // Reads on this socket, both here and in the caller, throw SocketTimeoutException
            // after 10 s without data. In the loop below that is an IOException, which leaves the
            // loop for the outer catch and the close at the end.
            socketLive.setSoTimeout(10000);
            socketLive.setTcpNoDelay(true);


            JSONObject entity = new JSONObject();
            entity.put("name", "camera._getLivePreview");
            JSONObject params = new JSONObject();
            params.put("sessionId", getSessionId());
            entity.put("parameters", params);


            // The request is written by hand as HTTP/1.0. Content-Length counts characters of the
            // JSON, which matches the bytes from getBytes() only while the body is single-byte
            // text.
            StringBuffer sendBuffer = new StringBuffer();
            sendBuffer.append(entity.toString());
            StringBuffer httpPacket = new StringBuffer();
            httpPacket.append(
                    "POST " + url.getFile() + " HTTP/1.0").append("\r\n")
                    .append("Host: " + url.getHost()).append("\r\n")
                    .append("Content-Length: " + sendBuffer.length()).append("\r\n")
                    .append("Content-Type: application/json;charset=utf-8").append("\r\n")
                    .append("Accept: application/json").append("\r\n").append("\r\n").append(sendBuffer);

            OutputStream out = socketLive.getOutputStream();
            out.write(httpPacket.toString().getBytes());
            out.flush();
            if (socketLive.isConnected()) {
                LogUtil.i(TAG,"getLivePreviewSocket:isConnected(true)-->");
                int cnt=0;
                // Up to 21 attempts, each preceded by a 100 ms sleep. Each attempt opens a fresh
                // BufferedInputStream over the same socket stream. An interrupt during the sleep
                // ends the attempts; the socket is closed and null returned.
                while (cnt<=20){
                    LogUtil.i(TAG,"getLivePreviewSocket(while):tryCount:-->"+cnt);
                    try {
                        Thread.sleep(100);

                        InputStream in = socketLive.getInputStream();
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(in, 40100);
                        // streamResponseCode reads the status from the buffered stream, and only a
                        // 200 goes on to MJpegInputStream, whose headCodeSuccessful() decides
                        // whether the socket is handed out. Each retry wraps the same socket
                        // stream again and reads on from where the previous wrapper left it.
                        int headCode = streamResponseCode(bufferedInputStream);
                        LogUtil.e(TAG,"getLivePreviewSocket(while):headCode-->"+headCode);
                        if(headCode==200){
                            MJpegInputStream responseMJpg = new MJpegInputStream(bufferedInputStream);
                            if (responseMJpg.headCodeSuccessful()) {
                                LogUtil.i(TAG,"getLivePreviewSocket(while):headCodeSuccessful-->true");
                                // The socket itself is returned, not the buffered stream or the
                                // MJpegInputStream built over it.
                                return socketLive;
                            }
                        }else{
                            LogUtil.i(TAG,"getLivePreviewSocket(while):headCodeSuccessful-->false");
                        }

                    } catch (InterruptedException e) {
                        LogUtil.e(TAG,"getLivePreviewSocket(while):errorInfo:-->InterruptedException !!!");
                        Thread.currentThread().interrupt();
                        break;
                    }
                    cnt++;
                }

            } else {
                LogUtil.i(TAG,"getLivePreviewSocket:isConnected(false)-->");
            }

        } catch (MalformedURLException e) {
            LogUtil.e(TAG,"getLivePreviewSocket:error-->",e);
        } catch (UnknownHostException e) {
            LogUtil.e(TAG,"getLivePreviewSocket:error-->",e);
        } catch (JSONException e) {
            LogUtil.e(TAG,"getLivePreviewSocket:error-->",e);
        } catch (IOException e) {
            LogUtil.e(TAG,"getLivePreviewSocket:error-->",e);
        }
        // Failures after the socket is created, and an exhausted or interrupted retry loop, all
        // end here and close it. The field keeps referring to the closed socket, which
        // openOrCloseLiveShow then skips because isClosed() is true.
        if(socketLive!=null && !socketLive.isClosed()){
            try {
                socketLive.close();
            } catch (IOException e) {
                LogUtil.e(TAG,"getLivePreviewSocket:socketLive.close():error-->",e);
            }
        }
        return null;
    }


    /**
     * get live data input stream from thetaV1
     */
    @Override
    public InputStream getLivePreview() {
        // A session comes first. setImageCaptureMode(null) then switches the camera to image mode,
        // and its result is ignored. That call runs checkOpenOrUpdateSession again, which sends
        // nothing once a session is stored.
        checkOpenOrUpdateSession();
        InputStream responseMJpg = null;
        setImageCaptureMode(null);
        String theta_host = "/osc/commands/execute";
        HttpURLConnection connection = createHttpConnection("POST",theta_host);

        JSONObject entity = new JSONObject();
        try {
            entity.put("name", "camera._getLivePreview");
            JSONObject params = new JSONObject();
            params.put("sessionId", getSessionId());
            entity.put("parameters", params);

            OutputStream ostream = connection.getOutputStream();
            ostream.write(entity.toString().getBytes());

            connection.connect();

            ostream.flush();
            ostream.close();
            // On success the response stream is returned unread. The caller owns it and has to
            // close it, since nothing here does.
            responseMJpg = connection.getInputStream();
            LogUtil.e(TAG,"getLivePreview:success-->");
        } catch (IOException e) {
            LogUtil.e(TAG,"getLivePreview:error-->",e);
            e.printStackTrace();

            // The camera's error body is parsed only to log its message; the method returns null
            // on every failure.
            InputStream erris = connection.getErrorStream();
            if (null != erris) {
                try {
                    String string = InputStreamToString(erris);
                    JSONObject jsonObj = new JSONObject(string);
                    JSONObject error = jsonObj.getJSONObject("error");
                    String errorMessage = error.getString("message");
                    LogUtil.e(TAG, "getLivePreview:error-->", new Exception(errorMessage));
                } catch (IOException e1) {
                    LogUtil.e(TAG, "getLivePreview:error-->", e);
                } catch (JSONException e2) {
                    LogUtil.e(TAG, "getLivePreview:error-->", e);
                } finally {
                    if (null != erris) {
                        try {
                            erris.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

        } catch (JSONException e) {
            LogUtil.e(TAG,"getLivePreview:error-->",e);
        }
        return responseMJpg;
    }

    /**
     * get device info from THETA v1
     *
     * @param requestCallback
     *         requestCallback.onRequestSuccess(String response, T t) is a DeviceInfo
     */
    @Override
    public DeviceInfo getDeviceInfo(OnRequestCallback requestCallback) {
        LogUtil.i(TAG,"getDeviceInfo:start-->");
        // Plain GET with no body. The reply's keys are read from the top-level object, not from a
        // results wrapper as in the command replies.
        HttpURLConnection connection=createHttpConnection("GET", "/osc/info");
        InputStream inputStream=null;
        DeviceInfo deviceInfo = null;
        try {
            connection.connect();
            inputStream=connection.getInputStream();
            //------------------------------SUCCESS---------------------------------------
            String response=InputStreamToString(inputStream, false);
            // deviceInfo is created before the body is parsed. A JSON failure after this point
            // returns null.
            deviceInfo = new DeviceInfo();
            JSONObject object=new JSONObject(response);

            // Required keys are model, firmwareVersion, serialNumber, api and apiLevel. Any
            // missing one throws JSONException, so null is returned and onRequestError is called.
            // getString converts numbers, so "apiLevel":2 is stored as "2".
            deviceInfo.setModel(object.getString("model"));
            deviceInfo.setDeviceVersion(object.getString("firmwareVersion"));
            deviceInfo.setSerialNumber(object.getString("serialNumber"));
            // fails with JSONException when the "api" array is missing
            object.getJSONArray("api");
            deviceInfo.setApiLevel(object.getString("apiLevel"));
            LogUtil.i(TAG, "getDeviceInfo:success(): \n" + response);

            if (null != requestCallback) {
                requestCallback.onRequestSuccess(response, deviceInfo);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "getDeviceInfo:error(): -->", e);
            if(null!=requestCallback){
                requestCallback.onRequestError(e.getMessage());
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "getDeviceInfo:error(): -->", e);
            // Drops the partly filled DeviceInfo, so a parse failure returns null instead of an
            // object with only some fields set.
            deviceInfo = null;
            if(null!=requestCallback){
                requestCallback.onRequestError(e.getMessage());
            }
        }finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceInfo;
    }

    /**
     * Returns null without any request, and requestCallback is never invoked, so a caller that
     * waits for it gets neither success nor error.
     */
    @Override
    public StorageInfo getStorageInfo(OnRequestCallback requestCallback) {
        return null;
    }

}

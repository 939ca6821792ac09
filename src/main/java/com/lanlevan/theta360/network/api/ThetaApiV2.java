/*
 * Adapts the parent ThetaAPiV1 client to a camera that needs no session handling: openSession,
 * updateSession and stopSession report success at once without any network call, and
 * sessionTimeOut is fixed at false. Option changes are sent as camera.setOptions JSON bodies
 * POSTed to /osc/commands/execute through the inherited createHttpConnection. Live preview
 * bypasses HttpURLConnection and writes a raw HTTP/1.0 request on a socket, whose response head is
 * checked with MJpegInputStream before the socket is handed to the caller. takePhoto returns null
 * here.
 */
package com.lanlevan.theta360.network.api;

import com.lanlevan.theta360.lib.LogUtil;
import com.lanlevan.theta360.network.MJpegInputStream;
import com.lanlevan.theta360.network.OnRequestCallback;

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

public class ThetaApiV2 extends ThetaAPiV1{
    private static final String TAG = "ThetaApiV2";

    @Override
    public void openSession(OnRequestCallback onRequestCallback) {


        // Success is reported with both arguments null, so callers must not expect a response
        // body; a null callback makes the call a no-op.
        if(onRequestCallback != null ){

            onRequestCallback.onRequestSuccess(null,null);
        }
    }



    @Override
    public void updateSession(OnRequestCallback onRequestCallback) {


        if(onRequestCallback != null ){

            onRequestCallback.onRequestSuccess(null,null);
        }
    }

    @Override
    public void stopSession(boolean needToCheckTimeout,OnRequestCallback onRequestCallback) {

        if(onRequestCallback != null ){

            onRequestCallback.onRequestSuccess(null,null);
        }
    }

    @Override
    public boolean sessionTimeOut() {
        // With no session there is nothing to expire, so callers that test this never trigger a
        // session refresh.
        return false;
    }

    /**
     * Sends {"name":"camera.setOptions","parameters":{"options":{"clientVersion":"2"}}} for
     * version 2; the number travels as a JSON string because of the "" + concatenation.
     */
    @Override
    public boolean setClientVersion(int version) {

        LogUtil.i(TAG,"setClientVersion()");
        HttpURLConnection localhttpURLConnection = createHttpConnection("POST", "/osc/commands/execute");
        JSONObject localJSONObject1 = new JSONObject();

        InputStream localInputStream = null;

        OutputStream localOutputStream;
        try {

            localJSONObject1.put("name", "camera.setOptions");

            JSONObject localJSONObject2 = new JSONObject();
            JSONObject localJSONObject3 = new JSONObject();

            localJSONObject3.put("clientVersion", ""+version);
            localJSONObject2.put("options", localJSONObject3);
            localJSONObject1.put("parameters", localJSONObject2);

            // getOutputStream already opens the connection, so the later connect() has no further
            // effect; the body must be written before getInputStream is called.
            localOutputStream = localhttpURLConnection.getOutputStream();
            localOutputStream.write(localJSONObject1.toString().getBytes());
            localhttpURLConnection.connect();
            localOutputStream.flush();
            localOutputStream.close();

            // HttpURLConnection throws IOException here for an HTTP status of 400 or above, which
            // lands in the catch and yields false. A 200 reply returns true even if its body
            // reports an error state, since the body is only logged.
            localInputStream = localhttpURLConnection.getInputStream();
            LogUtil.i(TAG,"setClientVersion():success"+InputStreamToString(localInputStream));
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG,"setClientVersion()",e);
        } catch (JSONException e) {
            LogUtil.e(TAG,"setClientVersion()",e);
        } finally{
            // Only the input stream needs closing here; the output stream was closed inside the
            // try.
            if(localInputStream != null)
                try {
                    localInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return false;
        }

    @Override
    public boolean setImageCaptureMode(OnRequestCallback onRequestCallback) {

        HttpURLConnection localhttpURLConnection = createHttpConnection("POST", "/osc/commands/execute");
        JSONObject localJSONObject1 = new JSONObject();

        InputStream localInputStream = null;

        String errorMessage = null ;
        String inputString = "" ;
        OutputStream localOutputStream;
        try {

            localJSONObject1.put("name", "camera.setOptions");

            JSONObject localJSONObject2 = new JSONObject();
            JSONObject localJSONObject3 = new JSONObject();

            localJSONObject3.put("captureMode", "image");
            localJSONObject2.put("options", localJSONObject3);
            localJSONObject1.put("parameters", localJSONObject2);

            localOutputStream = localhttpURLConnection.getOutputStream();
            localOutputStream.write(localJSONObject1.toString().getBytes());
            localhttpURLConnection.connect();
            localOutputStream.flush();
            localOutputStream.close();


            localInputStream = localhttpURLConnection.getInputStream();

            inputString = InputStreamToString(localInputStream);

            JSONObject errObject = new JSONObject(inputString);

            // getString throws JSONException if the reply has no "state" key, which is routed to
            // the JSONException catch and reported with the exception text.
            if (errObject.getString("state").equals("error")) {
                errorMessage =  errObject.getJSONObject("error").getString("message");
                if(onRequestCallback != null ){
                    onRequestCallback.onRequestError(errorMessage);
                }
            } else {
                if(onRequestCallback != null){
                    onRequestCallback.onRequestSuccess(inputString,null);
                }
                return true;
            }
        } catch (IOException e) {
            LogUtil.e(TAG,"setImageCaptureMode()",e);
            // The callback receives the exception text before the error stream is read, so the
            // camera's own message parsed below only replaces errorMessage for the final log line.
            errorMessage = e.toString();
            if(onRequestCallback != null ){
                onRequestCallback.onRequestError(errorMessage);
            }
            // getErrorStream gives the body of an HTTP error reply, or null when the failure
            // happened before any reply.
            InputStream error = localhttpURLConnection.getErrorStream();
            if(error != null){
                try {
                    String errStr =InputStreamToString(error);
                    JSONObject errObject = new JSONObject(errStr);
                    errorMessage = errObject.getJSONObject("error").getString("message");
                } catch (IOException e1) {
                    LogUtil.e(TAG,"setImageCaptureMode()",e);
                }catch (JSONException e1){
                    LogUtil.e(TAG,"setImageCaptureMode()",e);
                }finally {
                if(error != null)
                    try {
                        error.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG,"setImageCaptureMode()",e);
            errorMessage = e.toString();
            if(onRequestCallback != null ){
                onRequestCallback.onRequestError(errorMessage);
            }
        }finally{
            if(localInputStream != null)
                try {
                    localInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // Reached on every failure path, logging whichever message was last assigned.
        LogUtil.i(TAG,"setImageCaptureMode()--> errorMessage:\n"+errorMessage);
        return false;
    }

    @Override
    public Socket getLivePreviewSocket() {

        // Declared outside the try so the IOException handler can close a socket that was opened
        // before the failure.
        Socket socket = null;

        try {
            URL url = new URL("http://" + mIpAddress + "/osc/commands/execute");

            // Only the host part of mIpAddress is used and the port is fixed at 80, so any port in
            // the address is dropped.
            socket = new Socket(InetAddress.getByName(url.getHost()), 80 );
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("name", "camera.getLivePreview");
            StringBuffer params = new StringBuffer();
            params.append(localJSONObject.toString());

            StringBuffer reqData = new StringBuffer();
            reqData.append("POST " + url.getFile()+" HTTP/1.0").append("\r\n");
            reqData.append("Host: " + url.getHost()).append("\r\n");
            // The length is the character count of the body, which equals its byte count only
            // because this JSON is ASCII: {"name":"camera.getLivePreview"} gives Content-Length:
            // 32.
            reqData.append("Content-Length: "+ params.length() ).append("\r\n");
            reqData.append("Content-Type: application/json;charset=utf-8").append("\r\n");
            reqData.append("Accept: application/json").append("\r\n");
            // The blank line ends the headers; the JSON body follows directly with no trailing
            // newline, so the server relies on Content-Length.
            reqData.append("\r\n");

            reqData.append(params);
            OutputStream localOutputStream = socket.getOutputStream();
            localOutputStream.write(reqData.toString().getBytes());
            localOutputStream.flush();

            LogUtil.i(TAG, "getLivePreviewSocket:success-->");


            MJpegInputStream mJpegInputStream = new MJpegInputStream(socket.getInputStream());

            // The wrapper is used only to check the response head and is not returned; the caller
            // gets the bare socket and reads the stream itself.
            if(mJpegInputStream.headCodeSuccessful()){
                LogUtil.i(TAG, "getLivePreviewSocket:headCodeSuccessful-->true");
                return socket;
            }else {
                // A rejected head closes the socket here, so callers receive either an accepted
                // open socket or null.
                socket.close();
                LogUtil.i(TAG, "getLivePreviewSocket:headCodeSuccessful-->false");
                return null;
            }
        } catch (MalformedURLException e) {
            LogUtil.e(TAG,"getLivePreviewSocket:error-->",e);
        } catch (UnknownHostException e) {
            LogUtil.e(TAG,"getLivePreviewSocket:error-->",e);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getLivePreviewSocket:error-->", e);
        } catch (IOException e) {
            LogUtil.e(TAG,"getLivePreviewSocket:error-->",e);
            // Only the IOException branch closes the socket; it is null when the socket
            // constructor itself failed.
            if(socket != null)
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
        }
        return null;
    }

    @Override
    public String takePhoto() {
        return null;
    }

}

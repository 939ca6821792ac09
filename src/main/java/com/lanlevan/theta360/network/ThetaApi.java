/*
 * Base class for a camera client over HTTP. Subclasses supply the connect, session, capture and
 * live preview commands. This class holds the host and port, builds URLs and connections, and
 * parses raw HTTP replies. Session state lives in the shared ThetaSession singleton, so every
 * instance sees the same session id and expiry. For live preview, parseHeader reads the status
 * line and headers from the subclass socket byte by byte, so the image data after them stays in
 * the stream for the caller.
 */
package com.lanlevan.theta360.network;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.theta360.entity.DeviceInfo;
import com.lanlevan.theta360.entity.StorageInfo;
import com.lanlevan.theta360.lib.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

/**
 * RICOH Theta API 库
 */
public abstract class ThetaApi {
	
	private final static String TAG = "ThetaApi";
	
	/**
	 * 相机地址（可带端口；App 启动时取设置项 setting_theta_address）
	 */
	public static String defaultIpAddress = "192.168.1.1";

	/**
	 * Each instance copies defaultIpAddress as it stands at construction; later changes to the
	 * static field do not reach existing objects.
	 */
	protected String mIpAddress = defaultIpAddress;
	protected int mPort = 80;
	
	/**
	 * 连接设备
	 */
	abstract public boolean connect();
		
	/**
	 * 设置客户端版本（命令）
	 */
	public abstract boolean setClientVersion(int version);
	
	/**
	 * 获取设备信息
	 */
	public abstract DeviceInfo getDeviceInfo(OnRequestCallback callback);
	
	/**
	 * 打开会话窗口
	 */
	public abstract void openSession(OnRequestCallback callback);
	
	/**
	 * 获取会话窗口ID
	 */
	public String getSessionId() {
		return ThetaSession.getThetaSession().getSessionId();
	}
	
	/**
	 * 存储会话窗口ID
	 */
	public void setSession(String sessionId, long timeOutInSec){
		ThetaSession.getThetaSession().setSession(sessionId, timeOutInSec);
	}

	/**
	 * 是否空会话
	 */
	public boolean sessionNull(){
		return ThetaSession.getThetaSession().sessionNull();
	}
	
	/**
	 * 会话是否过期
	 */
	public boolean sessionTimeOut(){
		return ThetaSession.getThetaSession().isTimeOut();
	}
	
	/**
	 * 延长会话时间
	 */
	public abstract void updateSession(OnRequestCallback callback);
	
	/**
	 * 关闭会话窗口
	 */
	public abstract void stopSession(boolean justStop, final OnRequestCallback callback);

	/**
	 * 设置成拍照（支持多种模式，用于单次）
	 */
	public abstract boolean setImageCaptureMode(OnRequestCallback callback);
	
	/**
	 * 获取存储信息
	 */
	public abstract StorageInfo getStorageInfo(OnRequestCallback callback);
	
	
	/**
	 * 拍照
	 */
	public abstract String takePhoto();
	
	/**
	 * 拍照状态（查询状态，有状态依赖）
	 */
	public abstract String checkCaptureStatus(final String startTimestamp, final OnRequestCallback callback);
	
	/**
	 * 打开或关闭实况功能
	 */
	public abstract void openOrCloseLiveShow(boolean open);
	
	/**
	 * 获取实况
	 */
	public abstract InputStream getLivePreview();
	
	/**
	 * 获取实况
	 */
	public abstract Socket getLivePreviewSocket();
	
	/**
	 * 提取流数据
	 */
	public InputStream getLivePreviewInputStream() {
		
		// Returns null when the subclass gives no socket or getting its input stream throws; the
		// exception is only logged.
		InputStream inputStream = null;
		
		Socket mSocket = getLivePreviewSocket();
		
		if (mSocket != null) {
			
			try {
				inputStream = mSocket.getInputStream();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		return inputStream;
	}
	
	/**
	 * 提取流数据
	 */
	public FileDescriptor getLivePreviewFileDescriptor(){
		
		// Returns null when no socket is available.
		Socket mSocket = getLivePreviewSocket();
		
		if(mSocket != null){
			
			ParcelFileDescriptor pfd = ParcelFileDescriptor.fromSocket(mSocket);
		
			return pfd.getFileDescriptor();
			
		 }else
			 return null;
	}
	
	/**
	 * 获取缩略图地址
	 */
	public String getThumbPath(String fileUrl) {
		return "http://" + mIpAddress + "/" + fileUrl + "?type=thumb";
	}
	
	/**
	 * 获取原文件地址（JPG或者MP4）
	 */
	public String getFilePath(String fileUrl) {
		return "http://" + mIpAddress + "/" + fileUrl;
	}
		
	/**
	 * 设置IP（默认为 defaultIpAddress）
	 */
	public void setIpAddress(String ipAddress) {
		mIpAddress = ipAddress;
	}
	
	/**
	 * 设置端口（默认80）
	 */
	public void setPort(int port) {
		mPort = port;
	}
	
	/**
	 * 创建接口命令（API）地址
	 * 
	 * @param path
	 */
	private String createUrl(String path) {
		// path is appended directly after the host, so it must begin with a slash. Any port has to
		// be part of mIpAddress, since mPort is not used here.
		return "http://" + mIpAddress + path;
	}
	
	/**
	 * 创建HTTP连接
	 * 
	 * @param requestWay
	 * @param path
	 */
	public HttpURLConnection createHttpConnection(String requestWay, String path) {
		
		// Returns null if the URL is malformed or opening the connection fails; both exceptions
		// are only logged.
		URL urlRequest = null;
		HttpURLConnection urlConnection = null;
		
		try {
			
			urlRequest = new URL(createUrl(path));
			
			urlConnection = (HttpURLConnection) urlRequest.openConnection();
			
			urlConnection.setRequestProperty("Content-Type",
					"application/json;charset=utf-8");
			
			urlConnection.setRequestProperty("Accept", "application/json");
			urlConnection.setDoInput(true);
			// Both connecting and each read give up after 5000 ms.
			urlConnection.setReadTimeout(5000);
			urlConnection.setConnectTimeout(5000);
			
			// Only POST sets a method and enables output; any other value leaves
			// HttpURLConnection's default GET.
			if (requestWay.equals("POST")) {
				
				urlConnection.setRequestMethod(requestWay);
				urlConnection.setDoOutput(true);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return urlConnection;
	}
	
	/**
	 * InputStream转String（按UTF-8）
	 * 
	 * @param stream
	 * @throws IOException
	 */
	public String InputStreamToString(InputStream stream) throws IOException {
		
		// The stream is read to its end and line breaks are dropped, so a multi-line body comes
		// back as one line. The reader is not closed, so the caller keeps ownership of the stream.
		BufferedReader br = new BufferedReader(
				new InputStreamReader(stream, "UTF-8"));

		StringBuilder responseStrBuilder = new StringBuilder();

		String inputStr;
		while ((inputStr = br.readLine()) != null)
			responseStrBuilder.append(inputStr);

		return responseStrBuilder.toString();
	}
	
	/**
	 * InputStream转String（按UTF-8）
	 * 
	 * @param stream
	 * @throws IOException
	 */
	public String InputStreamToString(InputStream stream, boolean autoClose) throws IOException {
		
		BufferedReader br = new BufferedReader(
				new InputStreamReader(stream, "UTF-8"));

		StringBuilder responseStrBuilder = new StringBuilder();

		String inputStr;
		while ((inputStr = br.readLine()) != null)
			responseStrBuilder.append(inputStr);

		// Closing the reader also closes the underlying stream.
		if(autoClose)
			br.close();
		
		return responseStrBuilder.toString();
	}
	
	/**
	 * 获取InputStream结果码
	 * 
	 * @param stream
	 * @throws IOException
	 */
	public int streamResponseCode(InputStream stream) throws IOException {
		// Consumes the status line and headers from the stream and leaves the body unread.
		return parseResponseCode(parseHeader(stream));
	}
	
	/**
	 * 读取响应消息头（Head）
	 * 
	 * @param stream
	 * @throws IOException
	 */
	public String parseHeader(InputStream stream) throws IOException {
		
		StringBuilder responseStrBuilder = new StringBuilder();

		String inputStr = "";
		
		// Each line is stored with CRLF appended. The empty line that ends the header is kept and
		// stops the loop, so no body byte is consumed; end of stream also stops it.
		while ((inputStr = readHeaderLine(stream)) != null) {
			responseStrBuilder.append(inputStr).append("\r\n");
			
			if (TextUtils.isEmpty(inputStr))
				break;
		}
		
		LogUtil.i(TAG, "getLivePreviewSocket:parseHeader:-->\n" + responseStrBuilder.toString());

		return responseStrBuilder.toString();
	}
	
	/**
	 * 逐字节读取一行（不预读后续数据）
	 */
	private static String readHeaderLine(InputStream stream) throws IOException {
		// Reading byte by byte keeps any buffer from taking body bytes past the header.
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = stream.read()) != -1 && b != '\n')
			line.write(b);
		// Returns null only at end of stream with nothing read; a last line without a newline is
		// still returned.
		if (b == -1 && line.size() == 0)
			return null;
		String s = line.toString("UTF-8");
		// Example: the bytes HTTP/1.1 200 OK followed by CRLF give "HTTP/1.1 200 OK". A lone LF
		// gives an empty string, which ends the header.
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}
	
	/**
	 * 提取响应代码
	 * 
	 * @param reuslt
	 */
	public int parseResponseCode(String reuslt) {
		
		// Stays 404 when the text is empty, has no CRLF, or the second word of the first line
		// fails StringUtil.isInteger. Example: "HTTP/1.1 200 OK\r\n" splits into HTTP/1.1, 200 and
		// OK, and returns 200.
		int responseCode = HttpURLConnection.HTTP_NOT_FOUND;

		if (!TextUtils.isEmpty(reuslt) && reuslt.contains("\r\n")) {

			String firstLine = reuslt.split("\r\n")[0];

			if (firstLine.contains(" ")) {
				
				String[] firstLineArry = firstLine.split(" ");
				
				if (firstLineArry.length >= 2) {
					
					String codeStr = firstLineArry[1].trim();

					if (StringUtil.isInteger(codeStr))
						responseCode = Integer.parseInt(codeStr);
				}
			}
		}

		return responseCode;
	}
	
	/**
	 * 保存位图到文件
	 * 
	 * @param bitmap
	 */
	public String saveBitmapToFile(Bitmap bitmap, String filePath) {

		// Any existing file is deleted first and the JPEG is written at quality 100. Returns the
		// absolute path, or an empty string if any exception occurs.
		try {

			File file = new File(filePath);

			if (file.exists())
				file.delete();

			FileOutputStream out = new FileOutputStream(file);

			try {
				// 若要压缩文件大小。参数quality可设为50（值范围：0~100）
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				out.flush();
			} finally {
				out.close();
			}

			return file.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
}

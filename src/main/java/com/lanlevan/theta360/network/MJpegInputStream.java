/*
 * Reads a live MJPEG stream, wrapping it in a buffered stream so mark and reset can be used.
 * headCodeSuccessful peeks at the start of the stream without consuming it. readMJpegFrame can
 * then be called repeatedly: each call skips to the next JPEG start marker, collects bytes through
 * the end marker and decodes them into a Bitmap.
 */
package com.lanlevan.theta360.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 实况流（multipart MJPEG）读取：每一帧为 0xFFD8 开始、0xFFD9 结束的 JPEG 数据
 */
public class MJpegInputStream extends DataInputStream {

	private static final int HEADER_MAX_LENGTH = 1024;
	private static final int FRAME_MAX_LENGTH = 4 * 1024 * 1024;

	public MJpegInputStream(InputStream in) {
		// mark and reset in headCodeSuccessful need a stream that supports them, which
		// BufferedInputStream does.
		super(in instanceof BufferedInputStream ? in : new BufferedInputStream(in, 40100));
	}

	/**
	 * 流是否以成功的实况应答开始：以 HTTP 状态行开头时状态码须为 200（头部已被读走时直接看是否有 JPEG 帧）。
	 * 不消耗数据。
	 */
	public boolean headCodeSuccessful() throws IOException {
		mark(HEADER_MAX_LENGTH);
		try {
			byte[] head = new byte[HEADER_MAX_LENGTH];
			int length = 0;
			int read;
			// Reads in chunks until 1024 bytes or end of stream. For example, "HTTP/1.1 200
			// OK\r\n" splits so that parts[1] is "200" and the method returns true, while a status
			// line not yet ended by CRLF keeps the loop reading.
			while (length < head.length && (read = read(head, length, head.length - length)) > 0) {
				length += read;
				String text = new String(head, 0, length, "ISO-8859-1");
				if (text.startsWith("HTTP/")) {
					int lineEnd = text.indexOf("\r\n");
					if (lineEnd < 0) {
						continue;
					}
					String[] parts = text.substring(0, lineEnd).split(" ");
					return parts.length >= 2 && "200".equals(parts[1].trim());
				}
				if (indexOfSoi(head, length) >= 0 || text.contains("Content-Type")) {
					return true;
				}
			}
			return false;
		} finally {
			reset();
		}
	}

	/**
	 * 读取下一帧，流结束时抛出 IOException
	 */
	public Bitmap readMJpegFrame() throws IOException {
		// 跳到帧开始标记 0xFFD8
		int previous = -1;
		int current;
		while (true) {
			// Bytes before the start marker, such as multipart boundaries and part headers, are
			// thrown away here.
			current = read();
			if (current < 0) {
				throw new IOException("end of live stream");
			}
			if (previous == 0xFF && current == 0xD8) {
				break;
			}
			previous = current;
		}
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0xFF);
		frame.write(0xD8);
		previous = -1;
		while (true) {
			current = read();
			if (current < 0) {
				throw new IOException("end of live stream");
			}
			frame.write(current);
			if (previous == 0xFF && current == 0xD9) {
				break;
			}
			// Caps a frame at 4 MiB (4,194,304 bytes), so a stream without an end marker stops
			// with an exception instead of growing the buffer further.
			if (frame.size() > FRAME_MAX_LENGTH) {
				throw new IOException("live frame too large");
			}
			previous = current;
		}
		byte[] data = frame.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static int indexOfSoi(byte[] data, int length) {
		for (int i = 0; i + 1 < length; i++) {
			if ((data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xFF) == 0xD8) {
				return i;
			}
		}
		return -1;
	}
}

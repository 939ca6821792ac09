package com.lanlevan.spatialmedia;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * MP4 spatial media metadata: startConvert copies a video and adds the spherical video (V1) uuid
 * box to its video track, so players show it as an equirectangular 360° video; getFmtAndInf reads
 * the camera's calibration texts ("fmt " and "inf " boxes under moov/udta).
 */
public class ConvertMedia {
	private static final String TAG = "ConvertMedia";
	private static final Charset ASCII = Charset.forName("US-ASCII");

	private static final byte[] SPHERICAL_UUID = {
			(byte) 0xff, (byte) 0xcc, (byte) 0x82, (byte) 0x63, (byte) 0xf8, (byte) 0x55, (byte) 0x4a, (byte) 0x93,
			(byte) 0x88, (byte) 0x14, (byte) 0x58, (byte) 0x7a, (byte) 0x02, (byte) 0x52, (byte) 0x1f, (byte) 0xdd};

	private static final String SPHERICAL_XML = "<?xml version=\"1.0\"?>"
			+ "<rdf:SphericalVideo xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
			+ " xmlns:GSpherical=\"http://ns.google.com/videos/1.0/spherical/\">"
			+ "<GSpherical:Spherical>true</GSpherical:Spherical>"
			+ "<GSpherical:Stitched>true</GSpherical:Stitched>"
			+ "<GSpherical:StitchingSoftware>Spherical Metadata Tool</GSpherical:StitchingSoftware>"
			+ "<GSpherical:ProjectionType>equirectangular</GSpherical:ProjectionType>"
			+ "</rdf:SphericalVideo>";

	/**
	 * @return false when the source is not an MP4 with a video track or the copy fails
	 */
	public static boolean startConvert(String srcPath, String dstPath) {
		RandomAccessFile in = null;
		OutputStream out = null;
		try {
			in = new RandomAccessFile(srcPath, "r");
			long[] moov = findBox(in, 0, in.length(), "moov");
			if (moov == null) {
				Log.e(TAG, "no moov: " + srcPath);
				return false;
			}
			byte[] moovData = new byte[(int) moov[1]];
			in.seek(moov[0]);
			in.readFully(moovData);
			ByteBuffer box = ByteBuffer.wrap(moovData);
			int trak = findVideoTrak(box);
			if (trak < 0) {
				Log.e(TAG, "no video track: " + srcPath);
				return false;
			}
			byte[] xml = SPHERICAL_XML.getBytes("UTF-8");
			int added = 8 + SPHERICAL_UUID.length + xml.length;
			int trakSize = box.getInt(trak);
			ByteBuffer newMoov = ByteBuffer.allocate(moovData.length + added);
			newMoov.put(moovData, 0, trak + trakSize);
			newMoov.putInt(added).put("uuid".getBytes(ASCII)).put(SPHERICAL_UUID).put(xml);
			newMoov.put(moovData, trak + trakSize, moovData.length - trak - trakSize);
			newMoov.putInt(0, moovData.length + added);
			newMoov.putInt(trak, trakSize + added);
			// media data after moov moves by the added bytes
			long[] mdat = findBox(in, 0, in.length(), "mdat");
			if (mdat != null && mdat[0] > moov[0]) {
				shiftChunkOffsets(newMoov, 8, newMoov.capacity(), added);
			}
			out = new FileOutputStream(dstPath, false);
			copy(in, 0, moov[0], out);
			out.write(newMoov.array());
			copy(in, moov[0] + moov[1], in.length() - moov[0] - moov[1], out);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "startConvert failed: " + e);
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the camera's calibration texts into fmt and inf (left as they are when missing).
	 */
	public static void getFmtAndInf(String path, byte[] fmt, byte[] inf) {
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(path, "r");
			long[] moov = findBox(in, 0, in.length(), "moov");
			if (moov == null) return;
			long[] udta = findBox(in, moov[0] + 8, moov[0] + moov[1], "udta");
			if (udta == null) return;
			readPayload(in, findBox(in, udta[0] + 8, udta[0] + udta[1], "fmt "), fmt);
			readPayload(in, findBox(in, udta[0] + 8, udta[0] + udta[1], "inf "), inf);
		} catch (IOException e) {
			Log.e(TAG, "getFmtAndInf failed: " + e);
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void readPayload(RandomAccessFile in, long[] box, byte[] target) throws IOException {
		if (box == null) return;
		in.seek(box[0] + 8);
		in.readFully(target, 0, (int) Math.min(target.length, box[1] - 8));
	}

	/**
	 * @return {offset, size} of the first box of that type between start and end
	 */
	private static long[] findBox(RandomAccessFile in, long start, long end, String type) throws IOException {
		long pos = start;
		byte[] name = new byte[4];
		while (pos + 8 <= end) {
			in.seek(pos);
			long size = in.readInt() & 0xFFFFFFFFL;
			in.readFully(name);
			if (size == 1) {
				size = in.readLong();
			} else if (size == 0) {
				size = end - pos;
			}
			if (size < 8) return null;
			if (type.equals(new String(name, ASCII))) {
				return new long[]{pos, size};
			}
			pos += size;
		}
		return null;
	}

	/**
	 * Offset of the trak in moov whose handler is "vide", -1 when there is none.
	 */
	private static int findVideoTrak(ByteBuffer moov) {
		for (int pos = 8; pos + 8 <= moov.capacity(); pos += moov.getInt(pos)) {
			int size = moov.getInt(pos);
			if (size < 8) return -1;
			if ("trak".equals(type(moov, pos))) {
				int mdia = child(moov, pos + 8, pos + size, "mdia");
				int hdlr = mdia < 0 ? -1 : child(moov, mdia + 8, mdia + moov.getInt(mdia), "hdlr");
				// hdlr: size, type, version/flags, pre_defined, handler_type
				if (hdlr >= 0 && "vide".equals(type(moov, hdlr + 12))) {
					return pos;
				}
			}
		}
		return -1;
	}

	private static int child(ByteBuffer b, int start, int end, String type) {
		for (int pos = start; pos + 8 <= end; pos += b.getInt(pos)) {
			if (b.getInt(pos) < 8) return -1;
			if (type.equals(type(b, pos))) return pos;
		}
		return -1;
	}

	private static String type(ByteBuffer b, int pos) {
		byte[] name = new byte[4];
		for (int i = 0; i < 4; i++) name[i] = b.get(pos + 4 + i);
		return new String(name, ASCII);
	}

	/**
	 * Adds delta to every chunk offset (stco, co64) in the boxes between start and end.
	 */
	private static void shiftChunkOffsets(ByteBuffer b, int start, int end, int delta) {
		for (int pos = start; pos + 8 <= end; ) {
			int size = b.getInt(pos);
			if (size < 8) return;
			String type = type(b, pos);
			if ("trak".equals(type) || "mdia".equals(type) || "minf".equals(type) || "stbl".equals(type)) {
				shiftChunkOffsets(b, pos + 8, pos + size, delta);
			} else if ("stco".equals(type)) {
				int count = b.getInt(pos + 12);
				for (int i = 0; i < count; i++) {
					int at = pos + 16 + i * 4;
					b.putInt(at, b.getInt(at) + delta);
				}
			} else if ("co64".equals(type)) {
				int count = b.getInt(pos + 12);
				for (int i = 0; i < count; i++) {
					int at = pos + 16 + i * 8;
					b.putLong(at, b.getLong(at) + delta);
				}
			}
			pos += size;
		}
	}

	private static void copy(RandomAccessFile in, long from, long length, OutputStream out) throws IOException {
		byte[] buffer = new byte[64 * 1024];
		in.seek(from);
		while (length > 0) {
			int read = in.read(buffer, 0, (int) Math.min(buffer.length, length));
			if (read < 0) break;
			out.write(buffer, 0, read);
			length -= read;
		}
	}
}

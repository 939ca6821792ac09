/*
 * Rewrites a JPEG file in place so that it carries a GPano XMP packet sized to the image. The
 * whole file is read into memory and the SOI marker is checked. The width and height come from the
 * first frame header. The output is then rebuilt as SOI, the leading APP0/APP1 segments minus any
 * existing XMP one, a new APP1 XMP segment, and the rest of the file unchanged. Any IOException, a
 * missing SOI or a missing frame header returns false.
 */
package com.lanlevan.xmp;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Writes the panorama (GPano) XMP packet into a JPEG, so viewers show it as an equirectangular
 * 360° photo. An XMP segment already in the file is replaced.
 */
public class XmpUtil {
    private static final String TAG = "XmpUtil";
    private static final String XMP_HEADER = "http://ns.adobe.com/xap/1.0/\0";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String XMP_TEMPLATE = "<?xpacket begin=\"\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>"
            + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
            + "<rdf:Description rdf:about=\"\" xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\""
            + " GPano:UsePanoramaViewer=\"True\" GPano:ProjectionType=\"equirectangular\""
            + " GPano:CroppedAreaImageWidthPixels=\"%1$d\" GPano:CroppedAreaImageHeightPixels=\"%2$d\""
            + " GPano:FullPanoWidthPixels=\"%1$d\" GPano:FullPanoHeightPixels=\"%2$d\""
            + " GPano:CroppedAreaLeftPixels=\"0\" GPano:CroppedAreaTopPixels=\"0\"/>"
            + "</rdf:RDF></x:xmpmeta><?xpacket end=\"w\"?>";

    /**
     * @return false when the file is not a JPEG or cannot be rewritten
     */
    public static boolean addXmpToJPEG(String path) {
        try {
            byte[] data = readAll(new File(path));
            // Requires the SOI marker FF D8 at offset 0. A file shorter than 4 bytes is rejected
            // before any segment is read.
            if (data.length < 4 || (data[0] & 0xFF) != 0xFF || (data[1] & 0xFF) != 0xD8) {
                Log.e(TAG, "not a jpeg: " + path);
                return false;
            }
            int[] size = findSize(data);
            if (size == null) {
                Log.e(TAG, "no frame header: " + path);
                return false;
            }
            // Locale.US keeps the numbers as ASCII digits whatever the device locale is. The size
            // fills both the cropped and the full panorama fields: a 4000 x 2000 image gives width
            // 4000 and height 2000 for both, with zero offsets.
            byte[] xmp = (XMP_HEADER + String.format(Locale.US, XMP_TEMPLATE, size[0], size[1])).getBytes(UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + xmp.length + 4);
            out.write(data, 0, 2);
            // the XMP segment goes after APP0/APP1 (JFIF/Exif) so those stay first
            int pos = 2;
            // Each segment is FF, a marker byte, then a big-endian length that counts itself but
            // not the two marker bytes, so the segment spans length + 2 bytes. For example, an
            // APP0 with length 16 moves pos from 2 to 20.
            while (pos + 4 <= data.length && (data[pos] & 0xFF) == 0xFF) {
                int marker = data[pos + 1] & 0xFF;
                int length = ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
                // The first segment that is neither APP0 nor APP1 ends the scan, so the new XMP
                // segment lands before the quantization tables and image data.
                if (marker != 0xE0 && marker != 0xE1) {
                    break;
                }
                // An existing XMP APP1 is skipped rather than copied, which is how the old packet
                // gets replaced.
                if (!isXmp(data, pos)) {
                    out.write(data, pos, length + 2);
                }
                pos += length + 2;
            }
            out.write(0xFF);
            out.write(0xE1);
            // The length field is the payload plus its own 2 bytes, high byte first. A 900-byte
            // payload writes 0x03 0x86 (902).
            out.write(((xmp.length + 2) >> 8) & 0xFF);
            out.write((xmp.length + 2) & 0xFF);
            out.write(xmp);
            out.write(data, pos, data.length - pos);
            // Opened without append, so the file is truncated and fully rewritten from the
            // in-memory copy.
            FileOutputStream fos = new FileOutputStream(path, false);
            try {
                fos.write(out.toByteArray());
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "addXmpToJPEG failed: " + e);
            return false;
        }
    }

    private static boolean isXmp(byte[] data, int pos) {
        // The header ends in a NUL byte, so a match requires the whole namespace string plus that
        // terminator right after the length field.
        byte[] header = XMP_HEADER.getBytes(UTF_8);
        if ((data[pos + 1] & 0xFF) != 0xE1 || pos + 4 + header.length > data.length) {
            return false;
        }
        for (int i = 0; i < header.length; i++) {
            if (data[pos + 4 + i] != header[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Width and height from the first SOFn segment.
     */
    private static int[] findSize(byte[] data) {
        int pos = 2;
        // The check pos + 9 < data.length keeps every byte read below, up to pos + 8, inside the
        // array.
        while (pos + 9 < data.length && (data[pos] & 0xFF) == 0xFF) {
            int marker = data[pos + 1] & 0xFF;
            int length = ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
            // C0 to CF are frame headers except C4 (Huffman tables), C8 and CC. After the length
            // comes one precision byte, then the height, then the width, each big-endian.
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                int height = ((data[pos + 5] & 0xFF) << 8) | (data[pos + 6] & 0xFF);
                int width = ((data[pos + 7] & 0xFF) << 8) | (data[pos + 8] & 0xFF);
                return new int[]{width, height};
            }
            pos += length + 2;
        }
        return null;
    }

    /**
     * Reads the whole file into one array sized from the file's length.
     */
    private static byte[] readAll(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] data = new byte[(int) raf.length()];
            raf.readFully(data);
            return data;
        } finally {
            raf.close();
        }
    }
}

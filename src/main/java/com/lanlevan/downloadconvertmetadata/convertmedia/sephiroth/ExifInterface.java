package com.lanlevan.downloadconvertmetadata.convertmedia.sephiroth;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the text tags of a JPEG's EXIF (APP1) segment: IFD0 and the Exif IFD it points to. Tags are
 * ints made of the IFD and the tag number. The lens tags are read here because neither Android's
 * nor the support library's ExifInterface knows them.
 */
public class ExifInterface {
    private static final int IFD_TYPE_0 = 0;
    private static final int IFD_TYPE_EXIF = 2;
    private static final short TAG_EXIF_IFD = (short) 0x8769;
    private static final short TYPE_ASCII = 2;

    public static final int TAG_LENS_SPECS = defineTag(IFD_TYPE_EXIF, (short) 0xA432);
    public static final int TAG_LENS_MODEL = defineTag(IFD_TYPE_EXIF, (short) 0xA434);

    private final Map<Integer, String> values = new HashMap<>();

    private static int defineTag(int ifdId, short tagId) {
        return (tagId & 0x0000ffff) | (ifdId << 16);
    }

    /**
     * @param options which sections to read; every section is read
     */
    public void readExif(String inFileName, int options) throws IOException {
        values.clear();
        ByteBuffer jpeg = ByteBuffer.wrap(Files.readAllBytes(Paths.get(inFileName)));
        if (jpeg.remaining() < 4 || jpeg.getShort() != (short) 0xFFD8) {
            throw new IOException("not a JPEG: " + inFileName);
        }
        // markers up to the start of scan; the EXIF segment is the APP1 that starts "Exif\0\0"
        while (jpeg.remaining() >= 4 && (jpeg.get(jpeg.position()) & 0xFF) == 0xFF) {
            int marker = jpeg.getShort() & 0xFFFF;
            int length = jpeg.getShort() & 0xFFFF;
            if (marker == 0xFFDA || length < 2 || length - 2 > jpeg.remaining()) {
                break;
            }
            ByteBuffer segment = (ByteBuffer) jpeg.slice().limit(length - 2);
            jpeg.position(jpeg.position() + length - 2);
            byte[] head = new byte[6];
            if (marker == 0xFFE1 && segment.remaining() > 14) {
                segment.get(head);
                if (new String(head, StandardCharsets.US_ASCII).equals("Exif\0\0")) {
                    try {
                        readTiff(segment.slice());
                    } catch (ExifInvalidFormatException | RuntimeException e) {
                        throw new IOException(e.getMessage(), e);
                    }
                    return;
                }
            }
        }
    }

    private void readTiff(ByteBuffer tiff) throws ExifInvalidFormatException {
        short order = tiff.getShort();
        if (order == 0x4949) {
            tiff.order(ByteOrder.LITTLE_ENDIAN);
        } else if (order != 0x4D4D) {
            throw new ExifInvalidFormatException("bad byte order " + order);
        }
        if (tiff.getShort() != 42) {
            throw new ExifInvalidFormatException("bad TIFF header");
        }
        int exifIfd = readIfd(tiff, tiff.getInt(), IFD_TYPE_0);
        if (exifIfd > 0) {
            readIfd(tiff, exifIfd, IFD_TYPE_EXIF);
        }
    }

    /** Keeps the IFD's text values; returns the offset of the Exif IFD it names, else 0. */
    private int readIfd(ByteBuffer tiff, int offset, int ifd) {
        int exifIfd = 0;
        tiff.position(offset);
        int count = tiff.getShort() & 0xFFFF;
        for (int i = 0; i < count; i++) {
            int entry = offset + 2 + i * 12;
            short tag = tiff.getShort(entry);
            short type = tiff.getShort(entry + 2);
            int n = tiff.getInt(entry + 4);
            if (tag == TAG_EXIF_IFD) {
                exifIfd = tiff.getInt(entry + 8);
            } else if (type == TYPE_ASCII && n > 0) {
                byte[] text = new byte[n];
                tiff.position(n > 4 ? tiff.getInt(entry + 8) : entry + 8);
                tiff.get(text);
                String value = new String(text, StandardCharsets.US_ASCII);
                int end = value.indexOf('\0');
                values.put(defineTag(ifd, tag), end < 0 ? value : value.substring(0, end));
            }
        }
        return exifIfd;
    }

    /**
     * @return the tag's value as text, null when it is not set or nothing was read
     */
    public String getTagStringValue(int tagId) {
        return values.get(tagId);
    }
}

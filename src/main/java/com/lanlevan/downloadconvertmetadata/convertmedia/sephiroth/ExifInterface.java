package com.lanlevan.downloadconvertmetadata.convertmedia.sephiroth;

import java.io.IOException;

/**
 * Reads the EXIF tags of a JPEG. Tags are ints made of the IFD and the tag number; reading is done
 * by the support library's ExifInterface.
 */
public class ExifInterface {
    private static final int IFD_TYPE_EXIF = 2;

    public static final int TAG_LENS_SPECS = defineTag(IFD_TYPE_EXIF, (short) 0xA432);
    public static final int TAG_LENS_MODEL = defineTag(IFD_TYPE_EXIF, (short) 0xA434);

    private android.support.media.ExifInterface exif;

    private static int defineTag(int ifdId, short tagId) {
        return (tagId & 0x0000ffff) | (ifdId << 16);
    }

    /**
     * @param options which sections to read; every section is read
     */
    public void readExif(String inFileName, int options) throws IOException {
        exif = new android.support.media.ExifInterface(inFileName);
    }

    /**
     * @return the tag's value as text, null when it is not set or nothing was read
     */
    public String getTagStringValue(int tagId) {
        if (exif == null) {
            return null;
        }
        if (tagId == TAG_LENS_MODEL) {
            return exif.getAttribute(android.support.media.ExifInterface.TAG_LENS_MODEL);
        }
        if (tagId == TAG_LENS_SPECS) {
            return exif.getAttribute(android.support.media.ExifInterface.TAG_LENS_SPECIFICATION);
        }
        return null;
    }
}

/*
 * Computes MD5 digests of strings or file contents as uppercase hexadecimal, 32 characters for the
 * 16-byte digest.
 */
package com.lanlevan.module.libs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要 (16进制大写)
 */
public class MD5Util {

    /**
     * Uppercase digit table indexed by a 4-bit value.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字符串(UTF-8)的 MD5
     */
    public static String getMD5(String s) {
        MessageDigest digest = newDigest();
        // A null string throws NullPointerException here.
        digest.update(s.getBytes(Charset.forName("UTF-8")));
        return toHexString(digest.digest());
    }

    /**
     * 文件内容的 MD5, 读取失败返回空字符串
     */
    public static String getFileMD5String(File file) {
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Reads the file in 8 KB chunks, so large files are never loaded into memory at once.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            return toHexString(digest.digest());
        } catch (IOException e) {
            LogUtil.e("MD5Util", e);
            // Any read failure, including a missing file, returns an empty string rather than
            // throwing; the stream is still closed in finally.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first. Masking with 0x0F cancels sign extension, so byte -1 (0xFF) gives
            // "FF" and not an out-of-range index.
            sb.append(HEX[(b >> 4) & 0x0F]);
            sb.append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is expected to exist on the platform; if it does not, the checked exception
            // becomes an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}

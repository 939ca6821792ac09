/*
 * Computes a file's MD5 digest as an uppercase hexadecimal string, reading the file in 8192-byte
 * chunks and formatting the 16-byte digest with toHex into 32 characters.
 */
package com.lanlevan.ambarella.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileMd5 {
    // 计算并获取文件的MD5值
    public static String computeMd5(File file) {
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length = -1;
            // Stops when read returns -1 at end of file; each chunk feeds only the bytes actually
            // read.
            while ((length = fis.read(buffer)) > 0) {
                md.update(buffer, 0, length);
            }
            return toHex(md.digest());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    // 字节数组转换成十六进制
    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking stops sign extension: byte 0xFF (-1) gives high nibble 15 and low nibble 15,
            // i.e. "FF"; 0x3C gives "3C".
            ret.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }
}

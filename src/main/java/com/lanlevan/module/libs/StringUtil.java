/*
 * Tests for blank and numeric strings and compares dotted version strings numerically, part by
 * part.
 */
package com.lanlevan.module.libs;

import android.text.TextUtils;

/**
 * 字符串判断
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        // Whitespace-only strings count as empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isInteger(String s) {
        if (isEmpty(s)) {
            return false;
        }
        try {
            // The value is trimmed, so " 42 " is accepted. Values outside the int range, such as
            // "3000000000", return false.
            Integer.parseInt(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isDouble(String s) {
        if (isEmpty(s)) {
            return false;
        }
        try {
            // Accepts any form Double.parseDouble does, including "1e3".
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 比较版本号 (如 1.2.10 与 1.3)
     *
     * @return true 表示 netVersion 比 localVersion 新
     */
    public static boolean compareVersion(String localVersion, String netVersion) {
        // No remote version never counts as newer; any remote version is newer than an empty local
        // one.
        if (TextUtils.isEmpty(netVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(localVersion)) {
            return true;
        }
        // Parts are compared as numbers, and missing parts count as 0. For "1.2.10" against "1.3",
        // part 0 is equal, then 3 > 2 gives true. "1.2" against "1.2.0" is equal and gives false.
        String[] local = localVersion.split("\\.");
        String[] net = netVersion.split("\\.");
        int length = Math.max(local.length, net.length);
        for (int i = 0; i < length; i++) {
            int l = i < local.length ? parseVersionPart(local[i]) : 0;
            int n = i < net.length ? parseVersionPart(net[i]) : 0;
            if (n != l) {
                return n > l;
            }
        }
        return false;
    }

    /**
     * Uses only the leading digits of a part: "10beta" gives 10, and "rc1" or "" gives 0.
     */
    private static int parseVersionPart(String part) {
        StringBuilder digits = new StringBuilder();
        for (char c : part.toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            digits.append(c);
        }
        return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
    }
}

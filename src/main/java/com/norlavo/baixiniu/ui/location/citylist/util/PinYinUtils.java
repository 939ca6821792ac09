/*
 * Converts text to lowercase pinyin initials for sorting. ASCII letters and digits pass through
 * lowercased and other ASCII is dropped. Each non-ASCII char goes to getCharPinYin, which encodes
 * it in GB2312, builds an area/position code and picks the letter whose start code is the largest
 * one not above it. A return of 0 means "no letter", and the caller skips that char.
 */
package com.norlavo.baixiniu.ui.location.citylist.util;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母: GB2312 一级汉字按拼音排列, 由汉字的 GB2312 区位码落在哪一段得到它的声母字母
 */
public class PinYinUtils {

    private static final Charset GB2312 = Charset.forName("GB2312");

    // 各字母第一个汉字的区位码(区号 * 100 + 位号), 没有汉字的 I、U、V 不在其中
    private static final int[] LETTER_START = {
            1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635,
            3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590
    };
    /**
     * Index i here pairs with LETTER_START[i], so the two arrays must stay aligned when edited.
     */
    private static final char[] LETTERS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'
    };
    // 一级汉字的最后一个区位码
    private static final int LEVEL_ONE_END = 5589;

    /**
     * 每个汉字换成它的拼音首字母(小写), 字母和数字原样保留(转成小写), 其他字符(包括二级汉字)略去
     */
    public String getStringPinYin(String str) {
        StringBuilder builder = new StringBuilder();
        if (str == null) {
            return "";
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // ASCII is handled directly, so only chars at 128 and above are encoded.
            if (c < 128) {
                if (Character.isLetterOrDigit(c)) {
                    builder.append(Character.toLowerCase(c));
                }
                continue;
            }
            // Second-level characters, symbols and chars GB2312 cannot encode all come back as 0
            // and leave no trace in the result.
            char letter = getCharPinYin(c);
            if (letter != 0) {
                builder.append(letter);
            }
        }
        return builder.toString();
    }

    private char getCharPinYin(char c) {
        // String.getBytes(Charset) replaces unencodable chars instead of throwing, and only a
        // two-byte result is accepted as a Chinese character.
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return 0;
        }
        // Subtracting 0xA0 from each byte gives the area and position numbers. For example, bytes
        // 0xB0 0xA1 give area 16 and position 1, so the code is 1601.
        int area = (bytes[0] & 0xFF) - 0xA0;
        int pos = (bytes[1] & 0xFF) - 0xA0;
        int code = area * 100 + pos;
        // Codes below the first start or above LEVEL_ONE_END are not first-level characters and
        // have no letter.
        if (code < LETTER_START[0] || code > LEVEL_ONE_END) {
            return 0;
        }
        // Scanning from the top returns the last start that is <= code. For example, code 1700
        // fails every start down to 1637 and yields 'b'.
        for (int i = LETTERS.length - 1; i >= 0; i--) {
            if (code >= LETTER_START[i]) {
                return LETTERS[i];
            }
        }
        return 0;
    }
}

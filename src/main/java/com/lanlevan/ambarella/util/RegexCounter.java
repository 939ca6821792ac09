/*
 * Counts non-overlapping, case-insensitive regex matches in a text; e.g. "a" in "aAa" gives 3,
 * "aa" in "aaaa" gives 2.
 */
package com.lanlevan.ambarella.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexCounter {
    public static int countMatches(String text, String regex) {
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }
}

package com.lanlevan.dispatch.libs;

/**
 * String helpers of the dispatch library.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Escapes a text (a media url) so it can stand inside an attribute of the player XML.
     */
    public static String encoding(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }
}

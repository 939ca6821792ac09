/*
 * Lists five decoration grades and converts between their lowercase names, the enum constants and
 * localized labels read from string resources. value turns a name into a constant, and the two
 * getStr overloads turn a name or a constant into a label, falling back to an empty string.
 */
package com.norlavo.support.house;

import android.content.Context;
import android.text.TextUtils;

import com.norlavo.support.R;

/**
 * 装修情况
 */
public enum Adornment {
    luxury,
    /**
     * 精装 意思是 很好
     */
    fine,
    middle,
    simple,
    embryo;

    /**
     * Matching is exact and case-sensitive; unlike valueOf, an unknown, differently cased or null
     * name returns null instead of throwing.
     */
    public static Adornment value(String str) {
        if ("luxury".equals(str)) {
            return luxury;
        } else if ("fine".equals(str)) {
            return fine;
        } else if ("middle".equals(str)) {
            return middle;
        } else if ("simple".equals(str)) {
            return simple;
        } else if ("embryo".equals(str)) {
            return embryo;
        }
        return null;
    }

    public static String getStr(String str, Context context) {
        // Guards the switch, which would throw NullPointerException on a null string; empty or
        // unknown names fall through to the empty string.
        if (!TextUtils.isEmpty(str)) {
            switch (str) {
                case "luxury":
                    return context.getString(R.string.luxury);
                case "fine":
                    return context.getString(R.string.fine);
                case "middle":
                    return context.getString(R.string.middle);
                case "simple":
                    return context.getString(R.string.simple);
                case "embryo":
                    return context.getString(R.string.embryo);
            }
        }
        return "";
    }

    public static String getStr(Adornment adornment, Context context) {
        // Null skips the switch, which would otherwise throw NullPointerException on a null enum.
        if (adornment != null) {
            switch (adornment) {
                case luxury:
                    return context.getString(R.string.luxury);
                case fine:
                    return context.getString(R.string.fine);
                case middle:
                    return context.getString(R.string.middle);
                case simple:
                    return context.getString(R.string.simple);
                case embryo:
                    return context.getString(R.string.embryo);
            }
        }
        return "";
    }
}

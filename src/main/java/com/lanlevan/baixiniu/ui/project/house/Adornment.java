/*
 * Decoration grade of a house, with helpers that map the lower-case names of the five grades to
 * constants and to labels read from the app context's string resources.
 */
package com.lanlevan.baixiniu.ui.project.house;

import android.content.Context;
import android.text.TextUtils;

import com.lanlevan.baixiniu.R;
import com.lanlevan.module.app.DTBaseApplication;

/**
 * 装修情况
 */
public enum Adornment {
    luxury,
    fine,
    middle,
    simple,
    /**
     * Keep this order: House writes a grade into a Parcel by its ordinal and reads it back by
     * index into values().
     */
    embryo;//胚胎
    /**
     * Exact, case-sensitive match on the constant name; null, empty or any other text gives null
     * rather than an exception.
     */
    public static Adornment value(String s) {
        if ("luxury".equals(s)) {
            return luxury;
        } else if ("fine".equals(s)) {
            return fine;
        } else if ("middle".equals(s)) {
            return middle;
        } else if ("simple".equals(s)) {
            return simple;
        } else if ("embryo".equals(s)) {
            return embryo;
        } else {
            return null;
        }
    }

    /**
     * Returns an empty string for null, empty or unrecognized names; for example "fine" gives the
     * R.string.fine label and "Fine" gives "".
     */
    public static String getStr(String adornment) {
        String adornmentStr = "";
        Context context = DTBaseApplication.getAppContext();
        if (TextUtils.isEmpty(adornment)) {
            return adornmentStr;
        }
        switch (adornment) {
            case "luxury":
                adornmentStr = context.getString(R.string.luxury);
                break;
            case "fine":
                adornmentStr = context.getString(R.string.fine);
                break;
            case "middle":
                adornmentStr = context.getString(R.string.middle);
                break;
            case "simple":
                adornmentStr = context.getString(R.string.simple);
                break;
            case "embryo":
                adornmentStr = context.getString(R.string.embryo);
                break;
        }
        return adornmentStr;
    }

    /**
     * Same labels as the String overload, keyed by constant; null gives an empty string.
     */
    public static String getStr(Adornment adornment) {
        String adornmentStr = "";
        Context context = DTBaseApplication.getAppContext();
        if (adornment == null) {
            return adornmentStr;
        }
        switch (adornment) {
            case luxury:
                adornmentStr = context.getString(R.string.luxury);
                break;
            case fine:
                adornmentStr = context.getString(R.string.fine);
                break;
            case middle:
                adornmentStr = context.getString(R.string.middle);
                break;
            case simple:
                adornmentStr = context.getString(R.string.simple);
                break;
            case embryo:
                adornmentStr = context.getString(R.string.embryo);
                break;
        }
        return adornmentStr;
    }
}

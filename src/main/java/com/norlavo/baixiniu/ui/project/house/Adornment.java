/*
 * Decoration grades as an enum, with lookups from their string keys and from constants to
 * localized labels. The keys match the constant names exactly. Labels are read through the
 * application context, so callers need no Activity. Every unknown or missing input yields null
 * from value and an empty string from either getStr.
 */
package com.norlavo.baixiniu.ui.project.house;

import android.content.Context;
import android.text.TextUtils;

import com.norlavo.baixiniu.R;
import com.lanlevan.module.app.DTBaseApplication;

public enum Adornment {
    luxury, fine, middle, simple, embryo;

    /**
     * The match is exact and case-sensitive, so "Luxury" or null returns null rather than
     * throwing, unlike valueOf.
     */
    public static Adornment value(String name) {
        if ("luxury".equals(name)) {
            return luxury;
        } else if ("fine".equals(name)) {
            return fine;
        } else if ("middle".equals(name)) {
            return middle;
        } else if ("simple".equals(name)) {
            return simple;
        } else if ("embryo".equals(name)) {
            return embryo;
        }
        return null;
    }

    /**
     * A null or empty name, or a key that is not listed, falls through to the empty string.
     */
    public static String getStr(String name){
        Context appContext = DTBaseApplication.getAppContext();
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "luxury":
                    return appContext.getString(R.string.luxury);
                case "fine":
                    return appContext.getString(R.string.fine);
                case "middle":
                    return appContext.getString(R.string.middle);
                case "simple":
                    return appContext.getString(R.string.simple);
                case "embryo":
                    return appContext.getString(R.string.embryo);
			default:
				break;
            }
        }
        return "";
    }

    /**
     * This has the same mapping as the string overload, and a null constant gives the empty
     * string.
     */
    public static String getStr(Adornment adornment) {
        Context appContext = DTBaseApplication.getAppContext();
        if (adornment != null) {
            switch (adornment) {
                case luxury:
                    return appContext.getString(R.string.luxury);
                case fine:
                    return appContext.getString(R.string.fine);
                case middle:
                    return appContext.getString(R.string.middle);
                case simple:
                    return appContext.getString(R.string.simple);
                case embryo:
                    return appContext.getString(R.string.embryo);
			default:
				break;
            }
        }
        return "";
    }
}

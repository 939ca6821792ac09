/*
 * Central settings helper that classifies media and pano-site URLs, builds the XML scene strings
 * handed to the pano player, and picks locale-specific help, service and agreement page addresses.
 * URL checks first lowercase the input through exChange, then test it against suffix, prefix or
 * substring rules. The player XML builders fill fixed templates with String.format. The class
 * keeps no per-instance state, so the lazily created singleton only serves as a shared entry
 * point.
 */
package com.lanlevan.module.app.online;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.player.Picmode;

import java.util.Locale;

public class OnlineConfigure {
    /**
     * URL fragments that isLiveXMLUrl looks for anywhere in a lowercased URL. Entries must stay
     * lowercase, because the URL is lowercased before matching.
     */
    private static final String[] detuNetLiveArray = new String[] {
            "http://www.panosite.example/live/show/",
    };
    /**
     * Fragments checked by isDetuPanoUrl with contains. Entries without a scheme also match URLs
     * that have any scheme in front of that text.
     */
    private static final String[] detuNetArray = new String[] {
            "http://m.panosite.example/pano/show/",
            "http://www.panosite.example/pano/show/",
            "www.test.panosite.example/ajax/pano/xml/",
            "www.panosite.example/pano/show/",
            "www.test.panosite.example/ajax/pano/xml/",
    };

    private static OnlineConfigure onlineConfigure;
    private OnlineConfigure() {
    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each create
     * an instance.
     */
    public static synchronized OnlineConfigure getInstance() {
        if (onlineConfigure == null) {
            onlineConfigure = new OnlineConfigure();
        }
        return onlineConfigure;
    }

    public static Context getContext() {
        return DTBaseApplication.getAppContext();
    }

    /**
     * The id replaces the placeholder as decimal text, so an id of 42 gives a link ending in
     * /pano/show/42.
     */
    public String getShareDetuNetUrl(long insp_id) {
        String url = "http://www.panosite.example/pano/show/{%id%}";
        return url.replace("{%id%}", String.valueOf(insp_id));
    }

    public String getPanoPlayerXmlStr(String url, int degree, int isSpecialFactor) {
        return getPanoPlayerXmlStr(url, degree, isSpecialFactor, "");
    }

    /**
     * Fills the five template slots in order: an empty preview url, the image type, the media url,
     * degree as the device attribute, and biaoding. The three-argument overload passes an empty
     * biaoding.
     */
    public String getPanoPlayerXmlStr(String url, int degree, int isSpecialFactor, String biaoding) {
        String str = "<DetuVr>" +
                "    <settings init='pano1' initmode='default' enablevr='true' title='' />" +
                "    <scenes>" +
                "           <scene name='pano1' title='' thumburl=''>" +
                "              <preview url='%s' type='CUBESTRIP' />" +
                "              <image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00' biaoding='%s'/>" +
                "              <view fovmin='50' fov ='60'  vlookat ='0' hlookat = '0' viewmode = 'default' fovmax='130' gyroEnable='false'/>" +
                "           </scene>" +
                "   </scenes></DetuVr>";

        String previewUrl = "";

        // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale. Picmode.isPic
        // chooses between a "sphere" image and "video".
        return String.format(Locale.ENGLISH, str, previewUrl, Picmode.isPic(isSpecialFactor) ? "sphere" : "video", url, degree, biaoding);
    }

    /**
     * Lowercases one character at a time and leaves all other characters as they are, so "ABC.MP4"
     * becomes "abc.mp4". A null input gives an empty string, which lets the URL checks below run
     * without their own null checks.
     */
    public String exChange(String str) {
        StringBuffer sb = new StringBuffer();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(Character.toLowerCase(c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    public boolean isLiveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String str = exChange(url);
        if (str.endsWith(".m3u8")
                || str.endsWith(".mp4")
                || str.endsWith(".flv")
                || str.endsWith(".mov")
                || str.endsWith(".rmvb")
                || str.endsWith(".avi")
                || str.startsWith("rtmp://")
                || str.startsWith("rtsp://")
                || str.startsWith("hls://")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true as soon as one fragment is found, and false for null input, because exChange
     * turns null into an empty string that contains no fragment.
     */
    public boolean isLiveXMLUrl(String url) {
        String str = exChange(url);
        boolean ret = false;
        for (String s : detuNetLiveArray) {
            ret = str.contains(s);
            if (ret) {
                break;
            }
        }
        return ret;
    }

    public boolean isDetuPanoUrl(String url) {
        String str = exChange(url);
        boolean ret = false;
        for (String s : detuNetArray) {
            ret = str.contains(s);
            if (ret) {
                break;
            }
        }
        return ret;
    }

    public long getDetuPanoUrlID(String url) {
        Uri uri = Uri.parse(exChange(url));
        String id = uri.getPath();

        // An empty path or a bare "/" gives -1 before any substring is taken.
        if (TextUtils.isEmpty(id) || !id.contains("/") || id.length() <= 1) {
            return -1;
        }
        // The segment after the last slash must pass StringUtil.isInteger before Long.parseLong is
        // called. A path ending in "/abc" gives -1.
        String s = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
        if (StringUtil.isInteger(s)) {
            return Long.parseLong(s);
        } else {
            return -1;
        }
    }

    /**
     * Reads the picmode query parameter as an int, so "...?picmode=2" gives 2. A missing or
     * non-integer value gives -1.
     */
    public int getScannerMode(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        Uri uri = Uri.parse(url);
        // The URL is not lowercased here, so the key "picmode" must match in case.
        String sid = uri.getQueryParameter(OnlineConfigure.getInstance().getKey_scannerReceive_picmode());
        if (!StringUtil.isInteger(sid)) {
            return -1;
        }
        return Integer.parseInt(sid);
    }

    private final String getAppSettingLanguageCode() {
        return AppSettingInfo.getAppSettingLanguageCode();
    }

    /**
     * Returns null unless isLiveUrl accepts the URL, so callers must handle null.
     */
    public String getPanoPlayerLiveXml(String url) {
        if (!isLiveUrl(url)) {
            return null;
        }
        String str = "<DetuVr>" +
                "      <settings init=\"pano1\" initmode=\"default\"  enablevr=\"false\"  title=\"\"/>" +
                "      <scenes>" +
                "\t           <scene name=\"pano1\"  title=\"\"  thumburl=\"\">" +
                "                <image type = \"video\" url =\"%s\" rx=\"0\" ry=\"0\" rz=\"0\"/>" +
                "                <view hlookat=\"0\" vlookat=\"0\" fov=\"100\" vrfov=\"95\" vrz=\"0.5\" righteye=\"0.1\" fovmax=\"130\" defovmax=\"95\" gyroEnable=\"false\"/>" +
                "           </scene>" +
                "       </scenes></DetuVr>";

        // The URL is passed as a format argument, not placed into the template, so any '%' it
        // contains is not read as a format specifier.
        return String.format(str, url);
    }

    public String getDocumentCameraPush() {
        AppSettingInfo.getAppLanguage();
         Locale appLanguage = DTBaseApplication.getAppContext().getResources().getConfiguration().locale;
         // Locale.equals compares language and country. en_US therefore does not equal
         // Locale.ENGLISH and falls through to the final branch, which here also returns the
         // English page.
         if (appLanguage.equals(Locale.ENGLISH)) {
             return "http://oss-static.panosite.example/application/views/help/app_en.html";
         } else if (appLanguage.equals(Locale.TAIWAN)) {
             return "http://oss-static.panosite.example/application/views/help/app_zh-tw.html";
         } else if (appLanguage.equals(Locale.CHINA) || appLanguage.equals(Locale.CHINESE)) {
             return "http://oss-static.panosite.example/application/views/help/app.html";
         } else {
             return "http://oss-static.panosite.example/application/views/help/app_en.html";
         }
    }

    public String getUrlProblemHelp() {
        AppSettingInfo.getAppLanguage();
        // The suffix "_en" or "_zh-tw" goes into the file name. Chinese and any other locale get
        // the page with no suffix, so an en_US device gets that unsuffixed page.
        String strUrl = "http://oss-static.panosite.example/application/views/help/app%s.html";
        Locale appLanguage = getContext().getResources().getConfiguration().locale;
        if (appLanguage.equals(Locale.ENGLISH)) {
            return String.format(strUrl, "_en");
        } else if (appLanguage.equals(Locale.TAIWAN)) {
            return String.format(strUrl, "_zh-tw");
        } else if (appLanguage.equals(Locale.CHINA) || appLanguage.equals(Locale.CHINESE)) {
            return   String.format(strUrl, "");
        } else {
            return   String.format(strUrl, "");
        }
    }
    public String getUrlService() {
        AppSettingInfo.getAppLanguage();
        String strUrl = "http://oss-static.panosite.example/application/views/help/service%s.html";
        Locale appLanguage = getContext().getResources().getConfiguration().locale;
        if (appLanguage.equals(Locale.ENGLISH)) {
            return String.format(strUrl, "_en");
        } else if (appLanguage.equals(Locale.TAIWAN)) {
            return String.format(strUrl, "_zh-tw");
        } else if (appLanguage.equals(Locale.CHINA) || appLanguage.equals(Locale.CHINESE)) {
            return   String.format(strUrl, "");
        } else {
            return   String.format(strUrl, "");
        }
    }
    public String getUrlAgreement() {
        AppSettingInfo.getAppLanguage();
        String strUrl = "http://oss-static.panosite.example/application/views/help/agreement%s.html";
        Locale appLanguage = getContext().getResources().getConfiguration().locale;
        if (appLanguage.equals(Locale.ENGLISH)) {
            return String.format(strUrl, "_en");
        } else if (appLanguage.equals(Locale.TAIWAN)) {
            return String.format(strUrl, "_zh-tw");
        } else if (appLanguage.equals(Locale.CHINA) || appLanguage.equals(Locale.CHINESE)) {
            return   String.format(strUrl, "");
        } else {
            return   String.format(strUrl, "");
        }
    }

    private String getKey_scannerReceive_id() {
        return "id";
    }

    private String getKey_scannerReceive_picmode() {
        return "picmode";
    }

    public String getIntervalFindPasswordSMSOrEmail() {
        return "60";
    }

    public String getIntervalRegisterSMS() {
        return "60";
    }

    /**
     * Returns the pattern as a string for callers to compile. It allows dotted local parts, and
     * top-level domains of 2 to 6 lowercase letters with an optional two-letter extra part.
     */
    public String getRegExpEmail() {
        return "^([\\w-]+(?:\\.[\\w-]+)*)@((?:[\\w-]+\\.)*\\w[\\w-]{0,66})\\.([a-z]{2,6}(?:\\.[a-z]{2})?)$";
    }

    public String getRegExpNickName() {
        return "/^([_A-Za-z0-9\\x{4e00}-\\x{9fa5}])+$/u";
    }

    /**
     * Accepts any 6 to 20 characters.
     */
    public String getRegExpPassword() {
        return "^.{6,20}$";
    }

    public String getRegExpPhoneNumber() {
        return "/^((1[3,5,8][0-9])|(14[5,7])|(17[0,6,7,8]))\\d{8}$/u";
    }

    /**
     * Exactly six ASCII letters or digits.
     */
    public String getRegExpVerificationCode() {
        return "^[A-Za-z0-9]{6}$";
    }

}

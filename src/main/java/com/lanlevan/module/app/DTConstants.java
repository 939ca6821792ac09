/*
 * Holds pano player XML templates to be filled in with String.format, and builds image and video
 * thumbnail URLs by appending an imageView2 size query. The scale helpers read the default display
 * size and request a fixed fraction of it.
 */
package com.lanlevan.module.app;

import android.app.Activity;
import android.view.Display;

public class DTConstants extends Constants {


    /**
     * Format order is preview url, image type, image url, device as an integer for %d, then the
     * biaoding value; a non-integer device argument makes String.format throw.
     */
    public final static String PanoPlayer_Template =
                    "<DetuVr>" +
                    "    <settings init='pano1' initmode='default' enablevr='true' title='' />" +
                    "    <scenes>" +
                    "           <scene name='pano1' title='' thumburl=''>" +
                    "              <preview url='%s' type='CUBESTRIP' />" +
                    "              <image type='%s' url='%s' device='%d' a='0.00' b='0.00' c='0.00' biaoding='%s'/>" +
                    "              <view fovmin='50' fov ='60'  vlookat ='0' hlookat = '0' viewmode = 'default' fovmax='130' gyroEnable='false'/>" +
                    "           </scene>" +
                    "   </scenes>" +
                    "</DetuVr>";


    /**
     * Takes a single %s, the video url; its attributes use escaped double quotes where the other
     * template uses single quotes.
     */
    public final static  String  PanoPlayer_Live   =
                            "<DetuVr>" +
                            "      <settings init=\"pano1\" initmode=\"default\"  enablevr=\"false\"  title=\"\"/>" +
                            "      <scenes>" +
                            "\t           <scene name=\"pano1\"  title=\"\"  thumburl=\"\">" +
                            "                <image type = \"video\" url =\"%s\" rx=\"0\" ry=\"0\" rz=\"0\"/>" +
                            "                <view hlookat=\"0\" vlookat=\"0\" fov=\"100\" vrfov=\"95\" vrz=\"0.5\" righteye=\"0.1\" fovmax=\"130\" defovmax=\"95\" gyroEnable=\"false\"/>" +
                            "           </scene>" +
                            "       </scenes>" +
                            "</DetuVr>";

    /**
     * Only paths under the fixed host prefix that end in .jpg, .jpeg or .png are changed, and
     * others are returned as is. Example: width 300, height 200 appends
     * "?imageView2/2/w/300/h/200".
     */
    public static String getPicPathForSpecifiedWidthAndHeight(String path,int width,int height){
        // path must be non-null, since the StringBuilder constructor and startsWith both throw on
        // null.
        StringBuilder s = new StringBuilder(path);
        if(path.startsWith("http://media.cdn.example/")){
            if(path.endsWith(".jpg")||path.endsWith(".jpeg")||path.endsWith(".png")){
                s.append("?imageView2/2");
                s.append("/w/").append(width);
                s.append("/h/").append(height);
            }
        }
        return s.toString();
    }

    public static String getVideoThurmbForSpecifiedWidthAndHeight(String path,int width,int height){
        // Unlike the picture variant it appends without checking host or extension and uses mode
        // 5; example: width 120 and height 90 give path + "?imageView2/5/w/120/h/90".
        StringBuilder s = new StringBuilder(path+"?imageView2/5");
        s.append("/w/"+width);
        s.append("/h/"+height);

        return s.toString();
    }

    public static String getRecommandPicPathSpecifiedScale(Activity mContext,String realPath){
        Display display =  mContext.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Scales both display sides by 0.456 and truncates: a 1080 x 1920 display gives 492 x 875.
        return getPicPathForSpecifiedWidthAndHeight(realPath,(int)(width*0.456),(int)(height*0.456));
    }

    public static String getAlbumPicPathSpecifiedScale(Activity mContext,String realPath){
        Display display =  mContext.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // A quarter of each display side, so 1080 x 1920 gives 270 x 480.
        return getPicPathForSpecifiedWidthAndHeight(realPath,(int)(width*0.25),(int)(height*0.25));
    }

    public static String getVideoPicPathSpecifiedScale(Activity mContext,String realPath){

        Display display =  mContext.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Same quarter size as album pictures, but passed to the video thumbnail builder, which
        // appends the query unconditionally.
        return getVideoThurmbForSpecifiedWidthAndHeight(realPath,(int)(width*0.25),(int)(height*0.25));

    }

}

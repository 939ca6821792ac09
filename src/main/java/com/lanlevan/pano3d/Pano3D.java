/*
 * Loads the native Pano3D library when the class is first used, and passes a panorama path,
 * polygon points and save path to native code.
 */
package com.lanlevan.pano3d;

import android.graphics.PointF;

public class Pano3D
{
    static
    {
        System.loadLibrary("Pano3D");
    }

    public boolean recProcess(String pano, PointF[] rectPolygonArray, String save){
        return _recProcess(pano,rectPolygonArray,save);
    }

    private native boolean _recProcess(String pano, PointF[] rectPolygonArray, String save);

}

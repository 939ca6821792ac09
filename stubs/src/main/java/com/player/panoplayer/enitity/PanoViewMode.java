// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer.enitity;

public enum PanoViewMode {
    DEF, FISHEYE, VR_HORIZONTAL, VR_VERTICAL, LITTLEPLANET, SPHERE, ORIGINAL, FLAT, SPACE3D
}

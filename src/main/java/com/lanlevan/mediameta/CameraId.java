package com.lanlevan.mediameta;

/**
 * Camera that recorded a media file, as CameraMediaInfo maps the stored numeric id.
 */
public enum CameraId {
    UnKnow,
    Sphere800,
    SphereS,
    Twin_01,
    Twin_02,
    Twin_03,
    Liveman_D1,
    Dragon,
    NIX,
    F4,
    F4_Pro,
    OneFishEye,
    TwoFishEye,
    FourFishEye
}

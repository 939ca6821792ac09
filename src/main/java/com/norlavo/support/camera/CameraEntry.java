/*
 * Names each camera model; ICamera subclasses return one from getName.
 */
package com.norlavo.support.camera;

/**
 * 支持的相机类型，枚举
 *
 */
public enum CameraEntry {
    DETU_SPHERE_S,
    DETU_SPHERE_800,
    DETU_TWIN_360_N,
    DETU_TWIN_360_A,
    RICOH_THETA,
    RICOH_THETA_S,
    DETU_OTUS,
    DETU_F4Plus
}

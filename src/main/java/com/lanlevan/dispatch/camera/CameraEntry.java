package com.lanlevan.dispatch.camera;

/**
 * Model identifier each ICamera subclass returns from getName().
 */
public enum CameraEntry {
    /** sphere s */
    DETU_SPHERE_S,
    /** sphere 800*/
    DETU_SPHERE_800,
    /** twin nova*/
    DETU_TWIN_360_N,
    /** twin a*/
    DETU_TWIN_360_A,
    /** Theta */
    RICOH_THETA,
    /**
     * ricoh theta-s
     */
    RICOH_THETA_S,
    /**
     * otus
     */
    DETU_OTUS,

    DETU_F4Plus;
}

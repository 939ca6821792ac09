// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer.enitity;

public enum PanoDeviceId {
    PanoDeviceId_NORMAL(0),
    PanoDeviceId_SPHERE_800(1),
    PanoDeviceId_SPHERE_S(11),
    PanoDeviceId_OTUS(101),
    PanoDeviceId_TWO_SPHERE(2000),
    PanoDeviceId_SPHERE_DETU_TWINS(2002),
    PanoDeviceId_SPHERE_THETAS(2003),
    PanoDeviceId_SPHERE_INSTA360(2004),
    PanoDeviceId_SPHERE_DETU_M1(3001),
    PanoDeviceId_SPHERE_DETU_F4(4001);

    public final int deviceId;

    PanoDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /** Unknown ids play as a plain sphere. */
    public static PanoDeviceId parse(int deviceId) {
        for (PanoDeviceId id : values()) {
            if (id.deviceId == deviceId) {
                return id;
            }
        }
        return PanoDeviceId_NORMAL;
    }
}

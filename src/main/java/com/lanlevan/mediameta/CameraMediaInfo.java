/*
 * Holds camera metadata on top of MediaInfo: a raw integer camera code, a serial number and a
 * calibration string. getCameraId maps the raw code to a CameraId constant, and getPlayerDevive
 * switches on that constant to pick a device string, so the two stay in step only through that
 * mapping. The string getters trim their fields and pass null through unchanged.
 */
package com.lanlevan.mediameta;

public class CameraMediaInfo extends MediaInfo {
    protected int _cameraId;
    protected String serialNumber;
    protected String calibration;

    /**
     * Any code not listed, including 0 for an unset field, maps to UnKnow; for example 14 gives
     * Dragon and 3 gives UnKnow.
     */
    public CameraId getCameraId() {
        switch(_cameraId) {
            case 1:
                return CameraId.Sphere800;
            case 2:
                return CameraId.SphereS;
            case 10:
                return CameraId.Twin_01;
            case 11:
                return CameraId.Twin_02;
            case 12:
                return CameraId.Twin_03;
            case 13:
                return CameraId.Liveman_D1;
            case 14:
                return CameraId.Dragon;
            case 15:
                return CameraId.NIX;
            case 100:
                return CameraId.F4;
            case 101:
                return CameraId.F4_Pro;
            case 200:
                return CameraId.OneFishEye;
            case 201:
                return CameraId.TwoFishEye;
            case 202:
                return CameraId.FourFishEye;
            default:
                return CameraId.UnKnow;
        }
    }

    public String getCalibration() {
        return this.calibration == null?null:this.calibration.trim();
    }

    public String getSerialNumber() {
        return this.serialNumber == null?null:this.serialNumber.trim();
    }

    /**
     * Returns "2002" for the listed twin-style cameras, "11" for Sphere800, SphereS and
     * OneFishEye, and "0" for all others; for example F4 (code 100) reaches default and gives "0".
     * The default sits before the last group but still catches only unmatched constants, and that
     * last group needs no break because it ends the switch.
     */
    public String getPlayerDevive() {
        String deviceNo = "0";
        switch(this.getCameraId()) {
            case Twin_01:
            case Twin_02:
            case Twin_03:
            case Liveman_D1:
            case Dragon:
            case NIX:
            case TwoFishEye:
                deviceNo = "2002";
                break;
            default:
                deviceNo = "0";
                break;
            case Sphere800:
            case SphereS:
            case OneFishEye:
                deviceNo = "11";
        }

        return deviceNo;
    }
}

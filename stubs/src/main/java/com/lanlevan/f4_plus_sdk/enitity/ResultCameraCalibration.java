// Stand-in for the F4 Plus camera SDK (no registry serves it).
package com.lanlevan.f4_plus_sdk.enitity;

public class ResultCameraCalibration {
    private final String param;

    public ResultCameraCalibration(String param) {
        this.param = param;
    }

    public String getParam() {
        return param;
    }
}

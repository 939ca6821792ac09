// Stand-in for the Sphere 800 camera SDK's error table (no registry serves it). The device's own
// texts are not known, so the code itself is given back as the message.
package com.lanlevan.sp800;

public class SdkErrorConstans {
    public static String getErrorCodeMsg(int code) {
        return "sphere800 error " + code;
    }
}

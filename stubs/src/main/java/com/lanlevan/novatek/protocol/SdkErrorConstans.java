// Stand-in for the Novatek camera SDK's error table (no registry serves it). The device's own
// texts are not known, so the code itself is given back as the message.
package com.lanlevan.novatek.protocol;

public class SdkErrorConstans {
    public static String getErrorCodeMsg(int code) {
        return "novatek error " + code;
    }
}

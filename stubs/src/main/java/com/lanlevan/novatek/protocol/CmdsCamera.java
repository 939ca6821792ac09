// Stand-in for the Novatek camera SDK's command table (no registry serves it): the live stream
// addresses. They point at this machine; a test may set them.
package com.lanlevan.novatek.protocol;

public class CmdsCamera {
    public static String URL_RTSP = "rtsp://127.0.0.1:554/xxx.mov";
    public static String URL_HTTP_PREVIEW = "http://127.0.0.1:8192";
}

/*
 * Describes the F4Plus camera as a lazily created singleton. It recognizes the camera by four SSID
 * prefixes and reports upload index 12 and player device 4001. It also supplies the player XML
 * template that ICamera fills with a preview stream made of four RTSP addresses.
 */
package com.lanlevan.dispatch.camera;

public class F4PlusCamera extends ICamera{
    /**
     * Placeholders in ICamera's order: preview url, image type, image url and device (4001,
     * DEVICE_F4_PLUS).
     */
    private final static String PLAYER_CONFIG = "<DetuVr>\n" +
            "   <settings init='pano1' initmode='default' enablevr='false' title=''/>\n" +
            "   <scenes>\n" +
            "       <scene name='pano1' title='' thumburl=''>\n" +
            "           <preview url='%s' />\n" +
            "           <image type='%s' url='%s' device='%d' />\n" +
            "           <view viewmode='lineflat'/>\n" +
            "       </scene>\n" +
            "   </scenes>\n" +
            "</DetuVr>";

    /**
     * volatile lets double-checked locking in get() publish a fully built instance to other
     * threads.
     */
    private static volatile F4PlusCamera instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static F4PlusCamera get() {
        if (instance == null) {
            synchronized (F4PlusCamera.class) {
                if (instance == null) {
                    instance = new F4PlusCamera();
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getSSIDArray() {
        // ICamera compares these after lowercasing both sides, so an SSID like "f4p_01" matches
        // "F4P_".
        return new String[]{"F4Plus_", "F4Plus-","Detu-F4-","F4P_"};
    }

    @Override
    public int getDeviceIndex() {
        return UPLOAD_INDEX_F4PLUS;
    }

    @Override
    public String getDisplayName() {
        return "F4Plus";
    }

    @Override
    public CameraEntry getName() {
        return CameraEntry.DETU_F4Plus;
    }

    @Override
    public int getPlayImageDevice() {
        return DEVICE_F4_PLUS;
    }

    @Override
    public boolean isCameraByIndex(int deviceIndex) {
        return getDeviceIndex() == deviceIndex;
    }

    @Override
    public String getPlayerXmlConfigContent() {
        return PLAYER_CONFIG;
    }

    @Override
    public String getPreviewUrl() {
        // Joins the four stream addresses with "|" into one string, which fills the image url slot
        // of the preview XML.
        return String.format("%s|%s|%s|%s",
                "rtsp://192.168.155.101/live",
                "rtsp://192.168.155.102/live",
                "rtsp://192.168.155.103/live",
                "rtsp://192.168.155.104/live");
    }

    @Override
    public void release() {
        // Only drops the singleton, so the next get() builds a new object.
        instance = null;

    }
}

package com.lanlevan.dispatch.libs.wifi_hotspot;

/**
 * Clientscanresult describes information about a detected client.
 */
public class ClientScanResult {
    /**
     * Plain data holder; every field can be replaced after construction, so one result can be
     * updated in place.
     */
    private String IpAddr;
    private String HWAddr;
    private String Device;
    private boolean isReachable;

    /**
     * @param ipAddr    IP address
     * @param hWAddr    MAC address
     * @param device    Device.
     * @param isReachable if true, then we could reach it
     */
    public ClientScanResult(String ipAddr, String hWAddr, String device,
                            boolean isReachable) {
        // Values are stored exactly as passed; nothing here checks addresses or rejects null.
        super();
        IpAddr = ipAddr;
        HWAddr = hWAddr;
        Device = device;
        this.isReachable = isReachable;
    }

    public String getIpAddr() {
        return IpAddr;
    }

    public void setIpAddr(String ipAddr) {
        IpAddr = ipAddr;
    }

    public String getHWAddr() {
        return HWAddr;
    }

    public void setHWAddr(String hWAddr) {
        HWAddr = hWAddr;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public boolean isReachable() {
        return isReachable;
    }

    public void setReachable(boolean isReachable) {
        this.isReachable = isReachable;
    }
}

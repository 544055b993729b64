// Stand-in for Epson ePOS2 (not served by any registry): a found device (a LAN printer on this machine; the app also restores saved ones).
package com.epson.epos2.discovery;

public class DeviceInfo {
    private int deviceType;
    private String target;
    private String deviceName;
    private String ipAddress;
    private String macAddress;
    private String bdAddress;

    public DeviceInfo() {
    }

    DeviceInfo(int deviceType, String target, String deviceName, String ipAddress) {
        this.deviceType = deviceType;
        this.target = target;
        this.deviceName = deviceName;
        this.ipAddress = ipAddress;
    }

    public int getDeviceType() { return deviceType; }

    public String getTarget() { return target; }

    public String getDeviceName() { return deviceName; }

    public String getIpAddress() { return ipAddress; }

    public String getMacAddress() { return macAddress; }

    public String getBdAddress() { return bdAddress; }
}

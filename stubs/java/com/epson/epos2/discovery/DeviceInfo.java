// Stand-in for Epson ePOS2 (not served by any registry): a found device (the stand-in discovery finds none; the app restores saved ones).
package com.epson.epos2.discovery;

public class DeviceInfo {
    private int deviceType;
    private String target;
    private String deviceName;
    private String ipAddress;
    private String macAddress;
    private String bdAddress;

    public int getDeviceType() { return deviceType; }

    public String getTarget() { return target; }

    public String getDeviceName() { return deviceName; }

    public String getIpAddress() { return ipAddress; }

    public String getMacAddress() { return macAddress; }

    public String getBdAddress() { return bdAddress; }
}

// Stand-in for Epson ePOS2 (not served by any registry): what a discovery looks for.
package com.epson.epos2.discovery;

public class FilterOption {
    private int mDeviceType;
    private int mEpsonFilter;

    public void setDeviceType(int deviceType) { mDeviceType = deviceType; }

    public void setEpsonFilter(int epsonFilter) { mEpsonFilter = epsonFilter; }

    @Override
    public String toString() {
        return "deviceType=" + mDeviceType + ", epsonFilter=" + mEpsonFilter;
    }
}

// Stand-in for Epson ePOS2 (not served by any registry): told of each device a discovery finds.
package com.epson.epos2.discovery;

public interface DiscoveryListener {
    void onDiscovery(DeviceInfo deviceInfo);
}

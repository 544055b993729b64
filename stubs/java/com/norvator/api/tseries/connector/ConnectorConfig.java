// Stand-in for the T-series SDK's port settings (not in the tree, not served): comm type 1 serial, 2 USB, with the USB ids.
package com.norvator.api.tseries.connector;

public class ConnectorConfig {
    public int commType;
    public int usbVid;
    public int usbPid;
}

// Stand-in for the T-series SDK's connection status callback (not in the tree, not served): status 2 connected, 0 not opened.
package com.norvator.api.tseries;

public interface DeviceConnectionStatusCallback {
    void onConnectionStatusUpdate(int portId, String deviceName, int status);
}

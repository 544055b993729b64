// Stand-in for the zDefend threat SDK (not served by any registry): told of the device status.
package com.prinevia.api.v5;

public interface ZDeviceStatusCallback {
    void onDeviceStatus(ZDeviceStatus status);
}

// Stand-in for the zDefend threat SDK (not served by any registry): a device status as the SDK reports it.
package com.prinevia.api.v5;

public abstract class ZDeviceStatus {
}

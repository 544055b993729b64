/*
 * Abstract base that stores one FirmwareUpdateReconnectResult, fixed at construction, for
 * subclasses and callers to read.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateReconnectResult;

public abstract class FirmwareUpdateReconnectHolder {
    public final FirmwareUpdateReconnectResult result;

    public FirmwareUpdateReconnectHolder(FirmwareUpdateReconnectResult result) {
        this.result = result;
    }
}

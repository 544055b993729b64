/*
 * Wraps the reconnect outcome after a firmware update and hands the matching public result to the
 * holder base class. A success also carries the reconnected device's serial number, battery level,
 * versions and connection type.
 */
package com.adyen.ipp.cardreader.device.firmware

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.FirmwareUpdateReconnectHolder
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateReconnectResult

internal sealed class ReconnectResultWrapper(
    result: FirmwareUpdateReconnectResult,
) : FirmwareUpdateReconnectHolder(result) {

    /**
     * A single shared instance, since a failure carries no data.
     */
    data object Failure : ReconnectResultWrapper(FirmwareUpdateReconnectResult.Failure)

    data class Success(
        val serialNumber: String,
        val batteryPercentage: Int,
        val firmwareVersion: FirmwareVersion,
        val connectionType: DeviceConnectionType,
    ) : ReconnectResultWrapper(FirmwareUpdateReconnectResult.Success)
}

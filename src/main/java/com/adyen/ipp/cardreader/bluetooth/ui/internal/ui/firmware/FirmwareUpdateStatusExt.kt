/*
 * Picks a whole-minute estimate for an update. Usb gives 2 and Dock gives 3 whatever the update
 * kind. Any other connection gives 8 for multiple updates, 6 for a device update, and 2 otherwise.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateState

// Estimated number of minutes the update takes over the given connection.
internal fun FirmwareUpdateState.mapUpdateStatus(deviceConnectionType: DeviceConnectionType): Int {
    return when (deviceConnectionType) {
        DeviceConnectionType.Usb -> 2
        DeviceConnectionType.Dock -> 3
        else -> when (this) {
            is FirmwareUpdateState.MultipleUpdatesAvailable -> 8
            is FirmwareUpdateState.DeviceUpdateAvailable -> 6
            else -> 2
        }
    }
}

/*
 * Lists the phases of a reader connection; only Connected carries data, the connected reader's
 * details.
 */
package com.adyen.ipp.cardreader.device

sealed class DeviceConnectionManagerState {
    data object Connecting : DeviceConnectionManagerState()

    data class Connected(
        val cardReaderInfo: CardReaderInfoData
    ) : DeviceConnectionManagerState()

    data object Disconnecting : DeviceConnectionManagerState()

    data object Disconnected : DeviceConnectionManagerState()
}

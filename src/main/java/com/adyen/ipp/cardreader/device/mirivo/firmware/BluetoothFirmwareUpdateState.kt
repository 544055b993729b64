/*
 * Outcomes of a Bluetooth firmware update flow: progress while it runs, then one final success or
 * failure state.
 */
package com.adyen.ipp.cardreader.device.mirivo.firmware

sealed interface BluetoothFirmwareUpdateState {
    data object Completed : BluetoothFirmwareUpdateState

    /**
     * Holds the raw progress value from the DFU callback; the callback's total is dropped.
     */
    data class Updating(val progress: Int) : BluetoothFirmwareUpdateState

    data object BluetoothConnectionRequired : BluetoothFirmwareUpdateState

    data object OverlapFailure : BluetoothFirmwareUpdateState

    data class GenericFailure(val message: String, val error: Error? = null) :
        BluetoothFirmwareUpdateState

    data class GoodixFailure(val message: String?, val error: Error? = null) :
        BluetoothFirmwareUpdateState
}

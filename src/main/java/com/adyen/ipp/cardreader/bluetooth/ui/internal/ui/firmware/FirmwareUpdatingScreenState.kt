/*
 * Lists what the firmware screen can show. Outcomes without data are objects, the two progress
 * phases carry a progress value and a minute estimate, and Finished holds string resource ids.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware

sealed interface FirmwareUpdatingScreenState {
    data object Error : FirmwareUpdatingScreenState
    data object UpdateFailed : FirmwareUpdatingScreenState
    data object UpdateFailedNeedsBluetoothRecovery : FirmwareUpdatingScreenState
    data object DownloadFailed : FirmwareUpdatingScreenState
    data class Downloading(val progress: Double, val numMinutes: Int) : FirmwareUpdatingScreenState
    data class UpdatingDevice(val progress: Double, val numMinutes: Int) : FirmwareUpdatingScreenState
    data object Applying : FirmwareUpdatingScreenState
    /**
     * The subtitle is null when no second line is needed.
     */
    data class Finished(
        val title: Int,
        val subtitle: Int?,
    ) : FirmwareUpdatingScreenState
}

/*
 * Models every stage the dock firmware update screen can show as a closed set; two stages carry a
 * progress value, and NotStarted carries the exception explaining why.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateException

/**
 * Being sealed, a when over these states can be exhaustive without an else branch.
 */
sealed interface DockFirmwareUpdatingScreenState {
    data class NotStarted(val reason: FirmwareUpdateException) : DockFirmwareUpdatingScreenState
    data class Downloading(val progress: Double) : DockFirmwareUpdatingScreenState
    data object Applying : DockFirmwareUpdatingScreenState
    data object Finished : DockFirmwareUpdatingScreenState
    data class UpdatingDevice(val progress: Double) : DockFirmwareUpdatingScreenState
    data object UpdateFailed : DockFirmwareUpdatingScreenState
    data object DownloadFailed : DockFirmwareUpdatingScreenState
}

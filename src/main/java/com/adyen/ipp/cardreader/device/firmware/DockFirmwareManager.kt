package com.adyen.ipp.cardreader.device.firmware

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.dock.firmware.AvailableDockFirmwareUpdate
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateException
import com.github.michaelbull.result.Result
import kotlinx.coroutines.flow.Flow

/**
 * Handles firmware updates for the Dock.
 */
interface DockFirmwareManager {

    /**
     * Fetch available firmware update for the connected card reader dock.
     *
     * @param dockState Current [DockState].
     * @return Available firmware update if available.
     */
    suspend fun fetchAvailableUpdate(
        dockState: DockState
    ): Result<AvailableDockFirmwareUpdate?, FirmwareUpdateException>

    /**
     * Observe available firmware update for the connected card reader dock.
     *
     * @param dockState Current [DockState].
     * @return Flow with available firmware update.
     */
    fun observeAvailableUpdates(
        dockState: DockState
    ): Flow<FirmwareUpdatingState?>
}

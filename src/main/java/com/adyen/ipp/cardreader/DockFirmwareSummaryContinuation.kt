/*
 * Exposes the local device manager's dock firmware update summary as a suspend call.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceManagerLocal

class DockFirmwareSummaryContinuation(private val local: DeviceManagerLocal) {

    suspend fun summarize() = local.dockFirmwareUpdateSummary()
}

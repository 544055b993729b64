/*
 * Declares firmware updating for a dock, reporting progress as a flow.
 */
package com.adyen.ipp.cardreader.device.dock

import kotlinx.coroutines.flow.Flow

interface DockDevice {
    fun updateFirmware(firmwareBytes: ByteArray): Flow<Double?>
}

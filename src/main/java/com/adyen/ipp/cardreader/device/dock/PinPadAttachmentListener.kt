package com.adyen.ipp.cardreader.device.dock

import com.adyen.ipp.cardreader.api.device.dock.DockPinPadId

/**
 * Told when a pin pad is attached to the dock.
 */
interface PinPadAttachmentListener {
    suspend fun onPinPadAttached(dockPinPadId: DockPinPadId)
}

/*
 * Disconnects the device manager of the dock's pin-pad attachment listener, casting that listener
 * to DockPinPadAttachmentListener so the manager can be reached.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DockPinPadAttachmentListener
import com.adyen.ipp.cardreader.device.dock.DockDeviceImpl

class DockDisconnectCoroutine(private val dockDevice: DockDeviceImpl) {
    suspend fun run() {
        (dockDevice.pinPadAttachmentListener as DockPinPadAttachmentListener).deviceManager.disconnect()
    }
}

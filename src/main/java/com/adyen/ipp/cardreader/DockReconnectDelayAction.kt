/*
 * After a short pause, reattaches the last known dock only if the dock manager still reports
 * Disconnected, there is a last device and its USB accessory is still listed by the USB system
 * interface. It reads all of this through the handler and does nothing when any check fails.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.device.dock.ReconnectOnDockDisconnectHandlerImpl
import kotlinx.coroutines.delay

class DockReconnectDelayAction(
    private val handler: ReconnectOnDockDisconnectHandlerImpl
) {
    suspend fun run() {
        // The wait lets a brief disconnect settle first, and a cancelled job stops here without
        // attaching.
        delay(700L)

        // Check if reconnection is still needed
        val lastDevice = handler.dockManager.lastConnectedDockInfo
        val isStillDisconnected = handler.dockManager.connectionState.value is DockState.Disconnected

        if (isStillDisconnected && lastDevice != null) {
            val isUsbConnected = lastDevice.usbAccessory in handler.usbSystemInterface.listAccessories()
            if (isUsbConnected) {
                handler.dockManager.attach(
                    lastDevice.usbAccessory,
                    lastDevice.pinPadAttachmentListener,
                    lastDevice.adyenPrinterListener
                )
            }
        }
    }
}

/*
 * Waits 250 ms, then tells the dock's pin-pad attachment listener that a pin pad is attached,
 * identified by the source's dock ID.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.dock.DockPinPadId
import com.adyen.ipp.cardreader.device.dock.DockDeviceImpl
import com.adyen.ipp.cardreader.device.dock.DockPinPadSource
import kotlinx.coroutines.delay

class DockPinPadAttachmentCoroutine(
    private val dockDevice: DockDeviceImpl,
    private val pinPadSource: DockPinPadSource
) {
    suspend fun run() {
        // delay can be cancelled, so cancelling the coroutine during the wait means no
        // notification is sent.
        delay(250L)
        dockDevice.pinPadAttachmentListener.onPinPadAttached(DockPinPadId(pinPadSource.dockId))
    }
}

/*
 * Reacts to a pin pad attaching to a dock by having the remote device manager's connection manager
 * connect that pin pad, with bonding enabled.
 */
package com.adyen.ipp.cardreader.device

import com.adyen.ipp.cardreader.api.device.dock.DockPinPadId
import com.adyen.ipp.cardreader.device.dock.PinPadAttachmentListener

internal class DockPinPadAttachmentListener(
    internal val deviceManager: DeviceManagerRemote,
) : PinPadAttachmentListener {
    override suspend fun onPinPadAttached(dockPinPadId: DockPinPadId) {
        deviceManager.connectionManager.connectDockPinPad(
            dockPinPadId = dockPinPadId,
            enableBonding = true,
        )
    }
}

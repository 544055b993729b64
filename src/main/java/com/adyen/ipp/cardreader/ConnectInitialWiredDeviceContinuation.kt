/*
 * Connects to one wired USB target when invoked as a suspend lambda. The first accessory with a
 * dock type is connected as a dock, and only if there is none is the first device flagged
 * isMirivoDevice connected through the use case's deviceManager.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.ConnectToInitialWiredDeviceUseCaseImpl
import com.adyen.ipp.cardreader.device.dock.getDockType
import com.adyen.ipp.cardreader.device.usb.isMirivoDevice
import kotlinx.coroutines.CoroutineScope

class ConnectInitialWiredDeviceContinuation(val useCase: ConnectToInitialWiredDeviceUseCaseImpl) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // A recognised dock takes precedence over a directly attached reader
        val accessory = useCase.usbSystemInterface.listAccessories().firstOrNull { it.getDockType() != null }
        if (accessory != null) {
            useCase.deviceManager.connectToDock(accessory)
            return
        }
        // With no dock and no matching device, nothing is connected and the call returns normally.
        useCase.usbSystemInterface.listDevices().firstOrNull { it.isMirivoDevice }?.also {
            useCase.deviceManager.connect(it)
        }
    }
}

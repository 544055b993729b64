/*
 * Returns the connection manager's current reader only when the manager reports Connected and the
 * connected reader's info id equals the requested card reader's id. Every other case returns null.
 */
package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.device.DeviceConnectionManager
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader

internal class CardReaderGetConnectedDeviceUseCaseImpl(
    private val deviceConnectionManager: DeviceConnectionManager,
) : CardReaderGetConnectedDeviceUseCase {
    override fun getConnectedDevice(deviceInfo: CardReader): MirivoCardReader? {
        // With no current reader, null comes back before the connection state is read.
        val cardReaderMirivo = deviceConnectionManager.cardReader ?: return null
        return when (val connectionState = deviceConnectionManager.connectionState.value) {
            is CardReaderState.Connected -> {
                // The id is compared with the Connected state's reader info, not with the reader
                // object itself.
                if (deviceInfo.id == connectionState.cardReaderInfo.id) {
                    cardReaderMirivo
                } else {
                    null
                }
            }

            else -> null
        }
    }
}

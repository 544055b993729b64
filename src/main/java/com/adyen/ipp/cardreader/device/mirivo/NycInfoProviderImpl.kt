/*
 * Each getter reads the connection state value once and takes data only from a Connected state.
 * Nothing is cached, so two calls can describe different readers if the connection changes between
 * them.
 */
package com.adyen.ipp.cardreader.device.mirivo

import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.device.DeviceConnectionManager
import com.adyen.ipp.maa.api.detection.metrics.devicedata.NycInfoProvider

/**
 * Implementation of [NycInfoProvider] backed by the current card reader connection state.
 */
internal class NycInfoProviderImpl(
    private val deviceConnectionManager: DeviceConnectionManager
) : NycInfoProvider {

    /**
     * Returns null when the reader is not Connected or when its info lacks the value;
     * getSerialNumber follows the same rule.
     */
    override fun getFirmwareVersion(): String? {
        val cardReaderState = deviceConnectionManager.connectionState.value
        val cardReaderInfo = if (cardReaderState is CardReaderState.Connected) cardReaderState.cardReaderInfo else null
        return cardReaderInfo?.firmwareInfo?.firmwareVersion
    }

    override fun getSerialNumber(): String? {
        val cardReaderState = deviceConnectionManager.connectionState.value
        val cardReaderInfo = if (cardReaderState is CardReaderState.Connected) cardReaderState.cardReaderInfo else null
        return cardReaderInfo?.serialNumber
    }
}
